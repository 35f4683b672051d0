/*
 * Lists the user's groups as rows of avatar, name and description, or shows one placeholder row
 * with the no-group text when the list is empty. setData replaces the list and redraws. Taps
 * report the row position to the listener, which can call getItem to get the group. Each bound row
 * also carries its Friend in the view tag, for handlers that work from the view.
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
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组：每行一个群（Friend，roomFlag 不为 0），没有群时显示一行空数据提示。
 */
public class MineGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the placeholder row; group rows use 0.
     */
    private static final int EMPTY = -1;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Filled by setData. While it is empty, position 0 is the placeholder and not data.
     */
    private List<Friend> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public MineGroupAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<Friend> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 越界（包括空数据行）时返回 null。
     */
    public Friend getItem(int position) {
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether data is empty, since the placeholder is then the only
        // row.
        return data.isEmpty() ? EMPTY : 0;
    }

    @Override
    public int getItemCount() {
        // The count is 1 for the placeholder; getItem(0) still returns null then because data is
        // empty.
        return data.isEmpty() ? 1 : data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY) {
            EmptyHolder holder = new EmptyHolder(inflater.inflate(R.layout.empty_no_data_layout, parent, false));
            // The text is set once at creation because this row never shows anything else.
            holder.Tips.setText(R.string.edu_home_no_group);
            return holder;
        }
        return new GroupHolder(inflater.inflate(R.layout.public_item_friend_room, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows need no binding.
        if (holder instanceof GroupHolder) {
            Friend friend = data.get(position);
            GroupHolder vh = (GroupHolder) holder;
            // The avatar call gets the logged-in account together with the group; the account is
            // read from UserSPUtil on every bind.
            AvatarHelper.getInstance().displayAvatar(UserSPUtil.getString(context, "imAccount"), friend, vh.headPortrait);
            vh.userName.setText(friend.getNickName());
            vh.information.setText(friend.getDescription());
            // ForwardChooseGroup 从被点的行的 tag 取群
            vh.itemView.setTag(friend);
        }
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        ImageView headPortrait;
        TextView userName;
        TextView information;

        GroupHolder(@NonNull View itemView) {
            super(itemView);
            headPortrait = itemView.findViewById(R.id.headPortrait);
            userName = itemView.findViewById(R.id.userName);
            information = itemView.findViewById(R.id.information);
            // The position is read at tap time and passed on as it is. Only group rows built here
            // get this listener; the placeholder row gets none here.
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
