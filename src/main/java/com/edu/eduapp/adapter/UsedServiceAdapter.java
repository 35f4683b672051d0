/*
 * Shows the user's services as tappable rows, each with an icon, a name and an optional label. It
 * can also end with a "more" entry that opens the app hall. initDataNew appends that entry as a
 * bean of type 300, while initData shows only the given list. onCreateViewHolder takes the context
 * from the parent and stores it in mContext, which binding and tap handling both use. Taps first
 * check the network and, when offline, call NetworkUtils.intent instead of opening anything.
 */
package com.edu.eduapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UsedServiceAdapter extends RecyclerView.Adapter<UsedServiceAdapter.ViewHolder> {

    private List<MyServiceBean> data = new ArrayList<>();
    /**
     * Null until the first onCreateViewHolder call sets it from the parent view.
     */
    private Context mContext;
    private FragmentManager manager;

    public UsedServiceAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void initData(List<MyServiceBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void initDataNew(List<MyServiceBean> list) {
        // A null list is treated as empty, so the result is just the single "more" entry.
        if (list == null) {
            list = new ArrayList<>();
        }
        data.clear();
        data.addAll(list);
        MyServiceBean bean = new MyServiceBean();
        // Type 300 marks the added "more" entry, which has no service info; binding and taps both
        // test for it before calling getServiceInfoVO.
        bean.setType(300);
        data.add(bean);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every new holder overwrites mContext with its parent's context.
        mContext = parent.getContext();
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_used_service, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (data.get(position).getType() == 300) {
            //更多服务入口
            holder.servcieName.setText(R.string.edu_add_more);
            holder.status.setVisibility(View.GONE);
            holder.servcieIcon.setImageResource(R.drawable.edu_service_more);
        } else {
            GlideUtil.circleService(holder.servcieIcon, mContext,
                    data.get(position).getServiceInfoVO().getServiceIcon());
            holder.servcieName.setText(data.get(position).getServiceInfoVO().getServiceName());
            // hasLabel 1 shows the shelf label's name in status. Any other value hides status, so
            // a recycled holder does not keep showing an earlier label.
            if (data.get(position).getServiceInfoVO().getHasLabel() == 1) {
                holder.status.setVisibility(View.VISIBLE);
                ShelfLabelBean shelfLabel = data.get(position).getServiceInfoVO().getShelfLabel();
                holder.status.setText(shelfLabel.getName());
            } else {
                holder.status.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.servcieIcon)
        ImageView servcieIcon;
        @BindView(R.id.servcieName)
        TextView servcieName;
        @BindView(R.id.status)
        TextView status;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(view -> {
                try {
                    // When offline, the tap goes to NetworkUtils.intent and opens nothing else.
                    if (!NetworkUtils.isNet(mContext)) {
                        NetworkUtils.intent(mContext);
                        return;
                    }
                    // Entries of type 300 open AppHallActivity; all others go through
                    // ServiceCheckUtil with the tapped service info.
                    if (data.get(getAdapterPosition()).getType() == 300) {
                        Intent intent = new Intent(mContext, AppHallActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        ServiceInfoBean infoVO = data.get(getAdapterPosition()).getServiceInfoVO();
                        ServiceCheckUtil serviceCheckUtil = new ServiceCheckUtil(mContext, manager);
                        serviceCheckUtil.checkService(infoVO);
                    }
                } catch (Exception e) {
                    ToastUtil.show(R.string.data_exception);
                }
            });
        }
    }

}
