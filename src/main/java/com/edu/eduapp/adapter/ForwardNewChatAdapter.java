/*
 * Shows a replaceable list of friends as rows of avatar, name, department and role tags, and
 * reports taps by row position to a listener set from outside. setData replaces the whole list and
 * redraws. onBindViewHolder fills each row from the friend's baseInfo when there is one, and
 * otherwise falls back to the nickname and toUserId on the friend itself. getItem turns a reported
 * position back into a friend.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.http.bean.FriendListBean;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发给新的聊天：好友列表（头像、名字、身份标签、部门）。
 */
public class ForwardNewChatAdapter extends RecyclerView.Adapter<ForwardNewChatAdapter.FriendHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Its own ArrayList, filled with references by setData, so later changes to the caller's list
     * are not seen until setData is called again.
     */
    private List<FriendListBean.DataBean> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public ForwardNewChatAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A null list leaves the adapter empty rather than failing, and the full notifyDataSetChanged
     * rebinds every visible row.
     */
    public void setData(List<FriendListBean.DataBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 越界时返回 null。
     */
    public FriendListBean.DataBean getItem(int position) {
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
        return new FriendHolder(inflater.inflate(R.layout.public_item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FriendHolder holder, int position) {
        FriendListBean.DataBean bean = data.get(position);
        // Role tags are added as child views, so a recycled row must be emptied first or it would
        // keep the previous friend's tags. This runs before the early return, so the fallback case
        // also shows no tags.
        holder.mLlRelation.removeAllViews();
        // Without baseInfo only the nickname and toUserId are known. The department line is
        // blanked so a recycled row does not show the last friend's department.
        if (bean.baseInfo == null) {
            holder.mTvName.setText(bean.toNickname);
            holder.mTvInfo.setText("");
            AvatarHelper.getInstance().displayAvatar(bean.toUserId, holder.mIvHead);
            return;
        }
        AvatarHelper.getInstance().displayAvatar(bean.baseInfo.imId, holder.mIvHead);
        holder.mTvName.setText(bean.baseInfo.name);
        holder.mTvInfo.setText(bean.baseInfo.depeName);
        // Tags are added only for a non-empty role list; the container was already cleared above.
        if (bean.baseInfo.roleList != null && !bean.baseInfo.roleList.isEmpty()) {
            RoleUtil.addRole(context, bean.baseInfo.roleList, holder.mLlRelation);
        }
    }

    class FriendHolder extends RecyclerView.ViewHolder {
        ImageView mIvHead;
        TextView mTvName;
        TextView mTvInfo;
        LinearLayout mLlRelation;

        FriendHolder(@NonNull View itemView) {
            super(itemView);
            mIvHead = itemView.findViewById(R.id.iv_head);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvInfo = itemView.findViewById(R.id.tv_information);
            mLlRelation = itemView.findViewById(R.id.ll_relationship);
            // The position is read at tap time rather than captured at creation, because the
            // holder is reused for different rows. NO_POSITION (-1) comes back while the row is
            // being removed or right after a data reset, and it is not passed on.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }
}
