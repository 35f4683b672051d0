/*
 * Shows friend-request messages as rows with an avatar, a name and a status line. Taps on the
 * avatar and on the two action buttons all go to one listener. The list passed to setData is kept
 * by reference, so the caller owns it and must call setData or a notify method after changing it.
 * Binding reads the message state twice: once to pick a status string, and once to decide whether
 * the action buttons show. A received request shows its raw content instead of a status.
 */
package com.edu.eduapp.adapter;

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
import com.edu.eduapp.xmpp.bean.message.NewFriendMessage;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友（好友请求）列表。头像、同意、忽略三处点击都交给同一个监听，由 view id 区分。
 * 只有对方发来、还没处理的请求（状态 11）显示同意/忽略按钮。
 */
public class NewFriendAdapter extends RecyclerView.Adapter<NewFriendAdapter.NewFriendHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before setData is first called.
     */
    private List<NewFriendMessage> data = new ArrayList<>();
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 直接持有调用方的列表（调用方改动列表后会再调用这里或 notifyDataSetChanged）。
     */
    public void setData(List<NewFriendMessage> list) {
        // A null list becomes a new empty list, so getItemCount and onBindViewHolder never work on
        // null.
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NewFriendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_friend, parent, false);
        return new NewFriendHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewFriendHolder holder, int position) {
        NewFriendMessage message = data.get(position);
        AvatarHelper.getInstance().displayAvatar(message.getUserId(), holder.iv_head);
        holder.tv_name.setText(message.getNickName());
        String content = message.getContent();
        // Zero means no status string. States other than hello sent and the two agreed states keep
        // it at 0, so the line shows only the content.
        int stateText = 0;
        switch (message.getState()) {
            case NewFriendMessage.STATE_HELLO_SENT:
                stateText = R.string.edu_home_friend_wait;
                break;
            case NewFriendMessage.STATE_I_AGREED:
            case NewFriendMessage.STATE_THEY_AGREED:
                stateText = R.string.edu_home_friend_added;
                break;
            default:
                break;
        }
        // The buttons are made visible only here, and every other state sets them GONE. A recycled
        // row may still show buttons from an earlier bind, so both branches must set visibility.
        if (message.getState() == NewFriendMessage.STATE_HELLO_RECEIVED) {
            holder.btn_agree.setVisibility(View.VISIBLE);
            holder.btn_ignore.setVisibility(View.VISIBLE);
            holder.tv_information.setText(content);
        } else {
            holder.btn_agree.setVisibility(View.GONE);
            holder.btn_ignore.setVisibility(View.GONE);
            // Example: a hello-sent row with content "hi" shows the wait string, a space, then
            // "hi". With empty content it shows only the wait string. With stateText 0 and content
            // "hi" the text becomes " hi".
            String state = stateText == 0 ? "" : holder.itemView.getContext().getString(stateText);
            holder.tv_information.setText(TextUtils.isEmpty(content) ? state : state + " " + content);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class NewFriendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_information;
        TextView btn_agree;
        TextView btn_ignore;

        NewFriendHolder(@NonNull View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_information = itemView.findViewById(R.id.tv_information);
            btn_agree = itemView.findViewById(R.id.btn_agree);
            btn_ignore = itemView.findViewById(R.id.btn_ignore);
            iv_head.setOnClickListener(this);
            btn_agree.setOnClickListener(this);
            btn_ignore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is negative while the row is being removed or is not yet laid
            // out, so such taps are dropped. The listener tells the avatar and the two buttons
            // apart by the id of v.
            int position = getAdapterPosition();
            if (listener != null && position >= 0) {
                listener.onItemClick(v, position);
            }
        }
    }
}
