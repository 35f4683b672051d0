/*
 * Shows service entries, each with a round icon and a name, and refills the whole set through
 * initData. Tapping an entry builds a ServiceCheckUtil from the adapter's context and fragment
 * manager, then hands the tapped ServiceInfoBean to its checkService. Exceptions on that tap path
 * are caught and dropped, so a failed tap shows nothing to the user.
 */
package com.edu.eduapp.adapter;

import android.annotation.SuppressLint;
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

public class STrilateralAdapter extends RecyclerView.Adapter<STrilateralAdapter.STrilateralHolder> {
    /**
     * Used only to build a ServiceCheckUtil on each tap.
     */
    private FragmentManager manager;

    private final List<ServiceInfoBean> sTrilateralBeans = new ArrayList<>();

    private final Context context;

    public STrilateralAdapter(Context context, FragmentManager manager) {
        this.context = context;
        this.manager = manager;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void initData(List<ServiceInfoBean> list) {
        sTrilateralBeans.clear();
        // The caller's items are copied into this adapter's own list, so later changes to the
        // caller's list appear only after initData runs again.
        sTrilateralBeans.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public STrilateralHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, so every position gets the same item layout.
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_service_information_item, parent, false);
        return new STrilateralHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull STrilateralHolder holder, int position) {
        GlideUtil.circleService(holder.infoPicture, context, sTrilateralBeans.get(position).getServiceIcon());
        holder.infoName.setText(sTrilateralBeans.get(position).getServiceName());
    }

    @Override
    public int getItemCount() {
        return sTrilateralBeans.size();
    }

    public class STrilateralHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView infoPicture;
        TextView infoName;

        public STrilateralHolder(@NonNull View itemView) {
            super(itemView);
            infoPicture = itemView.findViewById(R.id.infoPicture);
            infoName = itemView.findViewById(R.id.infoName);
            // Only the flowItem view inside the row listens for taps, not the whole item view.
            View flowItem = itemView.findViewById(R.id.flowItem);
            flowItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                ServiceCheckUtil serviceCheckUtil = new ServiceCheckUtil(context, manager);
                // The position is read when the tap happens, so it follows any reordering since
                // the row was bound.
                ServiceInfoBean serviceInfoBean = sTrilateralBeans.get(getAdapterPosition());
                serviceCheckUtil.checkService(serviceInfoBean);
            } catch (Exception ignored) {

            }
        }
    }
}
