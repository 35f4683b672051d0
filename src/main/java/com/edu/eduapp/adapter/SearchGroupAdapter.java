/*
 * Lists group search results with the group avatar built from the jid, the name highlighted with
 * the key word, and the member count. The keyword is read only during binding, so setKeyWord must
 * be called before setData for new rows to use it. Taps go to the item click listener with the
 * adapter position, and getItem returns null for positions outside the list.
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
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.xmpp.bean.message.MucRoom;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组搜索结果：群名里的关键字高亮，第二行是群人数。
 */
public class SearchGroupAdapter extends RecyclerView.Adapter<SearchGroupAdapter.GroupHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<MucRoom> data = new ArrayList<>();
    private String keyWord;
    private OnItemClickListener itemClickListener;

    public SearchGroupAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Copies the caller's list; a null list clears the results.
     */
    public void setData(List<MucRoom> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list without touching the stored keyword.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public MucRoom getItem(int position) {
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
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(inflater.inflate(R.layout.public_item_friend_room, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        MucRoom room = data.get(position);
        // The avatar URL is derived from the room jid and loaded as a circle. The true flag is
        // passed on to AvatarHelper unchanged.
        GlideUtil.groupCircle(holder.headPortrait, context, AvatarHelper.getGroupAvatarUrl(room.getJid(), true));
        // Reuses the contact adapter's highlighting, so a null group name shows as empty text.
        holder.userName.setText(SearchContactAdapter.highlight(room.getName(), keyWord));
        // The member count is turned into a string before it fills the group_member_tag format.
        // For example, 12 members puts "12" into the text.
        holder.information.setText(context.getString(R.string.group_member_tag, String.valueOf(room.getUserSize())));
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
            itemView.setOnClickListener(v -> {
                // The position may be negative during layout changes. getItem turns such a value
                // into null.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
