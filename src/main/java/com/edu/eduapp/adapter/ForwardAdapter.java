/*
 * Copies a list of Friend entries into rows showing avatar, nickname and a detail line. The click
 * listener receives only a position, and the page gets the Friend back through getItem, which
 * bounds-checks it. The context given at construction inflates the rows and is read again on every
 * bind for the stored imAccount value.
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
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发：最近联系人（单聊和群聊）列表。没有数据时不显示任何行（页面自己显示空提示）。
 */
public class ForwardAdapter extends RecyclerView.Adapter<ForwardAdapter.FriendHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<Friend> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public ForwardAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The list is copied, so later changes to the caller's list need another setData.
     */
    public void setData(List<Friend> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 越界时返回 null。
     */
    public Friend getItem(int position) {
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
    public FriendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FriendHolder(inflater.inflate(R.layout.public_item_friend_room, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FriendHolder holder, int position) {
        Friend friend = data.get(position);
        // The stored imAccount value and the friend are both handed to AvatarHelper to show the
        // picture.
        AvatarHelper.getInstance().displayAvatar(UserSPUtil.getString(context, "imAccount"), friend, holder.headPortrait);
        holder.userName.setText(friend.getNickName());
        // A non-zero room flag selects the description; a zero flag selects the department name.
        String info = friend.getRoomFlag() != 0 ? friend.getDescription() : friend.getDepeName();
        holder.information.setText(info);
        // A null or empty detail hides the line. Visibility is set on every bind, so recycled rows
        // never keep a previous state.
        holder.information.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
    }

    class FriendHolder extends RecyclerView.ViewHolder {
        ImageView headPortrait;
        TextView userName;
        TextView information;

        FriendHolder(@NonNull View itemView) {
            super(itemView);
            headPortrait = itemView.findViewById(R.id.headPortrait);
            userName = itemView.findViewById(R.id.userName);
            information = itemView.findViewById(R.id.information);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION is skipped; any other position is passed on unchecked, so callers
                // resolve it through getItem.
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }
}
