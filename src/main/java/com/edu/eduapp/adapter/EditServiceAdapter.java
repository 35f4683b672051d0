/*
 * Shows a copy of one category's services and picks each corner icon by looking the service up in
 * the my-services list. That list is held by reference, so the adapter sees the caller's edits,
 * but icons change only after upDataStatus or init rebinds. A tap checks membership again at that
 * moment and calls the matching listener method; the list itself is only changed by the listener.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.http.bean.MyServiceBean;
import com.edu.eduapp.http.bean.ServiceInfoBean;
import com.edu.eduapp.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑“我的应用”时一个分类下的全部服务。已在“我的应用”里的服务显示删除角标，其余显示添加角标；
 * 点击只通知监听，由 EditAppAdapter 改动“我的应用”后再用 upDataStatus 刷新角标。
 */
public class EditServiceAdapter extends RecyclerView.Adapter<EditServiceAdapter.ServiceHolder> {

    private List<ServiceInfoBean> data = new ArrayList<>();
    /**
     * “我的应用”列表（调用方的列表，不复制），只用来判断角标。
     */
    private List<MyServiceBean> myService = new ArrayList<>();
    private EditLisenter lisenter;

    public void setMyService(List<MyServiceBean> myService) {
        // null is replaced by a new empty list, so isMine can always iterate.
        this.myService = myService == null ? new ArrayList<>() : myService;
    }

    public void init(List<ServiceInfoBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps the reference and rebinds every row; call it after each add or delete so the icons
     * match.
     */
    public void upDataStatus(List<MyServiceBean> myService) {
        setMyService(myService);
        notifyDataSetChanged();
    }

    public void setEditLisenter(EditLisenter lisenter) {
        this.lisenter = lisenter;
    }

    /**
     * “我的应用”里是否已有这个服务（提示行、空行没有服务信息，跳过）。
     */
    private boolean isMine(ServiceInfoBean bean) {
        // Runs one linear pass over the my-services list for every bound row and every tap.
        for (MyServiceBean my : myService) {
            // Only entries of type 0 that carry a service body are compared, by id with
            // TextUtils.equals, so two null ids also count as a match.
            if (my.getType() == 0 && my.getServiceInfoVO() != null
                    && TextUtils.equals(my.getServiceInfoVO().getId(), bean.getId())) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public ServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_service_list_edit, parent, false);
        return new ServiceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceHolder holder, int position) {
        ServiceInfoBean bean = data.get(position);
        Context context = holder.itemView.getContext();
        GlideUtil.circleService(holder.servcieIcon, context, bean.getServiceIcon());
        holder.servcieName.setText(bean.getServiceName());
        // The label shows only when hasLabel is 1 and a label object exists; every other case
        // hides it, which also clears a recycled row.
        if (bean.getHasLabel() == 1 && bean.getShelfLabel() != null) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(bean.getShelfLabel().getName());
        } else {
            holder.status.setVisibility(View.GONE);
        }
        // edu_service_delete marks services already in the my-services list, and edu_service_more
        // marks the rest.
        holder.editStatus.setImageResource(isMine(bean) ? R.drawable.edu_service_delete : R.drawable.edu_service_more);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ServiceHolder extends RecyclerView.ViewHolder {
        ImageView servcieIcon;
        TextView servcieName;
        TextView status;
        ImageView editStatus;

        ServiceHolder(@NonNull View itemView) {
            super(itemView);
            servcieIcon = itemView.findViewById(R.id.servcieIcon);
            servcieName = itemView.findViewById(R.id.servcieName);
            status = itemView.findViewById(R.id.status);
            editStatus = itemView.findViewById(R.id.editStatus);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0 || position >= data.size() || lisenter == null) {
                    return;
                }
                ServiceInfoBean bean = data.get(position);
                // Membership is decided at tap time, so a tap made after the list changed still
                // picks the right action.
                if (isMine(bean)) {
                    lisenter.deleteMyService(bean);
                } else {
                    lisenter.addMyService(bean);
                }
            });
        }
    }

    public interface EditLisenter {
        void addMyService(ServiceInfoBean serviceInfoBean);

        void deleteMyService(ServiceInfoBean serviceInfoBean);
    }
}
