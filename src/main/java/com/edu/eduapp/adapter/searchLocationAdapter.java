/*
 * Shows location search results in the radio list's row layout, without the tick. refresh replaces
 * the results, addLocation appends another page and clear empties them. The search text is stored
 * separately and read only when rows are bound, to highlight matches in each name through
 * SearchContactAdapter.highlight.
 */
package com.edu.eduapp.adapter;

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
 * 搜索位置的结果：地点名称（关键字高亮）和地址，点一行交给监听。
 */
public class searchLocationAdapter extends RecyclerView.Adapter<searchLocationAdapter.LocationHolder> {

    private final List<JsonBean> data = new ArrayList<>();
    /**
     * Read at bind time, so it should be set before refresh or addLocation for new rows to
     * highlight the right keyword. Rows already bound keep their old highlight until they are
     * rebound.
     */
    private String searchText;
    private OnClickLisenter lisenter;

    public void setOnClickLisenter(OnClickLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void refresh(List<JsonBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty page does nothing. Otherwise only the new range is notified; for example, 10
     * rows plus 10 more notifies positions 10 to 19.
     */
    public void addLocation(List<JsonBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public LocationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alumni_radio, parent, false);
        return new LocationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationHolder holder, int position) {
        JsonBean bean = data.get(position);
        holder.name.setText(SearchContactAdapter.highlight(bean.getName(), searchText));
        holder.detail.setText(bean.getNickName());
        // Rows without an address hide the detail line instead of leaving a blank gap.
        holder.detail.setVisibility(TextUtils.isEmpty(bean.getNickName()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class LocationHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView detail;

        LocationHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            detail = itemView.findViewById(R.id.detail);
            // The shared layout has a tick view; it is hidden once here because location rows
            // never show a selection.
            itemView.findViewById(R.id.check).setVisibility(View.GONE);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Ignores stale positions and taps made while no listener is set.
                if (position >= 0 && position < data.size() && lisenter != null) {
                    lisenter.onClick(data.get(position));
                }
            });
        }
    }

    public interface OnClickLisenter {
        void onClick(JsonBean bean);
    }
}
