/*
 * Lists the messages matched in one conversation: sender avatar and name, the content with the key
 * word highlighted, and a friendly send time. setMessages copies the caller's list. The keyword is
 * read only while binding, so setKeyWord must come before setMessages. Taps report the adapter
 * position, which getItem maps back to the message or to null.
 */
package com.edu.eduapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个会话里的聊天记录搜索结果：发送人头像和名字，消息内容里的关键字高亮，后面是发送时间。
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryHolder> {

    private List<ChatMessage> data = new ArrayList<>();
    private String keyWord;
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Copies the list, so later changes by the caller are not seen; null clears the results.
     */
    public void setMessages(List<ChatMessage> messages) {
        data.clear();
        if (messages != null) {
            data.addAll(messages);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for positions outside the list, including negative ones from a tap during
     * layout changes.
     */
    public ChatMessage getItem(int position) {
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
    public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_item_friend, parent, false);
        return new HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {
        ChatMessage message = data.get(position);
        AvatarHelper.getInstance().displayAvatar(message.getFromUserId(), holder.iv_head);
        holder.tv_name.setText(message.getFromUserName());
        // highlight returns an empty string for null content, so the line never shows null.
        CharSequence content = SearchContactAdapter.highlight(message.getContent(), keyWord);
        holder.tv_information.setText(content);
        // A new time view is created on every bind. The area is emptied first, or a recycled row
        // would show several times.
        holder.ll_relationship.removeAllViews();
        // The time view is built in code from the item view's context rather than from the layout.
        TextView time = new TextView(holder.itemView.getContext());
        time.setText(TimeUtil.getFriendlyTimeDesc(message.getTimeSend()));
        holder.ll_relationship.addView(time);
    }

    class HistoryHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_information;
        LinearLayout ll_relationship;

        HistoryHolder(@NonNull View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_information = itemView.findViewById(R.id.tv_information);
            ll_relationship = itemView.findViewById(R.id.ll_relationship);
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
