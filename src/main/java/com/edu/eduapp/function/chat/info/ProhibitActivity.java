/*
 * Shows a chat room's members in a paged list that serves one of four modes, chosen by the
 * "useType" intent extra: muting members, handing ownership to a member, viewing member profiles,
 * or picking a member to mention and returning the choice to the caller. The presenter loads pages
 * and calls back onGroupResponse or onError, which fill or extend the inner adapter; the adapter
 * filters rows by mode and picks a row layout. A row tap stores mSelectedUserId, and the picker,
 * the lift-ban dialog or the transfer dialog then read it together with bannedTime and speakTime
 * to call the server. EventBus events keep rows in sync with mute changes and close the screen
 * when ownership moves.
 */
package com.edu.eduapp.function.chat.info;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.EmptyHolder;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.dialog.NoTitleDialog;
import com.edu.eduapp.event.EventGroupStatus;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.http.bean.RoomMemberBean;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.widget.CircleImageView;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.okhttp.result.Result;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群禁言
 */

public class ProhibitActivity extends BaseActivity implements RoomMemberPresenter.RoomMemberView,
        OnRefreshLoadMoreListener {
    /**
     * Display labels for mute durations; the picker callback matches them against fixed strings,
     * so a label must equal a case in the switch exactly or choosing it sends no new time.
     */
    @BindArray(R.array.banned_time)
    String[] bannedTimes;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.recyclerView)
    RecyclerView    recyclerView;
    /**
     * Holds every row, including the synthetic "all members" and empty rows, and reads useType and
     * myImId from the enclosing activity.
     */
    private ProhibitAdapter adapter;
    //1-禁言 2-群主 3-查看信息
    private        int            useType            = 1;
    /**
     * Request code for the search screen; a RESULT_OK reply on it is passed back to this screen's
     * own caller.
     */
    private static final int            REQUEST_CODE_SEND_AT = 13;
    private              String         roomId;
    private              String         roomJid;
    private              RoomMemberPresenter presenter;
    /**
     * Page to request next; reset to 1 on refresh, raised by load-more and lowered again when a
     * page request fails.
     */
    private              int            page               = 1;
    private              int            pageSize           = 20;
    private OptionsPickerView<String> pickerView;
    /**
     * End of the mute sent as talkTime: current time plus the chosen duration, or -1 to ask the
     * server to lift the mute.
     */
    private              long           bannedTime         = 0;
    /**
     * Mute length in seconds sent as speakTimeSteamp and shown on the row, or -1 together with
     * bannedTime for a lift.
     */
    private              long           speakTime          = 0;
    /**
     * Seconds in a day (86400); the shorter durations are fractions of it, e.g. 86400 / 48 = 1800
     * for thirty minutes.
     */
    private              long oneDay = 60 * 60 * 24;
    /**
     * Member picked by the last row tap, taken from baseInfo.imId; the picker, transfer and lift
     * callbacks all act on this field, so they depend on that tap happening first.
     */
    private String mSelectedUserId;
    private String myImId;

    /**
     * Values for useType. PROHIBIT is the default when the extra is missing; SEND_AT turns the
     * list into a mention picker with an "all members" row on top.
     */
    public static final int PROHIBIT      = 1;
    public static final int GROUP_OWNER   = 2;
    public static final int LOOK_GROUP    = 3;
    public static final int SEND_AT       = 4;

    @Override
    protected int setLayout() {
        return R.layout.activity_prohibit;

    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        // The presenter gets this activity both as context and as the view that receives
        // onGroupResponse and onError.
        presenter = new RoomMemberPresenter(this, this);
        presenter.setLife(this);
        roomId = getIntent().getStringExtra("roomId");
        roomJid = getIntent().getStringExtra("roomJid");
        // Must be read before initView, since the title, the row layouts and the adapter's
        // filtering all branch on it.
        useType = getIntent().getIntExtra("useType", PROHIBIT);
        myImId = getImId();
    }

    @Override
    protected void initView() {
        if(useType == LOOK_GROUP){
            title.setText(R.string.room_member);
        }else{
            title.setText(R.string.choose_group_member);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProhibitAdapter();
        recyclerView.setAdapter(adapter);
        // With a short first page, load-more stays off, so a list that fits on screen never asks
        // for page 2.
        refresh.setEnableLoadMoreWhenContentNotFull(false);
        refresh.setOnRefreshLoadMoreListener(this);
        // The prompt dialog stays up until finishRefresh runs from either the success or the error
        // callback.
        showPromptDialog();
        presenter.getMembers(roomId, page, pageSize);
    }

    @OnClick({R.id.img_back, R.id.searchLayout})
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        }else if(view.getId() == R.id.searchLayout){
            Intent intent = new Intent(ProhibitActivity.this, SearchProhibitActivity.class);
            intent.putExtra("roomId", roomId);
            intent.putExtra("roomJid", roomJid);
            intent.putExtra("useType", useType);
            // Started for a result so that a member picked on the search screen can be passed
            // straight back to this screen's caller.
            startActivityForResult(intent, REQUEST_CODE_SEND_AT);
        }
    }


    @Override
    public void onGroupResponse(RoomMemberBean roomMemberBean) {
        finishRefresh();
        // The first page replaces the whole list; later pages append, and an empty later page ends
        // paging with the no-more-data footer.
        if (page == 1) {
            adapter.initData(roomMemberBean.members);
        } else {
            if (roomMemberBean == null || roomMemberBean.members.size() == 0) {
                refresh.finishLoadMoreWithNoMoreData();
            } else {
                adapter.addData(roomMemberBean.members);
            }
        }
    }

    @Override
    public void onError(String error) {
        // Stepping page back means the next load-more asks for the page that failed instead of
        // skipping it.
        if (page > 1) {
            page--;
        }
        showToast(error);
        finishRefresh();
    }

    private void finishRefresh() {
        dismissPromptDialog();
        // The prompt dialog is dismissed before this check, so even when the refresh view is null
        // the spinner is still closed.
        if (refresh == null) {
            return;
        }
        refresh.finishRefresh();
        refresh.finishLoadMore();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        page += 1;
        presenter.getMembers(roomId, page, pageSize);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        presenter.getMembers(roomId, page, pageSize);
    }

    private void showPickerView() {
        // Built again on each call; the listener gets the chosen index, maps its label to an
        // absolute end time and a duration, then sends the mute for mSelectedUserId.
        pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            switch (bannedTimes[options1]) {
                case "30分钟":
                    // Example: "30分钟" gives bannedTime = now + 86400 / 48 = now + 1800 and
                    // speakTime = 1800.
                    bannedTime = TimeUtils.sk_time_current_time() + (oneDay / 48);
                    speakTime = 60 * 30;
                    break;
                case "1小时":
                    bannedTime = TimeUtils.sk_time_current_time() + (oneDay / 24);
                    speakTime = 60 * 60;
                    break;
                case "1天":
                    bannedTime = TimeUtils.sk_time_current_time() + oneDay;
                    speakTime = 60 * 60 * 24;
                    break;
                case "3天":
                    bannedTime = TimeUtils.sk_time_current_time() + (oneDay * 3);
                    speakTime = 60 * 60 * 24 * 3;
                    break;
                case "1周":
                    bannedTime = TimeUtils.sk_time_current_time() + (oneDay * 7);
                    speakTime = 60 * 60 * 24 * 7;
                    break;
                case "1个月":
                    bannedTime = TimeUtils.sk_time_current_time() + (oneDay * 30);
                    speakTime = 60 * 60 * 24 * 30;
                    break;
            }
            // bannedTime is a field, so it is 0 here only when no label matched and no earlier
            // choice or lift set it.
            if (bannedTime == 0) {
                showToast(R.string.please_choose_banned_time);
            } else {
                muted(mSelectedUserId);
            }

        }).isAlphaGradient(false)
                .setLineSpacingMultiplier(3.0f)
                .setSelectOptions(0)
                .setItemVisibleCount(5)
                .setLayoutRes(R.layout.selcet_opition_layout, v -> {
                    TextView title = v.findViewById(R.id.title);
                    title.setText(R.string.choose_banned_time);
                    TextView cancelLeave = v.findViewById(R.id.cancel);
                    TextView confirmLeave = v.findViewById(R.id.select);
                    cancelLeave.setOnClickListener(view -> pickerView.dismiss());
                    confirmLeave.setOnClickListener(view -> {
                        pickerView.dismiss();
                        // returnData hands the current selection to the listener above, which then
                        // sends the mute request.
                        pickerView.returnData();
                    });
                }).build();
        pickerView.setPicker(Arrays.asList(bannedTimes));
        pickerView.show();
    }

    /**
     * One endpoint both sets and lifts a mute: a lift sends -1 for both time values, and the
     * response handler tells the cases apart by those same fields, so they must not change while
     * the request is pending.
     */
    private void muted(final String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("userId", userId);
        params.put("talkTime", String.valueOf(bannedTime));
        params.put("speakTimeSteamp", String.valueOf(speakTime));
        showPromptDialog();
        HttpUtils.get().url(coreManager.getConfig().ROOM_MEMBER_UPDATE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        dismissPromptDialog();
                        if (Result.checkSuccess(ProhibitActivity.this, result)) {
                            // The -1 pair is set only by the lift dialog in ProhibitHolder; any
                            // other values count as a new mute and update the row's remaining-time
                            // label.
                            if(bannedTime==-1&&speakTime==-1){
                                showToast(R.string.banned_clear_success);
                                adapter.setClearProhibit(userId);
                            }else{
                                showToast(R.string.banned_success);
                                adapter.setProhibitStatus(userId,speakTime);
                                pickerView.dismiss();
                            }
                        } else {
                            showToast(result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        showToast(R.string.net_exception);
                    }
                });
    }

    /**
     * Hands room ownership to mSelectedUserId. On success the local friend record's room creator
     * is updated and a 10002 group-status event is posted, which this activity also receives.
     */
    private void transferGroup() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("toUserId", mSelectedUserId);
        showPromptDialog();
        HttpUtils.get().url(coreManager.getConfig().ROOM_TRANSFER)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        dismissPromptDialog();
                        // Here success is judged only by result code 1, and any other code shows a
                        // generic data error instead of the server message.
                        if (result.getResultCode() == 1) {
                            showToast(R.string.transfer_success);
                            FriendDao.getInstance().updateRoomCreateUserId(coreManager.getSelf().getUserId(), roomJid, mSelectedUserId);
                            // Status 10002 is the same one helloEventBus finishes on.
                            EventBus.getDefault().post(new EventGroupStatus(10002, 0));
                            finish();
                        } else {
                            showToast(R.string.data_exception);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        showToast(R.string.net_exception);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(EventGroupStatus message) {
        // Only status 10002 is handled; every other status is ignored.
        switch (message.getWhichStatus()) {
            case 10002:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void prohibitEvent(ProhibitEvent message) {
        // Mute changes posted by other screens: status 0 marks a user muted for the given seconds,
        // 1 clears the mute, 2 closes this screen.
        if(message.getStatus()==0){
            adapter.setProhibitStatus(message.getUserId(),message.getSpeakTime());
        }else if(message.getStatus()==1){
            adapter.setClearProhibit(message.getUserId());
        }else if(message.getStatus()==2){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from the search screen is forwarded; a cancelled search leaves
        // this list open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SEND_AT) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public class ProhibitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Row view types: DEFAULT rows are members, ALL_MEMBER is the mention-everyone row, EMPTY
         * is the placeholder; onCreateViewHolder treats any other value as EMPTY.
         */
        private static final int DEFAULT    = 1000;
        private static final int ALL_MEMBER = 1500;
        private static final int EMPTY      = 2000;
        private List<RoomMemberBean.MembersBean> data = new ArrayList<>();

        /**
         * Filters the list passed in, then copies it. In mute and transfer modes the first role-1
         * member (the owner) is dropped; in mention mode the user's own entry is dropped and an
         * "all members" row goes first. In view mode an empty page gets no placeholder row.
         */
        public void initData(List<RoomMemberBean.MembersBean> datas) {
            data.clear();
            if (useType == PROHIBIT || useType == GROUP_OWNER) {
                for (RoomMemberBean.MembersBean member : datas) {
                    if (member.role == 1) {
                        // The break right after remove is required: going on with the for-each
                        // over a list that was just changed would throw
                        // ConcurrentModificationException.
                        datas.remove(member);
                        break;
                    }
                }
                // For example, a room whose only member is the owner comes back with one entry,
                // loses it here and shows the empty placeholder instead.
                if (datas.size() == 0) {
                    setEmpty();
                    return;
                }
            }

            if (useType == SEND_AT) {
                for (RoomMemberBean.MembersBean member : datas) {
                    if (member.userId.equals(myImId)) {
                        datas.remove(member);
                        break;
                    }
                }
                if (datas.size() == 0) {
                    setEmpty();
                    return;
                }
                RoomMemberBean.MembersBean membersBean = new RoomMemberBean.MembersBean();
                membersBean.viewType = ALL_MEMBER;
                // Index 0 becomes the mention-everyone row, so real members start at position 1 in
                // this mode.
                datas.add(0, membersBean);
            }
            data.addAll(datas);
            notifyDataSetChanged();
        }

        public void addData(List<RoomMemberBean.MembersBean> datas) {
            // Later pages drop only the user's own entry, with the same single remove and break as
            // initData; no owner filtering and no placeholder row here.
            if (useType == SEND_AT) {
                for (RoomMemberBean.MembersBean bb : datas) {
                    if (bb.userId.equals(myImId)) {
                        datas.remove(bb);
                        break;
                    }
                }
            }
            data.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Appends without clearing; initData has already cleared the list before calling this.
         */
        public void setEmpty() {
            RoomMemberBean.MembersBean element = new RoomMemberBean.MembersBean();
            element.viewType = EMPTY;
            data.add(element);
            notifyDataSetChanged();
        }

        /**
         * Resets status and duration on the first row whose userId matches and stops there; an
         * unknown id changes nothing.
         */
        void setClearProhibit(String userId){
            for(int i=0;i<data.size();i++){
                if(userId.equals(data.get(i).userId)){
                    data.get(i).talkStatus=0;
                    data.get(i).speakTimeSteamp=0;
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        /**
         * Unlike setClearProhibit, this goes on scanning and updates every row with a matching
         * userId.
         */
        void setProhibitStatus(String userId ,long speakTime){
            for(int i=0;i<data.size();i++){
                if(userId.equals(data.get(i).userId)){
                    data.get(i).talkStatus=1;
                    data.get(i).speakTimeSteamp=speakTime;
                    notifyItemChanged(i);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            // Member rows use the layout with mute status and lift button only in mute mode; every
            // other mode uses the plain member layout.
            if (viewType == DEFAULT) {
                if (useType == PROHIBIT) {
                    v = getLayoutInflater().inflate(R.layout.public_item_friend_room_prohibit, parent, false);
                    return new ProhibitHolder(v);
                } else {
                    v = getLayoutInflater().inflate(R.layout.public_item_friend_room, parent, false);
                    return new ItemHolder(v);
                }

            } else if (viewType == ALL_MEMBER) {
                v = getLayoutInflater().inflate(R.layout.item_select_all_member, parent, false);
                return new AtAllHolder(v);
            } else {
                v = getLayoutInflater().inflate(R.layout.empty_no_data_layout, parent, false);
                return new EmptyHolder(v);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return data.get(position).viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // AtAllHolder rows need no binding, so they fall through every branch below.
            RoomMemberBean.MembersBean m = data.get(position);
            if (holder instanceof EmptyHolder) {
                ((EmptyHolder) holder).Tips.setText(R.string.no_group_members);
            } else if (holder instanceof ItemHolder) {
                AvatarHelper.getInstance().displayAvatar(m.userId, ((ItemHolder) holder).headPortrait, true);
                RoomMemberBean.BaseInfoBean baseInfoBean = m.baseInfo;
                if (baseInfoBean != null) {
                    RoleUtil.addRole(context, baseInfoBean.roleList, ((ItemHolder) holder).relationship);
                    ((ItemHolder) holder).information.setText(baseInfoBean.depeName);
                    // Role 1 is labelled as group owner by adding the localized owner text in
                    // brackets after the name.
                    if (m.role == 1) {
                        ((ItemHolder) holder).userName.setText(baseInfoBean.name + "(" + getString(R.string.group_owner) + ")");
                    } else {
                        ((ItemHolder) holder).userName.setText(baseInfoBean.name);
                    }
                }
            } else if (holder instanceof ProhibitHolder) {
                AvatarHelper.getInstance().displayAvatar(m.userId, ((ProhibitHolder) holder).headPortrait, true);
                RoomMemberBean.BaseInfoBean baseInfoBean = m.baseInfo;
                if (baseInfoBean != null) {
                    RoleUtil.addRole(context, baseInfoBean.roleList, ((ProhibitHolder) holder).relationship);
                    ((ProhibitHolder) holder).information.setText(baseInfoBean.depeName);
                    if (m.role == 1) {
                        ((ProhibitHolder) holder).userName.setText(baseInfoBean.name + "(" + getString(R.string.group_owner) + ")");
                    } else {
                        ((ProhibitHolder) holder).userName.setText(baseInfoBean.name);
                    }
                }
                // talkStatus 0 means not muted, which hides both the status label and the lift
                // button; any other value shows the label with the remaining time formatted from
                // speakTimeSteamp.
                if(m.talkStatus==0){
                    ((ProhibitHolder) holder).prohibit.setVisibility(View.GONE);
                    ((ProhibitHolder) holder).remove.setVisibility(View.GONE);
                }else{
                    ((ProhibitHolder) holder).prohibit.setVisibility(View.VISIBLE);
                    ((ProhibitHolder) holder).remove.setVisibility(View.VISIBLE);
                    ((ProhibitHolder) holder).prohibit.setText("已禁言"+ TimeUtil.getMutedTime(String.valueOf(m.speakTimeSteamp)));
                }
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }


        public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.headPortrait)
            CircleImageView headPortrait;
            @BindView(R.id.userName)
            TextView        userName;
            @BindView(R.id.information)
            TextView        information;
            @BindView(R.id.relationship)
            LinearLayout    relationship;

            ItemHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
                v.setOnClickListener(this);
                headPortrait.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    // A row with no baseInfo throws here; the catch below turns that into a
                    // data-error toast rather than a crash.
                    mSelectedUserId = data.get(getAdapterPosition()).baseInfo.imId;
                    // In view mode only an avatar tap opens the profile; a tap elsewhere on the
                    // row reaches the switch, which has no case for LOOK_GROUP, so nothing
                    // happens.
                    if (v.getId() == R.id.headPortrait &&
                            useType == LOOK_GROUP) {
                        Intent intent = new Intent(context, BasicInfoActivity.class);
                        intent.putExtra("otherImId", mSelectedUserId);
                        startActivity(intent);
                        return;
                    }
                    switch (useType) {
                        case PROHIBIT:
                            showPickerView();
                            break;
                        case GROUP_OWNER:
                            NoTitleDialog dialog = new NoTitleDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("text", getString(R.string.sure_trans_manager));
                            dialog.setArguments(bundle);
                            dialog.setLeftLisenter(() -> dialog.dismiss());
                            // Confirming sends the transfer for the member stored in
                            // mSelectedUserId just above.
                            dialog.setRightLisenter(() -> {
                                transferGroup();
                            });
                            dialog.show(getSupportFragmentManager(), "transManager");
                            break;
                        case SEND_AT:
                            Intent intent = new Intent();
                            // Type 0 tells the caller to mention everyone; type 1 comes with the
                            // chosen member as a Serializable extra.
                            if (getAdapterPosition() == 0) {
                                intent.putExtra("type", 0);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                intent.putExtra("selectMember", (Serializable) data.get(getAdapterPosition()));
                                intent.putExtra("type", 1);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            break;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onClick: " + e.getMessage());
                    showToast(R.string.data_exception);
                }
            }
        }

        /**
         * The mention-everyone row; a tap returns type 0 with no member, the same reply as
         * position 0 in ItemHolder.
         */
        public class AtAllHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            AtAllHolder(View v) {
                super(v);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", 0);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        public class ProhibitHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.headPortrait)
            CircleImageView headPortrait;
            @BindView(R.id.userName)
            TextView        userName;
            @BindView(R.id.information)
            TextView        information;
            @BindView(R.id.relationship)
            LinearLayout    relationship;
            @BindView(R.id.remove)
            TextView        remove;
            @BindView(R.id.prohibit)
            TextView        prohibit;


            /**
             * Both the row and its lift button route to onClick, which branches on the view id.
             */
            ProhibitHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
                v.setOnClickListener(this);
                remove.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    mSelectedUserId = data.get(getAdapterPosition()).baseInfo.imId;
                    // The lift button asks for confirmation first; confirming sets both time
                    // fields to -1 so muted sends a lift and its response clears the row.
                    if (v.getId() == R.id.remove) {
                        NoTitleDialog dialog = new NoTitleDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("text", getString(R.string.whether_to_lift_the_ban));
                        dialog.setArguments(bundle);
                        dialog.setLeftLisenter(() -> dialog.dismiss());
                        dialog.setRightLisenter(() -> {
                            bannedTime=-1;
                            speakTime=-1;
                            muted(mSelectedUserId);
                        });
                        dialog.show(getSupportFragmentManager(), "transManager");
                    }else{
                        // A tap anywhere else on the row opens the duration picker to mute, or
                        // re-mute, the selected member.
                        showPickerView();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onClick: " + e.getMessage());
                    showToast(R.string.data_exception);
                }
            }
        }
    }
}
