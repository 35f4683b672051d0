/*
 * Binds each GroupBean's name and value into a two-text row. The list passed in is kept as is, not
 * copied, so the caller's later edits show only after the adapter is notified.
 */
package com.edu.eduapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.http.bean.AppDetailsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于应用里的详情行：名称和内容。
 */
public class AppDetailsAdapter extends RecyclerView.Adapter<AppDetailsAdapter.DetailHolder> {

    private final List<AppDetailsBean.GroupBean> data;

    public AppDetailsAdapter(List<AppDetailsBean.GroupBean> list) {
        // A null list becomes an empty one, so getItemCount and binding never meet null.
        data = list == null ? new ArrayList<>() : list;
    }

    @NonNull
    @Override
    public DetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_details, parent, false);
        return new DetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailHolder holder, int position) {
        // There is no placeholder row here: with no data the list simply shows nothing.
        AppDetailsBean.GroupBean bean = data.get(position);
        holder.name.setText(bean.getName());
        holder.value.setText(bean.getValue());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class DetailHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView value;

        DetailHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            value = itemView.findViewById(R.id.value);
        }
    }
}
