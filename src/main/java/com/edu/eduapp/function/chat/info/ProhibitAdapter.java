/*
 * Member list used for search results in the group management pages. Its behaviour depends on
 * useType, which must be set before data is loaded, because filtering in addFiltered and the row
 * layout in onCreateViewHolder both read it. Clicks go to onMemberClick, which opens a profile,
 * returns the member to the caller page, or asks for confirmation and then reports to the
 * AdapterListener. Rows can be updated in place through setProhibitStatus and setClearProhibit.
 * When nothing is left after filtering, the list holds a single EMPTY placeholder row.
 */
package com.edu.eduapp.function.chat.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.EmptyHolder;
import com.edu.eduapp.dialog.NoTitleDialog;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.http.bean.RoomMemberBean;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索群成员的结果列表（SearchProhibitActivity），用途和 ProhibitActivity 相同：
 * 1 禁言（点成员选禁言时长，点"解除"解除禁言），2 转让群主，3 查看成员，4 选择要 @ 的成员。
 * 禁言通过 {@link AdapterListener#prohibit} 交给页面：参数是禁言截止时间（秒）和禁言时长（秒），解除时两个都是 -1。
 */
public class ProhibitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type tags returned by getItemViewType; any row not marked EMPTY is drawn as a member.
     */
    private static final int DEFAULT = 1000;
    private static final int EMPTY = 2000;
    /**
     * Seconds in a day; BANNED_SECONDS divides and multiplies it, e.g. ONE_DAY / 48 = 1800 and
     * ONE_DAY * 7 = 604800.
     */
    private static final long ONE_DAY = 60 * 60 * 24;
    /**
     * banned_time 各项（30分钟、1小时、1天、3天、1周、1个月）对应的时长（秒），按下标取。
     */
    private static final long[] BANNED_SECONDS = {ONE_DAY / 48, ONE_DAY / 24, ONE_DAY, ONE_DAY * 3, ONE_DAY * 7, ONE_DAY * 30};

    private final Context context;
    private final List<RoomMemberBean.MembersBean> data = new ArrayList<>();
    private AdapterListener listener;
    private FragmentManager manager;
    private String myImId;
    /**
     * Defaults to PROHIBIT, so a caller that never sets a type gets mute behaviour and the mute
     * layout.
     */
    private int useType = ProhibitActivity.PROHIBIT;
    private boolean isSearch;
    /**
     * Labels for the duration dialog. Their order must match BANNED_SECONDS, because the chosen
     * index is used directly.
     */
    private String[] bannedTimes = new String[0];

    public ProhibitAdapter(Context context) {
        this.context = context;
    }

    public void setAdapterListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }

    public void setMyImId(String myImId) {
        this.myImId = myImId;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    /**
     * 搜索结果里群主也列出来（不能对群主操作），选 @ 时不列自己。
     */
    public void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    public void setBannedTimes(String[] bannedTimes) {
        // A null array becomes empty, so the dialog still opens, just with no choices.
        this.bannedTimes = bannedTimes == null ? new String[0] : bannedTimes;
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void initData(List<RoomMemberBean.MembersBean> list) {
        data.clear();
        addFiltered(list);
        // If filtering removes every member, e.g. the only member is the owner, the placeholder
        // row is shown instead of a blank list.
        if (data.isEmpty()) {
            setEmpty();
            return;
        }
        notifyDataSetChanged();
    }

    public void addData(List<RoomMemberBean.MembersBean> list) {
        // 去掉之前的空行
        if (data.size() == 1 && data.get(0).viewType == EMPTY) {
            // Cleared only when the sole row is the placeholder, so appending to a real list keeps
            // what is already there.
            data.clear();
        }
        addFiltered(list);
        notifyDataSetChanged();
    }

    private void addFiltered(List<RoomMemberBean.MembersBean> list) {
        if (list == null) {
            return;
        }
        for (RoomMemberBean.MembersBean member : list) {
            // When picking someone to @, the current user is never listed.
            if (useType == ProhibitActivity.SEND_AT && myImId != null && myImId.equals(member.userId)) {
                continue;
            }
            // Outside search, the owner (role 1) is left out of the mute and transfer lists.
            // Search results keep the owner, and onMemberClick then ignores clicks on that row.
            if (!isSearch && (useType == ProhibitActivity.PROHIBIT || useType == ProhibitActivity.GROUP_OWNER)
                    && member.role == 1) {
                continue;
            }
            data.add(member);
        }
    }

    public void setEmpty() {
        data.clear();
        // The placeholder is a blank member whose only meaningful field is viewType.
        RoomMemberBean.MembersBean empty = new RoomMemberBean.MembersBean();
        empty.viewType = EMPTY;
        data.add(empty);
        notifyDataSetChanged();
    }

    /**
     * 解除了 userId 的禁言。
     */
    public void setClearProhibit(String userId) {
        // Every row with this userId is reset, so duplicates stay consistent. Status 0 hides the
        // mute labels at the next bind.
        for (int i = 0; i < data.size(); i++) {
            if (userId != null && userId.equals(data.get(i).userId)) {
                data.get(i).talkStatus = 0;
                data.get(i).speakTimeSteamp = 0;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * userId 被禁言，speakTime 为禁言时长（秒）。
     */
    public void setProhibitStatus(String userId, long speakTime) {
        for (int i = 0; i < data.size(); i++) {
            if (userId != null && userId.equals(data.get(i).userId)) {
                // talkStatus 1 makes onBindViewHolder show the mute label and the lift button for
                // this row.
                data.get(i).talkStatus = 1;
                data.get(i).speakTimeSteamp = speakTime;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).viewType == EMPTY ? EMPTY : DEFAULT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == EMPTY) {
            return new EmptyHolder(inflater.inflate(R.layout.empty_no_data_layout, parent, false));
        }
        // Only the mute layout has the prohibit and remove views. With other layouts those fields
        // are null, which onBindViewHolder checks for.
        int layout = useType == ProhibitActivity.PROHIBIT ? R.layout.public_item_friend_room_prohibit
                : R.layout.public_item_friend_room;
        return new MemberHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).Tips.setText(R.string.no_group_members);
            return;
        }
        MemberHolder h = (MemberHolder) holder;
        RoomMemberBean.MembersBean m = data.get(position);
        // The avatar is looked up by userId, not by imIdOf, even though clicks use imIdOf.
        AvatarHelper.getInstance().displayAvatar(m.userId, h.headPortrait, true);
        h.relationship.removeAllViews();
        RoomMemberBean.BaseInfoBean info = m.baseInfo;
        if (info != null) {
            RoleUtil.addRole(context, info.roleList, h.relationship);
            h.information.setText(info.depeName);
            // The owner's name gets a suffix, e.g. "Lee(group owner)", so the owner can be told
            // apart in search results where that row is kept.
            h.userName.setText(m.role == 1 ? info.name + "(" + context.getString(R.string.group_owner) + ")" : info.name);
        } else {
            h.information.setText("");
            h.userName.setText(m.userId);
        }
        // Runs only for the mute layout. A non-zero talkStatus shows both the remaining-time label
        // and the lift button.
        if (h.prohibit != null && h.remove != null) {
            if (m.talkStatus == 0) {
                h.prohibit.setVisibility(View.GONE);
                h.remove.setVisibility(View.GONE);
            } else {
                h.prohibit.setVisibility(View.VISIBLE);
                h.remove.setVisibility(View.VISIBLE);
                h.prohibit.setText(context.getString(R.string.chat_muted_for) + TimeUtil.getMutedTime(String.valueOf(m.speakTimeSteamp)));
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private String imIdOf(RoomMemberBean.MembersBean member) {
        // Prefers the profile's imId and falls back to userId when there is no profile or its imId
        // is null.
        return member.baseInfo != null && member.baseInfo.imId != null ? member.baseInfo.imId : member.userId;
    }

    private void onMemberClick(View v, int position) {
        // getAdapterPosition can be -1 while a row is being removed or rebound; such clicks are
        // dropped.
        if (position < 0 || position >= data.size()) {
            return;
        }
        RoomMemberBean.MembersBean member = data.get(position);
        String userId = imIdOf(member);
        // Viewing a profile does not check for the owner or self, so anyone listed can be opened.
        if (useType == ProhibitActivity.LOOK_GROUP) {
            Intent intent = new Intent(context, BasicInfoActivity.class);
            intent.putExtra("otherImId", userId);
            context.startActivity(intent);
            return;
        }
        if (useType == ProhibitActivity.SEND_AT) {
            if (context instanceof Activity) {
                Intent intent = new Intent();
                // The member object is returned as a Serializable with type 1, and the hosting
                // activity finishes with RESULT_OK.
                intent.putExtra("selectMember", (Serializable) member);
                intent.putExtra("type", 1);
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }
            return;
        }
        // 不能对群主禁言或把群转让给群主自己
        if (member.role == 1 || (myImId != null && myImId.equals(userId))) {
            return;
        }
        if (useType == ProhibitActivity.GROUP_OWNER) {
            confirm(context.getString(R.string.sure_trans_manager), () -> {
                if (listener != null) {
                    listener.transfer(userId);
                }
            });
        } else if (useType == ProhibitActivity.PROHIBIT) {
            // In the mute layout the remove button also routes here, so the clicked view's id
            // tells lifting a mute apart from choosing a duration.
            if (v.getId() == R.id.remove) {
                confirm(context.getString(R.string.whether_to_lift_the_ban), () -> {
                    if (listener != null) {
                        // -1 for both time values is how the listener recognises a lift rather
                        // than a new mute.
                        listener.prohibit(userId, -1, -1);
                    }
                });
            } else {
                chooseBannedTime(userId);
            }
        }
    }

    /**
     * 选择禁言时长，按选中的下标换算（不依赖显示的文字）。
     */
    private void chooseBannedTime(String userId) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.choose_banned_time)
                .setItems(bannedTimes, (dialog, which) -> {
                    // Ignores indices beyond BANNED_SECONDS, e.g. a seventh label in bannedTimes,
                    // instead of reading past the array.
                    if (which < 0 || which >= BANNED_SECONDS.length) {
                        return;
                    }
                    // Example: picking index 2 gives duration 86400 s, and endTime is the current
                    // time in seconds plus 86400.
                    long duration = BANNED_SECONDS[which];
                    long endTime = TimeUtils.sk_time_current_time() + duration;
                    if (listener != null) {
                        listener.prohibit(userId, endTime, duration);
                    }
                })
                .show();
    }

    private void confirm(String text, NoTitleDialog.Lisenter onSure) {
        // With no FragmentManager there is no way to show the dialog, so the action runs at once
        // without confirmation.
        if (manager == null) {
            onSure.onClick();
            return;
        }
        NoTitleDialog dialog = new NoTitleDialog();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        dialog.setArguments(bundle);
        // The cancel button gets an empty listener, so cancelling does nothing.
        dialog.setLeftLisenter(() -> {
        });
        dialog.setRightLisenter(onSure);
        dialog.show(manager, "prohibit");
    }

    private class MemberHolder extends RecyclerView.ViewHolder {
        ImageView headPortrait;
        TextView userName;
        TextView information;
        LinearLayout relationship;
        TextView remove;
        TextView prohibit;

        MemberHolder(View v) {
            super(v);
            headPortrait = v.findViewById(R.id.headPortrait);
            userName = v.findViewById(R.id.userName);
            information = v.findViewById(R.id.information);
            relationship = v.findViewById(R.id.relationship);
            remove = v.findViewById(R.id.remove);
            prohibit = v.findViewById(R.id.prohibit);
            // Both the whole row and the remove button call onMemberClick with the holder's
            // current position; onMemberClick tells them apart by view id.
            v.setOnClickListener(view -> onMemberClick(view, getAdapterPosition()));
            if (remove != null) {
                remove.setOnClickListener(view -> onMemberClick(view, getAdapterPosition()));
            }
        }
    }

    /**
     * Implemented by the hosting page, which does the actual network work; the adapter only
     * reports which member and which durations were chosen.
     */
    public interface AdapterListener {
        /**
         * @param userId   成员的 IM 账号
         * @param endTime  禁言截止时间（秒），解除禁言为 -1
         * @param duration 禁言时长（秒），解除禁言为 -1
         */
        void prohibit(String userId, long endTime, long duration);

        void transfer(String userId);
    }
}
