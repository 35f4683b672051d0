/*
 * Lets the user pick friends and organization units, then either add them to an existing chat room
 * or go on to start a new chat, chosen by the status held in CommonPersist. initData reads the
 * login identity and room extras and builds the presenter and adapter; initView binds them and
 * requests organizations, and every organization callback (success, empty or failure) then
 * requests the friend list. Selections sit in CommonPersist, which is cleared on entry and on
 * destroy and re-read on restart. In invite mode, the room creator, or any member when owner
 * approval is off, calls the invite endpoint directly; otherwise a reason dialog leads to a type
 * 916 chat message sent to the creator.
 */
package com.edu.eduapp.function.chat.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.InviteAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.common.CommonDept;
import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.dialog.InviteReasonDialog;
import com.edu.eduapp.event.InviteEvent;
import com.edu.eduapp.event.RefreshRoom;
import com.edu.eduapp.function.chat.create.CreateConfirmActivity;
import com.edu.eduapp.function.homepage.ModelPresenter;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.CreateGroupBean;
import com.edu.eduapp.http.bean.FriendListBean;
import com.edu.eduapp.http.bean.OrganizationTypeBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.util.JsonUtils;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.edu.eduapp.xmpp.xmpp.ListenerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 邀请入群界面
 */

public class InviteActivity extends BaseActivity implements InviteAdapter.AdapterLisenter,
        ModelPresenter.OrganizationListener, ModelPresenter.FriendListener {


    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.sub_title)
    TextView mTvSubTitle;
    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.ll_center)
    LinearLayout mLlCenter;
    @BindView(R.id.tv_center)
    TextView mTvCenter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    @BindView(R.id.cb_choose_all)
    CheckBox mCbChooseAll;
    @BindView(R.id.ll_empty_data)
    LinearLayout emptyData;
    @BindView(R.id.Tips)
    TextView Tips;
    /**
     * Created in initData; its organization and friend results arrive through this activity's
     * listener methods.
     */
    ModelPresenter modelPresenter;

    /**
     * Built in initData, and initView uses it at once, so initView depends on initData having
     * already run.
     */
    private InviteAdapter mAdapter;
    private String roomId;
    private String roomJid;
    /**
     * IM id of the room owner from the "roomCreator" extra; it decides whether an invite needs
     * approval and is the recipient of the approval request.
     */
    private String creator;
    private String loginImId;
    private String loginName;

    @Override
    protected int setLayout() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initView() {
        mTvTitle.setText(R.string.choose_contacts);
        mTvSubTitle.setText(R.string.group_member_max_size);
        mTvSubTitle.setVisibility(View.VISIBLE);

        mIvBack.setOnClickListener(this::onClick);
        mTvCenter.setText(R.string.search_all_contact);
        mBtnCommit.setOnClickListener(this::onClick);
        mLlCenter.setOnClickListener(this::onClick);
        mCbChooseAll.setOnClickListener(this::onClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setAdapterLisenter(this);
        // Runs before any list has loaded, so it shows the count CommonPersist holds right after
        // initData cleared it.
        refreshSelectNum();
        // Starts the load chain: friends are requested only from the organization callbacks, so
        // organization rows are handed to the adapter first.
        modelPresenter.getOrganization(this);

    }

    @Override
    protected boolean isRegisterEventBus() {
        // Opting into EventBus registration is what lets finishState receive InviteEvent.
        return true;
    }

    /**
     * 刷新选择人数
     */
    @Override
    public void refreshSelectNum() {
        // The commit button's count comes from CommonPersist, and the select-all box mirrors
        // whether the adapter reports every row chosen.
        CommonPersist.setNumber(this, mBtnCommit);
        mCbChooseAll.setChecked(mAdapter.getChooseAll());
    }

    /**
     * Adapter callback for opening a department; the room id, JID and creator pass through
     * unchanged, with an empty "code".
     */
    @Override
    public void intentDept(String type, String title) {
        Intent intent = new Intent(this, InviteDepartActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("code", "");
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomJid", roomJid);
        intent.putExtra("roomCreator", creator);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared selection so it does not carry over to the next screen that reads
        // CommonPersist.
        CommonPersist.clearData();
    }

    @Override
    protected void initData() {
        // Cleared again on entry so a selection left by an earlier session is not counted.
        CommonPersist.clearData();
        // The empty view stays hidden until the friend list comes back null or empty.
        emptyData.setVisibility(View.GONE);
        Tips.setText(R.string.no_friend);
        modelPresenter = new ModelPresenter(this);
        modelPresenter.setLife(this);
        mAdapter = new InviteAdapter(this);
        // Account and display name from user preferences; used as the sender of the approval
        // message and as "imId" in a direct invite.
        loginImId = UserSPUtil.getString(this, "imAccount");
        loginName = UserSPUtil.getString(this, "userName");
        roomId = getIntent().getStringExtra("roomId");
        roomJid = getIntent().getStringExtra("roomJid");
        creator = getIntent().getStringExtra("roomCreator");


    }

    @Override
    public void organization(List<OrganizationTypeBean> bean) {
        mAdapter.initOrg(bean);
        modelPresenter.getFriendList(this);
    }

    @Override
    public void emptyOrganization(String info) {
        // Friends are still loaded when there are no organizations, so the list is never blocked
        // on them.
        modelPresenter.getFriendList(this);
    }

    @Override
    public void OrganizationFail(String info) {
        showToast(info);
        // Same as the empty case: the error is shown, but friends are still requested.
        modelPresenter.getFriendList(this);
    }


    @Override
    public void FriendList(List<FriendListBean.DataBean> beanList) {
        dismissPromptDialog();
        mAdapter.initFriend(beanList);
        // Select-all is synced again because the friend rows just changed what "all" covers.
        mCbChooseAll.setChecked(mAdapter.getChooseAll());
        // Shown for a null or empty friend list even if organization rows were loaded.
        if (beanList==null||beanList.size()==0){
            emptyData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void FriendFail(String info) {
        dismissPromptDialog();
        showToast(info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishState(InviteEvent event) {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another screen may have changed CommonPersist while this one was stopped, so all rows
        // and the count are rebound.
        mAdapter.notifyDataSetChanged();
        refreshSelectNum();
    }

    private void onClick(View v) {
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.btn_commit:
                // The 2000 limit is checked before the mode; for example 2001 selected shows the
                // tip and nothing else happens.
                if (CommonPersist.getSelectNumber() > 2000) {
                    showToast(R.string.group_member_max_size_tips);
                    return;
                }

                // Status 2 invites into the current room and status 1 starts a new chat; any other
                // status makes the button do nothing.
                if (CommonPersist.getStatus() == 2) {

                    if (CommonPersist.getSelectNumber() == 0) {
                        showToast(R.string.please_choose_invite);
                        return;
                    }

                    // Per-room flag keyed by the prefix plus roomJid; it reads false when never
                    // stored.
                    boolean isNeedOwnerAllowNormalInviteFriend =
                            PreferenceUtils.getBoolean(InviteActivity.this,
                                    "is_need_owner_allow_normal_invite_friend" + roomJid,
                                    false);
                    // The creator always invites directly, whatever the flag says.
                    if (creator.equals(loginImId)) {
                        inviteFriend();
                    } else {
                        if (isNeedOwnerAllowNormalInviteFriend) {// 需要群主审核
                            showReasonDialog();
                        } else {// 不需要群主审核
                            inviteFriend();
                        }
                    }
                }
                // 发起新聊天
                else if (CommonPersist.getStatus() == 1) {
                    if (CommonPersist.getSelectNumber() == 0) {
                        showToast(R.string.please_choose_select_number);
                        return;
                    }
                    // Opened with no extras.
                    intent.setClass(this, CreateConfirmActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.cb_choose_all:
                // CheckBox toggles itself before the click listener runs, so isChecked() is
                // already the new state.
                if (mCbChooseAll.isChecked()) {
                    mAdapter.setAllChoose();
                } else {
                    mAdapter.cancelAllChoose();
                }
                refreshSelectNum();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_center:
                intent.setClass(this, InviteSearchActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("roomJid", roomJid);
                intent.putExtra("roomCreator", creator);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds comma-joined lists from the shared selection; for example people {a, b} give "a,b".
     * The trailing comma is removed only when something was appended, and department ids and names
     * are built in the same loop so their positions match.
     */
    private void sendInviteMsg(String reason) {
        StringBuilder inviteIds = new StringBuilder();
        StringBuilder codeStr = new StringBuilder();
        StringBuilder codeName = new StringBuilder();
        for (String roomMemberId : CommonPersist.selectPeople) {
            inviteIds.append(roomMemberId).append(",");
        }
        if (!TextUtils.isEmpty(inviteIds)) {
            inviteIds.deleteCharAt(inviteIds.length() - 1);
        }
        for (CommonDept dept : CommonPersist.selectDepts) {
            codeStr.append(dept.getDeptId()).append(",");
            codeName.append(dept.getDeptName()).append(",");
        }
        if (!TextUtils.isEmpty(codeStr)) {
            codeStr.deleteCharAt(codeStr.length() - 1);
        }
        if (!TextUtils.isEmpty(codeName)) {
            codeName.deleteCharAt(codeName.length() - 1);
        }
        ChatMessage chatMessage = new ChatMessage();
        // 916--邀请新成员加入群组需要群主同意的消息
        chatMessage.setType(916);
        chatMessage.setFromUserId(loginImId);
        chatMessage.setToUserId(creator);// 发送给群主
        chatMessage.setFromUserName(loginName);
        // The approval request is sent unencrypted.
        chatMessage.setIsEncrypt(0);
        String json;
        // The reason, department names and department ids go into the JSON object carried as the
        // message's object id.
        json = JsonUtils.initJsonContent(inviteIds.toString(), "", roomJid, "0", reason, codeName.toString(), codeStr.toString());
        chatMessage.setObjectId(json);
        chatMessage.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
        // A random UUID with its dashes removed, giving a 32-character packet id.
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        coreManager.sendChatMessage(creator, chatMessage);

        // A copy of the sent message, retyped as 10 and given a local success text, is saved under
        // the room JID; only when that save succeeds are listeners notified and the screen closed.
        chatMessage = chatMessage.clone(false);
        chatMessage.setType(10);
        chatMessage.setContent(getString(R.string.tip_send_reason_success));
        if (ChatMessageDao.getInstance().saveNewSingleChatMessage(loginImId, roomJid, chatMessage)) {
            ListenerManager.getInstance().notifyNewMesssage(loginImId, roomJid, chatMessage, true);
            showToast(R.string.invite_success);
            finish();
        } else {
            // On a failed save the screen stays open and the request already sent to the creator
            // is not undone.
            showToast(R.string.invite_fail);
            LogUtil.e(getClass(), "保存消息失败!");
        }
    }

    /**
     * 邀请好友
     */
    private void inviteFriend() {
        StringBuilder userImId = new StringBuilder();
        StringBuilder dept = new StringBuilder();
        for (String roomMemberId : CommonPersist.selectPeople) {
            userImId.append(roomMemberId).append(",");
        }
        if (!TextUtils.isEmpty(userImId)) {
            userImId.deleteCharAt(userImId.length() - 1);
        }
        for (CommonDept dept1 : CommonPersist.selectDepts) {
            dept.append(dept1.getDeptId()).append(",");
        }
        if (!TextUtils.isEmpty(dept)) {
            dept.deleteCharAt(dept.length() - 1);
        }

        Map<String, Object> inviteMap = new HashMap<>();
        inviteMap.put("userImId", userImId.toString());
        inviteMap.put("dept", dept.toString());
        inviteMap.put("roomId", roomId);
        inviteMap.put("imId", loginImId);
        // The prompt dialog stays up until one of the two callbacks dismisses it.
        showPromptDialog();
        HttpHelper.getInstance().inviteMember(inviteMap, LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<CreateGroupBean>>() {
                    @Override
                    public void onSuccess(Result<CreateGroupBean> result) {
                        dismissPromptDialog();
                        // Only status 1000 counts as success; any other status shows the server's
                        // message and keeps the screen open.
                        if (result.getStatus() == 1000) {
                            showToast(R.string.invite_success);
                            finish();
                            // RefreshRoom is broadcast after a successful invite so subscribers
                            // can reload room data.
                            EventBus.getDefault().post(new RefreshRoom());
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        showToast(error);
                        dismissPromptDialog();
                    }
                });
    }

    /**
     * An empty reason leaves the dialog open with a toast; a non-empty one dismisses it and sends
     * the approval request, and cancel only dismisses.
     */
    private void showReasonDialog() {
        InviteReasonDialog inviteReasonDialog = new InviteReasonDialog();
        Bundle bundle = new Bundle();
        bundle.putString("text", getString(R.string.input_invite_reason));
        inviteReasonDialog.setArguments(bundle);
        inviteReasonDialog.setListener((v, content) -> {
            if (v.getId() == R.id.define) {
                String reason = content.getText().toString();
                if (TextUtils.isEmpty(reason)) {
                    showToast(R.string.please_input_reason);
                    return;
                }
                inviteReasonDialog.dismiss();
                sendInviteMsg(reason);
            }
            if (v.getId() == R.id.cancel) {
                inviteReasonDialog.dismiss();
            }
        });
        inviteReasonDialog.show(getSupportFragmentManager(), "invite_activity");
    }
}
