/*
 * Lists the services of one category as icon tiles. init replaces the whole list. Each bind loads
 * the icon through GlideUtil, sets the name and shows a label when the service is flagged for one.
 * A tap builds a fresh ServiceCheckUtil with the host's FragmentManager and passes it the tapped
 * service, leaving what happens next to that class.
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

import com.edu.eduapp.R;
import com.edu.eduapp.function.homepage.service.ServiceCheckUtil;
import com.edu.eduapp.http.bean.ServiceInfoBean;
import com.edu.eduapp.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务大厅一个分类下的服务图标，点开走 ServiceCheckUtil。
 */
public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ServiceHolder> {

    /**
     * Kept only to hand to ServiceCheckUtil on each tap.
     */
    private FragmentManager manager;
    private List<ServiceInfoBean> data = new ArrayList<>();

    public ServiceListAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * The items are copied, so later changes to the caller's list don't show until init is called
     * again.
     */
    public void init(List<ServiceInfoBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_used_service, parent, false);
        return new ServiceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceHolder holder, int position) {
        ServiceInfoBean bean = data.get(position);
        Context context = holder.itemView.getContext();
        GlideUtil.circleService(holder.servcieIcon, context, bean.getServiceIcon());
        holder.servcieName.setText(bean.getServiceName());
        // The label shows only when hasLabel is exactly 1 and a shelf label exists; hasLabel 1
        // with a null label hides it.
        if (bean.getHasLabel() == 1 && bean.getShelfLabel() != null) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(bean.getShelfLabel().getName());
        } else {
            // Hidden explicitly because a recycled holder may still show the label of a previous
            // service.
            holder.status.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ServiceHolder extends RecyclerView.ViewHolder {
        ImageView servcieIcon;
        TextView servcieName;
        TextView status;

        ServiceHolder(@NonNull View itemView) {
            super(itemView);
            servcieIcon = itemView.findViewById(R.id.servcieIcon);
            servcieName = itemView.findViewById(R.id.servcieName);
            status = itemView.findViewById(R.id.status);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Ignores a click whose position is no longer in data, for example right after
                // init shrank the list.
                if (position < 0 || position >= data.size()) {
                    return;
                }
                new ServiceCheckUtil(v.getContext(), manager).checkService(data.get(position));
            });
        }
    }
}
