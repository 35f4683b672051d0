/*
 * Drives a contacts screen whose position 0 is always a header and whose other positions are
 * friend rows grouped by first letter. The header holds shortcuts for new friends, blacklist,
 * groups, public accounts and search, along with a new-friend badge, an empty notice and one row
 * per organization type from setMechanism. The constructor, setData and setEmpty each put a blank
 * BaseSortModel at index 0, so friend indices start at 1, which getItemViewType and
 * getPositionForSection depend on. Payload binds update parts of the header without rebuilding it.
 * Every navigation tap first checks the network and calls NetworkUtils.intent instead when
 * offline.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.edu.eduapp.R;
import com.edu.eduapp.base.custom.SearchLayout;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.function.contact.BlackListActivity;
import com.edu.eduapp.function.contact.MineGroupActivity;
import com.edu.eduapp.function.contact.NewFriendActivity;
import com.edu.eduapp.function.contact.OrganizationActivity;
import com.edu.eduapp.function.contact.PublicNumActivity;
import com.edu.eduapp.function.other.ContactUtil;
import com.edu.eduapp.function.search.SearchContactActivity;
import com.edu.eduapp.http.bean.OrganizationTypeBean;
import com.edu.eduapp.http.bean.RoleListBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.utils.sortlist.BaseSortModel;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录
 */
public class FContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Index 0 holds a blank placeholder for the header, so a list with one element has no friends.
     */
    private List<BaseSortModel<Friend>> mSortFriends = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Only needs to differ from 0, the view type used for friend rows.
     */
    private static final int HEADER = 0x3e8;

    /**
     * num is the starting new-friend badge count; the header placeholder is added here, before any
     * data arrives.
     */
    public FContactAdapter(Context context, int num) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mSortFriends.add(new BaseSortModel<>());
        messageNum = num;
    }

    /**
     * 刷新数据设置
     */
    public void setData(List<BaseSortModel<Friend>> datas) {
        mSortFriends.clear();
        // The header placeholder is re-added before the friends so positions 1 and up map to the
        // given list in order.
        mSortFriends.add(new BaseSortModel<>());
        mSortFriends.addAll(datas);
        // The refresh is notified at once, so the list never sees a changed count unannounced.
        notifyDataSetChanged();
    }

    /**
     * Null until setMechanism is called; while null, the header shows no organization rows.
     */
    private List<OrganizationTypeBean> data;

    /**
     * 设置机构
     */
    public void setMechanism(List<OrganizationTypeBean> list) {
        // The caller's list is kept by reference, so later changes to it show on the next header
        // bind.
        this.data = list;
        notifyDataSetChanged();
    }

    private int messageNum;

    /**
     * Triggers a full refresh, so the whole list rebinds just to update the badge.
     */
    public void setNewFriendMsg(int num) {
        messageNum = num;
        notifyDataSetChanged();
    }

    /**
     * Leaves only the header placeholder, so the next bind shows the empty notice.
     */
    public void setEmpty() {
        mSortFriends.clear();
        mSortFriends.add(new BaseSortModel<>());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View view = inflater.inflate(R.layout.item_contact_header, parent, false);
            return new HeaderHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_contact_friend, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder vh = (HeaderHolder) holder;
            vh.empty.setVisibility(View.GONE);
            // A count of 150 shows "99+", 7 shows "7", and 0 or less hides the badge.
            if (messageNum > 0) {
                vh.new_friend_num.setVisibility(View.VISIBLE);
                if (messageNum > 99) {
                    vh.new_friend_num.setText("99+");
                } else {
                    vh.new_friend_num.setText(String.valueOf(messageNum));
                }
            } else {
                vh.new_friend_num.setVisibility(View.GONE);
            }
            vh.mechanism.removeAllViews();//加载机构之前移除机构的所有信息
            // One element means only the header placeholder, so no friends exist.
            if (mSortFriends.size() <= 1) {
                vh.empty.setVisibility(View.VISIBLE);
            } else {
                vh.empty.setVisibility(View.GONE);
            }
            // The badge and empty notice are already set, so returning here skips only the
            // organization rows.
            if (data == null) {
                return;
            }
            // The icons are indexed by organization position, so this array must hold at least as
            // many entries as data.
            int[] contactIcon = ContactUtil.getContactIcon(mContext);

            for (int i = 0; i < data.size(); i++) {
                OrganizationTypeBean organbean = data.get(i);
                // Inflating against vh.mechanism without attaching yields LinearLayout layout
                // params, which the cast below relies on.
                View view = inflater.inflate(R.layout.item_organization, vh.mechanism, false);
                ImageView iv_type = view.findViewById(R.id.iv_type);
                TextView tv_type = view.findViewById(R.id.tv_type);
                TextView tv_subordinate = view.findViewById(R.id.tv_subordinate);

                tv_subordinate.setVisibility(View.GONE);

                GlideUtil.loadDrawable(iv_type, contactIcon[i]);
                tv_type.setText(organbean.value);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                //是否为最后一个机构设置边距
                if (data.indexOf(organbean) == data.size() - 1) {
                    params.setMargins(0, 2, 0, 36);
                } else {
                    params.setMargins(0, 2, 0, 0);
                }
                view.setLayoutParams(params);
                view.setOnClickListener((View.OnClickListener) v -> {
                    if (!NetworkUtils.isNet(mContext)) {
                        NetworkUtils.intent(mContext);
                        return;
                    }
                    Intent intent = new Intent(mContext, OrganizationActivity.class);
                    // The organization's key goes out as "type" and its value as "title", with an
                    // empty "code".
                    intent.putExtra("type", organbean.key);
                    intent.putExtra("title", organbean.value);
                    intent.putExtra("code", "");
                    mContext.startActivity(intent);
                });
                vh.mechanism.addView(view);
            }
        }
        if (holder instanceof ViewHolder) {
            // Header position 0 never reaches this branch because its holder is a HeaderHolder.
            Friend friend = mSortFriends.get(position).getBean();
            ViewHolder vh = (ViewHolder) holder;
            //根据position获取分类的首字母的char ascii值
            int section = getSectionForPosition(position);
            //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                vh.letter.setVisibility(View.VISIBLE);
                vh.letter.setText(mSortFriends.get(position).getFirstLetter());
            } else {
                vh.letter.setVisibility(View.GONE);
            }
            AvatarHelper.getInstance().displayAvatar(friend.getUserId(), vh.mIvHead);
            vh.mTvName.setText(friend.getNickName());
            vh.mTvInfo.setText(friend.getDepeName());
            // Cleared first so a recycled row does not keep the previous friend's role views.
            vh.mLlRelation.removeAllViews();
            // 增加角色
            List<RoleListBean> beans = JSON.parseArray(friend.getRoleList(), RoleListBean.class);
            if (beans != null && !beans.isEmpty()) {
                RoleUtil.addRole(mContext, beans, vh.mLlRelation);
            }
        }
    }

    /**
     * These strings are matched against payloads passed to notifyItemChanged for a partial header
     * refresh.
     */
    private static final String NewFriendMsg = "newFriendMsg";
    private static final String Empty = "empty";
    private static final String Mechanism = "mechanism";
    private static final String NoEmpty = "noEmpty";

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        if (payloads.size() != 0) {
            Log.d("CC 数量", "setNewFriendMsg: " + payloads.size());
            if (holder instanceof HeaderHolder) {
                HeaderHolder headHolder = (HeaderHolder) holder;
                // 根据最后一个payload局部刷新头部
                switch (payloads.get(payloads.size() - 1).toString()) {
                    case NewFriendMsg:
                        Log.d("CC 设置", "setNewFriendMsg: 刷新消息数量！！  " + messageNum);
                        if (messageNum > 0) {
                            headHolder.new_friend_num.setVisibility(View.VISIBLE);
                            if (messageNum > 99) {
                                headHolder.new_friend_num.setText("99+");
                            } else {
                                headHolder.new_friend_num.setText(String.valueOf(messageNum));
                            }
                        } else {
                            headHolder.new_friend_num.setVisibility(View.GONE);
                        }
                        break;
                    case Empty:
                        headHolder.empty.setVisibility(View.VISIBLE);
                        break;
                    case NoEmpty:
                        headHolder.empty.setVisibility(View.GONE);
                        break;
                    // Mechanism, and any string not listed, leaves the header unchanged.
                    case Mechanism:
                        break;
                }
            }
        } else {
            // The base method does a full bind through the two-argument onBindViewHolder.
            super.onBindViewHolder(holder, position, payloads);  // 如果 payloads 集合大小为0，直接调用父类的方法，重新绑定整个 item
        }
    }

    @Override
    public int getItemCount() {
        return mSortFriends == null ? 0 : mSortFriends.size();
    }

    /**
     * 根据列表的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Uses the first character of the stored letter as an int, so the result is its char code.
        return mSortFriends.get(position).getFirstLetter().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // 排除头部
        for (int i = 1; i < getItemCount(); i++) {
            String sortStr = mSortFriends.get(i).getFirstLetter();
            // The stored letter is uppercased before it is compared with the section.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens a screen with no extras from the adapter's context.
     */
    private void startActivity(Class cls) {
        Intent intent = new Intent(mContext, cls);
        mContext.startActivity(intent);
    }

    /**
     * 联系人item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHead;
        TextView mTvName;
        TextView mTvInfo;
        LinearLayout mLlRelation;
        TextView letter;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvHead = (ImageView) itemView.findViewById(R.id.iv_head);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mLlRelation = (LinearLayout) itemView.findViewById(R.id.ll_relationship);
            mTvInfo = (TextView) itemView.findViewById(R.id.tv_information);
            letter = (TextView) itemView.findViewById(R.id.letter);
            // Opens the friend's profile, passing the friend's user id as "otherImId".
            itemView.setOnClickListener((View.OnClickListener) v -> {
                if (!NetworkUtils.isNet(mContext)) {
                    NetworkUtils.intent(mContext);
                    return;
                }
                Intent intent = new Intent(mContext, BasicInfoActivity.class);
                intent.putExtra("otherImId", mSortFriends.get(getAdapterPosition()).getBean().getUserId());
                mContext.startActivity(intent);
            });
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView new_friend_num;
        TextView Tips;
        SearchLayout searchLayout;
        LinearLayout mechanism;
        FrameLayout empty;
        FrameLayout NewFriend;
        FrameLayout blackList;
        FrameLayout myGroup;
        FrameLayout publicNum;

        /**
         * The header registers itself as the click listener for its five tappable areas and
         * dispatches on view id in onClick.
         */
        HeaderHolder(View itemView) {
            super(itemView);
            Tips = itemView.findViewById(R.id.Tips);
            // The empty notice always shows the no-friend text; its visibility is controlled
            // during binding.
            Tips.setText(R.string.no_friend);
            empty = itemView.findViewById(R.id.empty);
            mechanism = itemView.findViewById(R.id.mechanism);
            NewFriend = itemView.findViewById(R.id.NewFriend);
            NewFriend.setOnClickListener(this);

            blackList = itemView.findViewById(R.id.blackList);
            blackList.setOnClickListener(this);

            myGroup = itemView.findViewById(R.id.myGroup);
            myGroup.setOnClickListener(this);

            publicNum = itemView.findViewById(R.id.publicNum);
            publicNum.setOnClickListener(this);

            new_friend_num = itemView.findViewById(R.id.new_friend_num);

            searchLayout = itemView.findViewById(R.id.searchLayout);
            searchLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.NewFriend:
                    if (!NetworkUtils.isNet(mContext)) {
                        NetworkUtils.intent(mContext);
                        break;
                    }
                    // 清除新朋友消息数量
                    FriendDao.getInstance().clearNewInfo(mContext, "10001");
                    startActivity(NewFriendActivity.class);
                    // Only the view is hidden; messageNum keeps its value, so a later full bind
                    // shows that stored count again unless setNewFriendMsg updates it first.
                    new_friend_num.setVisibility(View.GONE);
                    break;
                case R.id.blackList:
                    if (!NetworkUtils.isNet(mContext)) {
                        NetworkUtils.intent(mContext);
                        break;
                    }
                    startActivity(BlackListActivity.class);
                    break;
                case R.id.publicNum:
                    if (!NetworkUtils.isNet(mContext)) {
                        NetworkUtils.intent(mContext);
                        break;
                    }
                    startActivity(PublicNumActivity.class);
                    break;
                case R.id.searchLayout:
                    if (!NetworkUtils.isNet(mContext)) {
                        NetworkUtils.intent(mContext);
                        break;
                    }
                    startActivity(SearchContactActivity.class);
                    break;
                case R.id.myGroup:
                    if (!NetworkUtils.isNet(mContext)) {
                        NetworkUtils.intent(mContext);
                        break;
                    }
                    startActivity(MineGroupActivity.class);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header; all other positions are friend rows, matching the
        // placeholder at index 0.
        if (position == 0) {
            return HEADER;
        } else {
            return 0;
        }
    }
}
