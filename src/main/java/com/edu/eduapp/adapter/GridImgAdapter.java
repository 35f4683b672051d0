/*
 * Keeps the collected emoji in a grid with a checkbox each, plus a list of selected emoji ids that
 * the tap handler, binding and deletion all share. A tap toggles the id in selected and redraws
 * only that cell. getDelete hands out a copy of the ids so the caller can request deletion. After
 * that succeeds, clearDelete removes those emoji from the grid and empties the selection.
 */
package com.edu.eduapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.edu.eduapp.R;
import com.edu.eduapp.xmpp.bean.collection.Collectiion;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏表情管理的网格：点一格选中 / 取消，getDelete 给出选中表情的 id，
 * 删除成功后 clearDelete 把选中的从网格里去掉。
 */
public class GridImgAdapter extends RecyclerView.Adapter<GridImgAdapter.EmojiHolder> {

    private List<Collectiion> data = new ArrayList<>();
    /**
     * Holds ids rather than positions, so a selection stays with its emoji when other cells are
     * removed; entries are kept in tap order.
     */
    private List<String> selected = new ArrayList<>();

    public GridImgAdapter() {
    }

    public void addData(List<Collectiion> list) {
        if (list != null) {
            for (Collectiion collection : list) {
                // type 7 是表情面板里“添加”按钮的占位项，不是表情
                if (collection != null && collection.getType() != 7) {
                    data.add(collection);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 选中表情的 id（按选中的先后）
     */
    public List<String> getDelete() {
        // Returns a copy, so the caller's list is not changed by later taps or by clearDelete.
        return new ArrayList<>(selected);
    }

    /**
     * 选中的表情已删掉：从网格里去掉并清空选择
     */
    public void clearDelete() {
        // Walks backwards so that removing item i does not shift the indexes still to be checked.
        // For example, with ids [a, b, c] and a and b selected, c at index 2 is checked first,
        // then b and a are removed without skipping either. Every cell whose id is selected is
        // removed, duplicates included.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (selected.contains(data.get(i).getEmojiId())) {
                data.remove(i);
            }
        }
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public EmojiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji_grid, parent, false);
        return new EmojiHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiHolder holder, int position) {
        Collectiion collection = data.get(position);
        Glide.with(holder.ivEmoji).load(collection.getUrl()).into(holder.ivEmoji);
        // The checkbox state comes only from selected, so a recycled cell never keeps a stale
        // check.
        holder.cbSelect.setChecked(selected.contains(collection.getEmojiId()));
    }

    class EmojiHolder extends RecyclerView.ViewHolder {
        ImageView ivEmoji;
        CheckBox cbSelect;

        EmojiHolder(@NonNull View itemView) {
            super(itemView);
            ivEmoji = itemView.findViewById(R.id.iv_emoji);
            cbSelect = itemView.findViewById(R.id.cb_select);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // getAdapterPosition returns -1 during a removal, and the upper bound also guards
                // a tap that arrives after data has shrunk.
                if (position < 0 || position >= data.size()) {
                    return;
                }
                String id = data.get(position).getEmojiId();
                if (selected.contains(id)) {
                    selected.remove(id);
                } else {
                    selected.add(id);
                }
                notifyItemChanged(position);
            });
        }
    }
}
