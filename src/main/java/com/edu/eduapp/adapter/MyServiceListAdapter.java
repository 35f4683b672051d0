/*
 * Shows the user's services as rows whose layout follows each bean's type: 0 is a service with
 * icon, name and optional label, 100 is a tip about the service limit, and any other value is a
 * no-data placeholder. Tapping a service hands its ServiceInfoBean to ServiceCheckUtil, along with
 * the FragmentManager given at construction.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.edu.eduapp.R;
import com.edu.eduapp.function.homepage.service.AppHallActivity;
import com.edu.eduapp.function.homepage.service.ServiceCheckUtil;
import com.edu.eduapp.http.bean.MyServiceBean;
import com.edu.eduapp.http.bean.ServiceInfoBean;
import com.edu.eduapp.http.bean.ShelfLabelBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyServiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private EditLisenter lisenter;
    private List<MyServiceBean> data = new ArrayList<>();
    private FragmentManager manager;

    public MyServiceListAdapter(FragmentManager manager, Context mContext) {
        this.manager = manager;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Copies the items into the adapter's own list, replacing what was there before.
     */
    public void init(List<MyServiceBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parren, int pos) {
        // The context is replaced by the parent's, and that context is then used for binding and
        // clicks.
        mContext = parren.getContext();
        if (pos == 0) {
            return new ViewHolder(inflater.inflate(R.layout.item_used_service, parren, false));
        } else if (pos == 100) {
            return new HolderServiceTip(inflater.inflate(R.layout.item_used_service_ps, parren, false));
        } else {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the placeholder layout,
            // which needs no binding.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_my_service_no_data, parren, false)) {
            };
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // The tip fills in AppHallActivity.MAX as the limit; the placeholder holder matches
        // neither branch and stays as inflated.
        if (holder instanceof HolderServiceTip) {
            ((HolderServiceTip) holder).maxNum.setText(mContext.getString(R.string.edu_my_service_max_tips_edit, AppHallActivity.MAX));
        } else if (holder instanceof ViewHolder) {
            ViewHolder holderView = ((ViewHolder) holder);
            GlideUtil.circleService(holderView.servcieIcon, mContext, data.get(pos).getServiceInfoVO().getServiceIcon());
            holderView.servcieName.setText(data.get(pos).getServiceInfoVO().getServiceName());

            // The label shows only when getHasLabel is 1; otherwise it is hidden, so a recycled
            // row does not keep an old label.
            if (data.get(pos).getServiceInfoVO().getHasLabel() == 1) {
                holderView.status.setVisibility(View.VISIBLE);
                ShelfLabelBean shelfLabelBean = data.get(pos).getServiceInfoVO().getShelfLabel();
                holderView.status.setText(shelfLabelBean.getName());
            } else {
                holderView.status.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's own type selects the layout, so every value other than 0 and 100 gives the
        // placeholder.
        return data.get(position).getType();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.servcieIcon)
        ImageView servcieIcon;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.servcieName)
        TextView servcieName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> {
                try {
                    // A new ServiceCheckUtil is built for each tap; any exception, such as a
                    // NO_POSITION lookup, shows a data error toast.
                    ServiceInfoBean serviceInfoBean = data.get(getAdapterPosition()).getServiceInfoVO();
                    ServiceCheckUtil util = new ServiceCheckUtil(mContext, manager);
                    util.checkService(serviceInfoBean);
                } catch (Exception e) {
                    ToastUtil.show(R.string.data_exception);
                }
            });
        }
    }

    public void setEditLisenter(EditLisenter lisenter) {
        this.lisenter = lisenter;
    }

    /**
     * Callback that takes the position of a service to delete; setEditLisenter stores it in
     * lisenter.
     */
    public interface EditLisenter {
        void deleteService(int pos);
    }

}
