/*
 * Lists user search results page by page: addData appends each new page at the end, and clean
 * empties the list before a new search. Each row shows the avatar, name, department and role tags
 * of an ImUserInfoBean. Taps are reported by position to an OnItemClickListener, and getItem turns
 * that position back into a user, or null outside the list. With no results the list has zero
 * rows.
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
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发时搜索联系人的结果（分页追加）。没有数据时不显示任何行（页面自己显示空提示）。
 */
public class ForwardSearchAdapter extends RecyclerView.Adapter<ForwardSearchAdapter.UserHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ImUserInfoBean> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public ForwardSearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Appends rather than replaces, so page two lands after page one. A null page still triggers a
     * redraw but adds nothing. Call clean first when the search changes, or the old results stay
     * in front.
     */
    public void addData(List<ImUserInfoBean> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops every result, leaving getItemCount at zero.
     */
    public void clean() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * 越界时返回 null。
     */
    public ImUserInfoBean getItem(int position) {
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
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserHolder(inflater.inflate(R.layout.public_item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        ImUserInfoBean bean = data.get(position);
        AvatarHelper.getInstance().displayAvatar(bean.imId, holder.mIvHead);
        holder.mTvName.setText(bean.name);
        holder.mTvInfo.setText(bean.depeName);
        // Clears the tags left by the previous user bound to this recycled row before adding the
        // current ones. A null or empty role list leaves the container empty.
        holder.mLlRelation.removeAllViews();
        if (bean.roleList != null && !bean.roleList.isEmpty()) {
            RoleUtil.addRole(context, bean.roleList, holder.mLlRelation);
        }
    }

    class UserHolder extends RecyclerView.ViewHolder {
        ImageView mIvHead;
        TextView mTvName;
        TextView mTvInfo;
        LinearLayout mLlRelation;

        UserHolder(@NonNull View itemView) {
            super(itemView);
            mIvHead = itemView.findViewById(R.id.iv_head);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvInfo = itemView.findViewById(R.id.tv_information);
            mLlRelation = itemView.findViewById(R.id.ll_relationship);
            // The position is looked up on each tap because the holder moves between rows. Taps
            // during a pending removal yield NO_POSITION and are ignored.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }
}
