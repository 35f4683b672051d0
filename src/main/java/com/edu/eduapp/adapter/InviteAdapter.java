/*
 * Builds one list in two sections for choosing people: the category rows from initOrg come first,
 * then the friends from initFriend, and positions past orgs.size() map into friends. Selection
 * lives in the static CommonPersist.selectPeople, keyed by IM id, so InviteDepartAdapter sees and
 * changes the same choices, and every bind reads it again. A friend's IM id is toUserId, or else
 * baseInfo.imId. A friend can be chosen only when that id is neither the logged-in account nor
 * already in CommonPersist.inviteImIds.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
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
import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.function.other.ContactUtil;
import com.edu.eduapp.http.bean.FriendListBean;
import com.edu.eduapp.http.bean.OrganizationTypeBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起群聊 / 邀请入群的第一层：上面是通讯录分类（点开进入 InviteDepartActivity），下面是好友（可勾选）。
 * 勾选的 IM 账号放在 CommonPersist.selectPeople；已在群里的（CommonPersist.inviteImIds）和自己不能选。
 */
public class InviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types of the two sections; the position alone decides which one applies.
     */
    private static final int TYPE_ORG = 1;
    private static final int TYPE_FRIEND = 2;

    private final Context context;
    private final List<OrganizationTypeBean> orgs = new ArrayList<>();
    private final List<FriendListBean.DataBean> friends = new ArrayList<>();
    /**
     * Read once in the constructor from UserSPUtil and compared against every friend's IM id.
     */
    private final String loginImId;
    private AdapterLisenter lisenter;

    public InviteAdapter(Context context) {
        this.context = context;
        this.loginImId = UserSPUtil.getString(context, "imAccount");
    }

    public void setAdapterLisenter(AdapterLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public void initOrg(List<OrganizationTypeBean> list) {
        orgs.clear();
        if (list != null) {
            orgs.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Friends with no IM id in either field are dropped here, so every friend row has an id for
     * its avatar, selection and checkbox state.
     */
    public void initFriend(List<FriendListBean.DataBean> list) {
        friends.clear();
        if (list != null) {
            for (FriendListBean.DataBean bean : list) {
                if (!TextUtils.isEmpty(imIdOf(bean))) {
                    friends.add(bean);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * toUserId wins when it is not empty. For example, an empty toUserId with baseInfo.imId "u1"
     * gives "u1", while neither field set gives null.
     */
    private static String imIdOf(FriendListBean.DataBean bean) {
        if (!TextUtils.isEmpty(bean.toUserId)) {
            return bean.toUserId;
        }
        return bean.baseInfo == null ? null : bean.baseInfo.imId;
    }

    /**
     * The logged-in user and people already in the group are shown but cannot be toggled.
     */
    private boolean selectable(FriendListBean.DataBean bean) {
        String imId = imIdOf(bean);
        return !TextUtils.isEmpty(imId) && !imId.equals(loginImId) && !CommonPersist.inviteImIds.contains(imId);
    }

    /**
     * 能选的好友是否都已选中（没有能选的好友时为 false）。
     */
    public boolean getChooseAll() {
        // Becomes true only if at least one choosable friend exists. A list holding only yourself
        // and existing members returns false, so select-all is not shown as ticked when there is
        // nothing to choose.
        boolean any = false;
        for (FriendListBean.DataBean bean : friends) {
            if (selectable(bean)) {
                any = true;
                if (!CommonPersist.selectPeople.contains(imIdOf(bean))) {
                    return false;
                }
            }
        }
        return any;
    }

    /**
     * Skips friends who can't be chosen, so yourself and existing members are never added. Choices
     * made on other screens stay in the set.
     */
    public void setAllChoose() {
        for (FriendListBean.DataBean bean : friends) {
            if (selectable(bean)) {
                CommonPersist.selectPeople.add(imIdOf(bean));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes every friend's id, whether or not it can be chosen. Ids picked from department lists
     * that are not friends stay selected.
     */
    public void cancelAllChoose() {
        for (FriendListBean.DataBean bean : friends) {
            CommonPersist.selectPeople.remove(imIdOf(bean));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 categories, positions 0 to 2 are TYPE_ORG and position 3 onward is
        // TYPE_FRIEND.
        return position < orgs.size() ? TYPE_ORG : TYPE_FRIEND;
    }

    @Override
    public int getItemCount() {
        return orgs.size() + friends.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ORG) {
            return new OrgHolder(inflater.inflate(R.layout.row_invite_dept, parent, false));
        }
        return new FriendHolder(inflater.inflate(R.layout.row_invite_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrgHolder) {
            OrganizationTypeBean bean = orgs.get(position);
            OrgHolder h = (OrgHolder) holder;
            h.name.setText(bean.value);
            // Category icons cycle through ContactUtil's array by position; with 4 icons, the
            // fifth category reuses the first.
            int[] icons = ContactUtil.getContactIcon(context);
            GlideUtil.loadDrawable(h.icon, icons[position % icons.length]);
            return;
        }
        // The friend index is the position minus the category count, so with 3 categories,
        // position 3 is friends[0].
        FriendListBean.DataBean bean = friends.get(position - orgs.size());
        FriendHolder h = (FriendHolder) holder;
        String imId = imIdOf(bean);
        AvatarHelper.getInstance().displayAvatar(imId, h.head);
        // The name falls back from baseInfo.name to toNickname to the IM id.
        String name = bean.toNickname;
        String dept = null;
        h.relation.removeAllViews();
        if (bean.baseInfo != null) {
            if (!TextUtils.isEmpty(bean.baseInfo.name)) {
                name = bean.baseInfo.name;
            }
            dept = bean.baseInfo.depeName;
            // Tags are added only when baseInfo exists; the container was cleared above either
            // way.
            RoleUtil.addRole(context, bean.baseInfo.roleList, h.relation);
        }
        h.name.setText(TextUtils.isEmpty(name) ? imId : name);
        h.info.setText(dept == null ? "" : dept);
        // The row and checkbox are disabled for yourself and existing members, and the click
        // handler checks selectable again before toggling.
        boolean enable = selectable(bean);
        h.itemView.setEnabled(enable);
        h.choose.setEnabled(enable);
        // Existing members show ticked even though their ids are not in selectPeople.
        h.choose.setChecked(CommonPersist.selectPeople.contains(imId) || CommonPersist.inviteImIds.contains(imId));
    }

    private class OrgHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        OrgHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.iv_type);
            name = v.findViewById(R.id.tv_name);
            icon.setVisibility(View.VISIBLE);
            // Category rows use the member row layout, so the checkbox is hidden and the type icon
            // is shown.
            v.findViewById(R.id.cb_choose).setVisibility(View.GONE);
            v.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // The position must fall in the category section, and lisenter may still be unset.
                if (position < 0 || position >= orgs.size() || lisenter == null) {
                    return;
                }
                lisenter.intentDept(orgs.get(position).key, orgs.get(position).value);
            });
        }
    }

    private class FriendHolder extends RecyclerView.ViewHolder {
        CheckBox choose;
        ImageView head;
        TextView name;
        LinearLayout relation;
        TextView info;

        FriendHolder(View v) {
            super(v);
            choose = v.findViewById(R.id.cb_choose);
            head = v.findViewById(R.id.iv_head);
            name = v.findViewById(R.id.tv_name);
            relation = v.findViewById(R.id.ll_relationship);
            info = v.findViewById(R.id.tv_information);
            v.setOnClickListener(view -> {
                // Converts to a friend index. A negative result covers both NO_POSITION and a tap
                // that lands in the category section.
                int position = getAdapterPosition() - orgs.size();
                if (position < 0 || position >= friends.size()) {
                    return;
                }
                FriendListBean.DataBean bean = friends.get(position);
                if (!selectable(bean)) {
                    return;
                }
                String imId = imIdOf(bean);
                // remove returns true when the id was present, so this one call both deselects and
                // decides whether to add instead.
                if (!CommonPersist.selectPeople.remove(imId)) {
                    CommonPersist.selectPeople.add(imId);
                }
                // Rebinds only this row, then the listener updates the selected count shown on the
                // page.
                notifyItemChanged(getAdapterPosition());
                if (lisenter != null) {
                    lisenter.refreshSelectNum();
                }
            });
        }
    }

    public interface AdapterLisenter {
        /**
         * 已选人数变了。
         */
        void refreshSelectNum();

        /**
         * 进入通讯录分类。
         *
         * @param type  分类（dept、colleague、classes、classmate、teachers）
         * @param title 分类名
         */
        void intentDept(String type, String title);
    }
}
