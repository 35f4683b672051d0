/*
 * Builds one list from two sources: organization categories first, then friends. The view type
 * depends on whether the position is below orgs.size(). Friend positions are converted by
 * subtracting orgs.size(), so every lookup into friends must use that offset. The selection lives
 * in the static collection SendCardActivity.selectCard, shared with that activity, and each bind
 * re-reads it to tick the checkbox. A friend tap edits that collection, refreshes every row, then
 * tells the listener so the page can update its count.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.function.chat.sendcard.SendCardActivity;
import com.edu.eduapp.function.chat.sendcard.SendCardDeptActivity;
import com.edu.eduapp.function.other.ContactUtil;
import com.edu.eduapp.http.bean.FriendListBean;
import com.edu.eduapp.http.bean.OrganizationTypeBean;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 发名片的第一页：先是组织分类（点开 SendCardDeptActivity 按组织选人），后是好友。
 * 点好友就选中他（名片只发一张，选中另一个人会替换），再点一次取消；选中的 imId 放在
 * SendCardActivity.selectCard，然后通知页面刷新数量。
 */
public class SendCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * ORG and FRIEND are the two view types; getItemViewType picks one from the position alone.
     */
    private static final int ORG = 1;
    private static final int FRIEND = 2;

    private Context context;
    private LayoutInflater inflater;
    private List<OrganizationTypeBean> orgs = new ArrayList<>();
    private List<FriendListBean.DataBean> friends = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public SendCardAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the categories with a copy. Friends come after them, so this shifts every friend
     * row's position.
     */
    public void initOrg(List<OrganizationTypeBean> list) {
        orgs.clear();
        if (list != null) {
            orgs.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the friends with a copy; a null list leaves only the category rows.
     */
    public void initFriend(List<FriendListBean.DataBean> list) {
        friends.clear();
        if (list != null) {
            friends.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 3 categories and 5 friends give 8 rows. Positions 0–2 are ORG and 3–7 are
        // FRIEND, and position 4 maps to friends index 1.
        return position < orgs.size() ? ORG : FRIEND;
    }

    @Override
    public int getItemCount() {
        return orgs.size() + friends.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ORG) {
            return new OrgHolder(inflater.inflate(R.layout.item_organization, parent, false));
        }
        return new FriendHolder(inflater.inflate(R.layout.item_card_select_person, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrgHolder) {
            OrganizationTypeBean bean = orgs.get(position);
            OrgHolder vh = (OrgHolder) holder;
            // Icons cycle by position. With 4 icons, position 5 uses icons[1].
            int[] icons = ContactUtil.getContactIcon(context);
            GlideUtil.loadDrawable(vh.ivType, icons[position % icons.length]);
            vh.tvType.setText(bean.value);
            // The subordinate text is always hidden on category rows here.
            vh.tvSubordinate.setVisibility(View.GONE);
        } else if (holder instanceof FriendHolder) {
            FriendListBean.DataBean bean = friends.get(position - orgs.size());
            FriendHolder vh = (FriendHolder) holder;
            // This id is the one matched against selectCard. Binding and tapping must both use the
            // imId helper or ticks would not match.
            String imId = imId(bean);
            AvatarHelper.getInstance().displayAvatar(imId, vh.ivHead);
            // Role tags are cleared first, because a recycled row may still hold tags from another
            // friend.
            vh.llRelation.removeAllViews();
            if (bean.baseInfo != null) {
                vh.tvName.setText(bean.baseInfo.name);
                vh.tvInfo.setText(bean.baseInfo.depeName);
                if (bean.baseInfo.roleList != null && !bean.baseInfo.roleList.isEmpty()) {
                    RoleUtil.addRole(context, bean.baseInfo.roleList, vh.llRelation);
                }
            } else {
                // Without baseInfo the row falls back to the nickname. The info line is cleared so
                // text from a recycled row is not left behind.
                vh.tvName.setText(bean.toNickname);
                vh.tvInfo.setText("");
            }
            // Rows with no id are never ticked, matching the tap handler, which ignores them.
            vh.cbSelect.setChecked(!TextUtils.isEmpty(imId) && SendCardActivity.selectCard.contains(imId));
        }
    }

    /**
     * Returns baseInfo.imId when baseInfo exists and that id is non-empty, otherwise toUserId,
     * which may itself be null or empty.
     */
    private String imId(FriendListBean.DataBean bean) {
        if (bean.baseInfo != null && !TextUtils.isEmpty(bean.baseInfo.imId)) {
            return bean.baseInfo.imId;
        }
        return bean.toUserId;
    }

    class OrgHolder extends RecyclerView.ViewHolder {
        ImageView ivType;
        TextView tvType;
        TextView tvSubordinate;

        OrgHolder(@NonNull View itemView) {
            super(itemView);
            ivType = itemView.findViewById(R.id.iv_type);
            tvType = itemView.findViewById(R.id.tv_type);
            tvSubordinate = itemView.findViewById(R.id.tv_subordinate);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Negative positions and positions in the friend range are dropped, so only
                // category rows open the next page.
                if (position < 0 || position >= orgs.size()) {
                    return;
                }
                if (!NetworkUtils.isNet(context)) {
                    NetworkUtils.intent(context);
                    return;
                }
                OrganizationTypeBean bean = orgs.get(position);
                Intent intent = new Intent(context, SendCardDeptActivity.class);
                // Only the category key and value are passed; the code extra is always an empty
                // string from this page.
                intent.putExtra("type", bean.key);
                intent.putExtra("title", bean.value);
                intent.putExtra("code", "");
                context.startActivity(intent);
            });
        }
    }

    class FriendHolder extends RecyclerView.ViewHolder {
        CheckBox cbSelect;
        ImageView ivHead;
        TextView tvName;
        TextView tvInfo;
        LinearLayout llRelation;

        FriendHolder(@NonNull View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cb_select);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvInfo = itemView.findViewById(R.id.tv_information);
            llRelation = itemView.findViewById(R.id.ll_relationship);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Example: with 3 categories, a tap at position 4 gives index 1. A negative
                // position gives a negative index and is ignored.
                int index = position - orgs.size();
                if (index < 0 || index >= friends.size()) {
                    return;
                }
                String imId = imId(friends.get(index));
                if (TextUtils.isEmpty(imId)) {
                    return;
                }
                // Tapping the selected friend removes it, leaving nothing selected. Tapping
                // another friend clears the collection first, so after a tap here it never holds
                // more than one id.
                if (SendCardActivity.selectCard.contains(imId)) {
                    SendCardActivity.selectCard.remove(imId);
                } else {
                    SendCardActivity.selectCard.clear();
                    SendCardActivity.selectCard.add(imId);
                }
                // The whole list is refreshed because the previously ticked row may be anywhere
                // and must be unticked.
                notifyDataSetChanged();
                // The listener runs after the collection changes, so it reads the new count. It
                // gets the adapter position, not the friends index.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }
}
