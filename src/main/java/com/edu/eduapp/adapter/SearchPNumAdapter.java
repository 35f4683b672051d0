/*
 * Lists public-account search results: the avatar through subscribeAvatar, the name with the
 * keyword highlighted, and a type icon chosen by mpType. setData replaces the rows and addData
 * appends a copy of the given page, and both refresh the whole list. The letter view from the
 * shared row layout is always hidden.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号搜索结果：头像、类型图标（mpType 3/4/5），名称里的关键字高亮。getItemCount 只数结果行。
 */
public class SearchPNumAdapter extends RecyclerView.Adapter<SearchPNumAdapter.PNumHolder> {

    private LayoutInflater inflater;
    private List<User> data = new ArrayList<>();
    private String keyWord;
    private OnItemClickListener itemClickListener;

    public SearchPNumAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Copies the list; a null list clears every row.
     */
    public void setData(List<User> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setData, a null page keeps the current rows, but it still triggers a full refresh.
     */
    public void addData(List<User> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns null outside the list, so a negative position from a tap during layout changes is
     * safe to pass.
     */
    public User getItem(int position) {
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public PNumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PNumHolder(inflater.inflate(R.layout.item_public_number_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PNumHolder holder, int position) {
        User user = data.get(position);
        AvatarHelper.getInstance().subscribeAvatar(user.getUserId(), holder.iv_avatar);
        holder.tv_name.setText(SearchContactAdapter.highlight(user.getNickName(), keyWord));
        // Hidden on every bind, so recycled rows never show it.
        holder.letter.setVisibility(View.GONE);
        // Made visible before the switch so that a row recycled from a default-type bind shows its
        // icon again. Only the default case hides it.
        holder.iv_type.setVisibility(View.VISIBLE);
        // Example: mpType 4 shows edu_subscribe2. Any value other than 3, 4 or 5 shows no icon.
        switch (user.getMpType()) {
            case 5:
                holder.iv_type.setImageResource(R.drawable.edu_subscribe);
                break;
            case 4:
                holder.iv_type.setImageResource(R.drawable.edu_subscribe2);
                break;
            case 3:
                holder.iv_type.setImageResource(R.drawable.edu_subscribe1);
                break;
            default:
                holder.iv_type.setVisibility(View.GONE);
                break;
        }
    }

    class PNumHolder extends RecyclerView.ViewHolder {
        ImageView iv_avatar;
        ImageView iv_type;
        TextView tv_name;
        TextView letter;

        PNumHolder(@NonNull View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_type = itemView.findViewById(R.id.iv_type);
            tv_name = itemView.findViewById(R.id.tv_name);
            letter = itemView.findViewById(R.id.letter);
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // The listener receives the raw adapter position, which may be negative during
                    // layout changes.
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
