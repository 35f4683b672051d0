/*
 * Lists public accounts sorted by first letter, showing an avatar, a name, a type badge and a
 * letter header on the first row of each letter group. The headers rely on getSectionForPosition
 * and getPositionForSection: a row shows its letter only when it is the first row whose letter
 * matches. Tapping a row opens either the account's info page or a chat with it, depending on
 * whether setType was called.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.event.CloseChatEvent;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.info.PublicNumInfoActivity;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.sortlist.BaseSortModel;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublicNumAdapter extends RecyclerView.Adapter<PublicNumAdapter.PublicNumViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<BaseSortModel<Friend>> mSortFriends = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private boolean isDeatil = false;

    /**
     * Switches taps to PublicNumInfoActivity; nothing in this class switches them back.
     */
    public void setType() {
        isDeatil = true;
    }

    public PublicNumAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list itself, so clearData empties that same list.
     */
    public void setData(List<BaseSortModel<Friend>> data) {
        mSortFriends = data;
        notifyDataSetChanged();
    }


    public void clearData() {
        mSortFriends.clear();
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public PublicNumViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_public_number_new, viewGroup, false);
        return new PublicNumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PublicNumViewHolder holder, int i) {
        holder.bindData(mSortFriends.get(i));
    }

    @Override
    public int getItemCount() {
        return mSortFriends.size();
    }

    public int getSectionForPosition(int position) {
        // Returns the character code of the first letter as it is stored; for example, 'B' gives
        // 66.
        return mSortFriends.get(position).getFirstLetter().charAt(0);
    }

    /**
     * Scans from the top for the first item whose uppercased first letter equals section and
     * returns its position, or -1 when none matches; each call is linear in the list size.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mSortFriends.get(i).getFirstLetter().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public class PublicNumViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvAvatar;
        ImageView mIvType;
        TextView mTvName;
        TextView letter;

        PublicNumViewHolder(View view) {
            super(view);
            mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            mIvType = (ImageView) view.findViewById(R.id.iv_type);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            letter = (TextView) view.findViewById(R.id.letter);
            view.setOnClickListener(v -> {
                if (isDeatil) {
                    Intent intent = new Intent(mContext, PublicNumInfoActivity.class);
                    intent.putExtra("userId", mSortFriends.get(getAdapterPosition()).bean.getUserId());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    // Before the chat opens, a CloseChatEvent(0) is posted on the default
                    // EventBus, and the Friend is passed as a Serializable extra.
                    intent.putExtra("friend", (Serializable) mSortFriends.get(getAdapterPosition()).bean);
                    CloseChatEvent event = new CloseChatEvent(0);
                    EventBus.getDefault().post(event);
                    mContext.startActivity(intent);
                }
            });
        }

        public void bindData(BaseSortModel<Friend> friend) {
            AvatarHelper.getInstance().subscribeAvatar(friend.bean.getUserId(), mIvAvatar);
            // The remark name is shown when it is not empty; otherwise the nickname is used.
            mTvName.setText(TextUtils.isEmpty(friend.bean.getRemarkName()) ? friend.bean.getNickName() : friend.bean.getRemarkName());
            letter.setText(friend.firstLetter);
            // Only types 3, 4 and 5 set a badge, and there is no default, so other types keep
            // whatever image the view already holds.
            switch (friend.bean.getMpType()) {
                case 5:
                    mIvType.setImageResource(R.drawable.edu_subscribe);
                    break;
                case 4:
                    mIvType.setImageResource(R.drawable.edu_subscribe2);
                    break;
                case 3:
                    mIvType.setImageResource(R.drawable.edu_subscribe1);
                    break;
            }

            // Example: with letters A, A, B, position 1 gives section 65 and
            // getPositionForSection(65) is 0, so its header is hidden; position 2 gives 66, whose
            // first row is 2, so B is shown.
            int position = getAdapterPosition();
            int section = getSectionForPosition(position);

            // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                letter.setVisibility(View.VISIBLE);
                letter.setText(mSortFriends.get(position).firstLetter);
            } else {
                letter.setVisibility(View.GONE);
            }
        }
    }
}
