/*
 * Keeps a single-choice list in which refresh builds a synthetic none entry as the first row,
 * followed by the caller's items. The selection lives in each JsonBean's check flag. A tap sets
 * that flag on the tapped row, clears it on all others, redraws and then reports the bean. addData
 * appends further pages without touching the first row or the current check.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.http.bean.JsonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表（发动态时选标签、选位置）：第一行固定是“不显示”，其后是传入的条目，选中的行打勾。
 * 点一行就把它交给 OnClick（“不显示”行的名称就是“不显示”，发布页据此清掉选择）。
 */
public class radioAdapter extends RecyclerView.Adapter<radioAdapter.RadioHolder> {

    /**
     * 发布页按这段文字识别“不显示”。
     */
    private static final String NOT_SHOW = "不显示";

    private final LayoutInflater inflater;
    /**
     * After refresh, position 0 is always the none row; before the first refresh the list is
     * empty.
     */
    private final List<JsonBean> data = new ArrayList<>();
    private OnClick onClick;

    public radioAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * 换成新的条目；noneChecked 为 true 时“不显示”行打勾（之前没选过）。
     */
    public void refresh(List<JsonBean> list, boolean noneChecked) {
        data.clear();
        JsonBean none = new JsonBean();
        none.setName(NOT_SHOW);
        // The none row gets empty type id and coordinates, so readers get blank strings rather
        // than unset fields.
        none.setTypeId("");
        none.setLatitude("");
        none.setLongitude("");
        none.setCheck(noneChecked);
        data.add(none);
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<JsonBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Inserts after the current last row. For example, with 1 none row plus 20 items, a page
        // of 20 notifies positions 21 to 40.
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public RadioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RadioHolder(inflater.inflate(R.layout.item_alumni_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RadioHolder holder, int position) {
        JsonBean bean = data.get(position);
        holder.name.setText(bean.getName());
        holder.detail.setText(bean.getNickName());
        // Hidden when there is no nickname, so the row collapses to the name alone.
        holder.detail.setVisibility(TextUtils.isEmpty(bean.getNickName()) ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the tick's space, so names line up whether or not they
        // are checked.
        holder.check.setVisibility(bean.isCheck() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class RadioHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView detail;
        TextView check;

        RadioHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            detail = itemView.findViewById(R.id.detail);
            check = itemView.findViewById(R.id.check);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0 || position >= data.size()) {
                    return;
                }
                // Rewrites every row's flag so exactly one row is checked, even if the caller's
                // items arrived with several flags set.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setCheck(i == position);
                }
                // Full refresh because the previously checked row can be anywhere.
                notifyDataSetChanged();
                if (onClick != null) {
                    // The bean is passed after its flag was set, so it arrives with check true.
                    onClick.onClick(data.get(position));
                }
            });
        }
    }

    public interface OnClick {
        void onClick(JsonBean bean);
    }
}
