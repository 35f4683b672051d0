/*
 * Shows the blocked-contacts list. Rows with view type 1000 use the friend layout with avatar,
 * name, department and role tags, and any other view type shows an empty-state layout with the
 * no-black-list tip. initData replaces the rows, addData appends more, and setEmpty replaces
 * everything with a single placeholder. Tapping a contact row opens BasicInfoActivity for that
 * contact, but only when the network is available.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.edu.eduapp.R;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.http.bean.FriendListBean;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:黑名单列表
 */
public class BlackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    public BlackListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each bean's viewType field decides its layout, so beans passed in must carry 1000 to appear
     * as contacts.
     */
    private List<FriendListBean.DataBean> data = new ArrayList<>();

    public void initData(List<FriendListBean.DataBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, then rebinds every row.
     */
    public void addData(List<FriendListBean.DataBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FriendListBean.DataBean> getAllData() {
        return data;
    }

    /**
     * The placeholder's view type 0 sends it to the empty layout. A later addData keeps this
     * placeholder as the first row, whereas initData replaces it.
     */
    public void setEmpty() {
        data.clear();
        FriendListBean.DataBean bean = new FriendListBean.DataBean();
        bean.viewType = 0;
        data.add(bean);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1000) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_item_friend, parent, false);
            return new ContactListViewHolder(mView);
        } else {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_no_data_layout, parent, false);
            return new EmptyHolder(mView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactListViewHolder) {
            FriendListBean.DataBean visitor = data.get(position);
            ContactListViewHolder viewHolder = (ContactListViewHolder) holder;
            // The avatar is loaded from toUserId even when baseInfo is missing.
            AvatarHelper.getInstance().displayAvatar(visitor.toUserId, viewHolder.mIvHead);
            // Without baseInfo, only the avatar is set for this row.
            if (visitor.baseInfo != null) {
                viewHolder.mTvName.setText(visitor.baseInfo.name);
                viewHolder.mTvInfo.setText(visitor.baseInfo.depeName);
                RoleUtil.addRole(context, visitor.baseInfo.roleList, viewHolder.mLlRelation);
            }
        }
        if (holder instanceof EmptyHolder) {
            EmptyHolder holder1 = (EmptyHolder) holder;
            holder1.Tips.setText(R.string.no_black_list);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ContactListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_head)
        ImageView mIvHead;
        @BindView(R.id.ll_relationship)
        LinearLayout mLlRelation;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_information)
        TextView mTvInfo;

        ContactListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // Without a network connection, only a toast is shown and no screen is opened.
                if (!NetworkUtils.isNet(context)) {
                    ToastUtil.show(R.string.edu_net_exception);
                    return;
                }
                // An exception here, such as from a position outside the list, ends in a
                // data_exception toast.
                FriendListBean.DataBean visitor = data.get(getAdapterPosition());
                Intent intent = new Intent(context, BasicInfoActivity.class);
                intent.putExtra("otherImId", visitor.toUserId);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show(R.string.data_exception);
            }
        }
    }
}
