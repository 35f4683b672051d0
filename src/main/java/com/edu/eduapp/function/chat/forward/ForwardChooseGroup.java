/*
 * Lets the user pick one of their group chats as the target of a forward or share. initView calls
 * updateRoom, which fetches the room list from the server and stores it through FriendDao. Once
 * storing completes, it joins each stored room when logged in, and loadData reads the rooms back
 * into the adapter. Picking a room opens a confirmation dialog. A share builds a new card message;
 * a forward looks up the original by messageId and toUserId, checks the room's upload rule and the
 * user's role, then sends. After sending, a CloseForwardEvent is posted so ForwardActivity
 * finishes as well.
 */
package com.edu.eduapp.function.chat.forward;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.MineGroupAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.dialog.ForwardDialog;
import com.edu.eduapp.event.CloseForwardEvent;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.RoomMember;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.bean.message.MucRoom;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.db.dao.OnCompleteListener2;
import com.edu.eduapp.xmpp.db.dao.RoomMemberDao;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.ListCallback;
import com.edu.eduapp.xmpp.okhttp.result.ArrayResult;
import com.edu.eduapp.xmpp.util.AsyncUtils;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.edu.eduapp.xmpp.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ForwardChooseGroup extends BaseActivity {
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private MineGroupAdapter mAdapter;
    private String mImId, nickName;
    /**
     * Set only in the forward path of showDialog, for a room with groupStatus 0 and a non-empty
     * local member list; isOk reads it.
     */
    private RoomMember mRoomMember;
    private String messageId;
    private String toUserId;
    private int useType = 1;
    /**
     * Handed to FriendDao.addRooms; it is created with the activity, so it is bound to the main
     * thread's looper.
     */
    private Handler mHandler = new Handler();
    @Override
    protected void initView() {
        // initData must already have run, since the adapter set below is created there.
        useType = getIntent().getIntExtra("useType", ForwardActivity.FORWARD);
        mTvTitle.setText(R.string.choose_group);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        updateRoom();
    }

    @OnClick({R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        mAdapter = new MineGroupAdapter(this);
        messageId = getIntent().getStringExtra("messageId");
        toUserId = getIntent().getStringExtra("toUserId");
        mImId = UserSPUtil.getString(this, "imAccount");
        nickName = UserSPUtil.getString(this, "userName");
        mAdapter.setItemClickListener((v, position) -> {
            // The room is read from the clicked view's tag; a view without a tag is ignored.
            Friend friend = (Friend) v.getTag();
            if (friend == null) {
                return;
            }
            int talkTime = FriendDao.getInstance().getRoomTalkTime(mImId, friend.getUserId());
            if (talkTime != 0) {
                ToastUtil.show(R.string.muted);
                return;
            }
            showDialog(friend.getUserId(), friend.getNickName(), friend.getGroupStatus());
        });
    }

    private boolean isOk() {
        // True only when a member record was loaded and its role is 1 or 2; with no record, the
        // restrictions for ordinary members apply.
        return mRoomMember != null && (mRoomMember.getRole() == 1 || mRoomMember.getRole() == 2);
    }

    private void showDialog(String id, String name, int groupStatus) {
        String mess = useType == ForwardActivity.FORWARD ? getString(R.string.sure_send_to) : getString(R.string.sure_share_to);
        ForwardDialog forwardDialog = new ForwardDialog();
        Bundle mBundle = new Bundle();
        mBundle.putString("title", mess);
        mBundle.putString("imId", id);
        mBundle.putString("text", name);
        forwardDialog.setArguments(mBundle);
        forwardDialog.setRightLisenter(() -> {
            // This branch tests for SHARE, so any other useType, such as the default 1, takes the
            // forward path.
            if (useType == ForwardActivity.SHARE) {
                ChatMessage message = new ChatMessage();
                message.setType(15);//分享消息的类型
                message.setContent(ForwardActivity.SHARE_NAME);
                message.setGeographicStr(ForwardActivity.SHARE_SERVICE_ID);
                message.setFileTypeName(ForwardActivity.SHARE_ICON);
                message.setObjectId(ForwardActivity.SHARE_URL);
                message.setFromUserId(getImId());
                message.setFromUserName(getImName());
                message.setToUserId(id);
                message.setUpload(true);
                message.setMySend(true);
                message.setReSendCount(5);
                message.setSendRead(false);
                message.setIsEncrypt(0);
                message.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
                String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                message.setPacketId(uuid);
                ChatMessageDao.getInstance().saveNewSingleChatMessage(getImId(), id, message);
                // The share skips send() and goes out directly, then CloseForwardEvent closes
                // ForwardActivity and finish closes this screen.
                coreManager.sendMucChatMessage(id, message);
                EventBus.getDefault().post(new CloseForwardEvent());
                finish();
                showToast(R.string.edu_share_success);
            } else {
                // With no messageId, nothing is sent and the confirm action only logs.
                if (TextUtils.isEmpty(messageId)) {
                   LogUtil.e(ForwardChooseGroup.class,"messageId: isEmpty");
                } else {
                   LogUtil.e(getClass(),"instantChatMessage: " + messageId);
                    // toUserId is the chat the original message came from, as passed in by
                    // ForwardActivity.
                    ChatMessage message = ChatMessageDao.getInstance().findMsgById(mImId, toUserId, messageId);
                    if (message == null) {
                        LogUtil.e(ForwardChooseGroup.class,"消息为空！！！！");
                        showToast(R.string.send_fail);
                        return;
                    }
                    // A per-room flag whose key is "is_allow_normal_send_upload" followed by the
                    // room id; a missing entry counts as allowed.
                    boolean allow_normal_sendupload = PreferenceUtils.getBoolean(ForwardChooseGroup.this, "is_allow_normal_send_upload" + id, true);
                    if (groupStatus == 0) {
                        List<RoomMember> roomMemberList = RoomMemberDao.getInstance().getRoomMember(id);
                        if (roomMemberList.size() > 0) {
                            mRoomMember = RoomMemberDao.getInstance().getSingleRoomMember(id, mImId);
                        }
                    }
                    //群内禁止普通成员上传时，只有群主和管理员能转发此类消息
                    if (message.getType() == 9 && allow_normal_sendupload == false && !isOk()) {
                        showToast(R.string.tip_cannot_upload);
                        return;
                    }
                    message.setFromUserId(mImId);
                    message.setFromUserName(nickName);
                    message.setToUserId(id);
                    message.setUpload(true);
                    message.setMySend(true);
                    message.setIsEncrypt(0);
                    message.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
                    String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                    message.setPacketId(uuid);
                    // The forwarded copy is stored locally under the room id before send() pushes
                    // it out.
                    ChatMessageDao.getInstance().saveNewSingleChatMessage(mImId, id, message);
                    send(id, message);
                }
            }
        });
        forwardDialog.show(getSupportFragmentManager(), "forwardDialog");
    }

    public boolean isAuthenticated() {
        if (!coreManager.isLogin()) {
            coreManager.autoReconnect(this);
            return false;
        }
        return false;
    }

    private void send(String id, ChatMessage chatMessage) {
        if (isAuthenticated()) {
            return;
        }
        coreManager.sendMucChatMessage(id, chatMessage);
        // After the group message is sent, a UI-update broadcast goes out; CloseForwardEvent then
        // finishes ForwardActivity and finish closes this screen.
        MsgBroadcast.broadcastMsgUiUpdate(ForwardChooseGroup.this);
        EventBus.getDefault().post(new CloseForwardEvent());
        finish();
    }

    private void loadData() {
        // Failures are logged with the throwable's text and reported with a toast on the UI
        // thread.
        AsyncUtils.doAsync(this, t -> {
            String message = String.valueOf(t);
           LogUtil.e( ForwardChooseGroup.class,"数据加载失败!" + message);
            AsyncUtils.runOnUiThread(ForwardChooseGroup.this, c -> showToast(R.string.data_exception));
        }, c -> {
            List<Friend> roomFriends = FriendDao.getInstance().getRooms(mImId);
            // The database read runs in the async block, and only the adapter update goes through
            // c.uiThread.
            c.uiThread(ctx -> mAdapter.setData(roomFriends));
        });
    }

    private void updateRoom() {
        HashMap<String, String> params = new HashMap<>();
        // Requests the first page (pageIndex 0) of up to 1000 rooms of type 0, using the session's
        // access token.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "0");
        params.put("pageIndex", "0");
        params.put("pageSize", "1000");
        showPromptDialog();
        HttpUtils.get().url(coreManager.getConfig().ROOM_LIST_HIS)
                .params(params)
                .build()
                .execute(new ListCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ArrayResult<MucRoom> result) {
                        // resultCode 1 marks success; any other code shows the server's resultMsg,
                        // and no rooms are stored or listed.
                        if (result.getResultCode() == 1) {
                            // loadData is called only from onCompleted, after addRooms has stored
                            // the rooms, so the adapter reads the updated table.
                            FriendDao.getInstance().addRooms(mHandler, mImId, result.getData(),  new OnCompleteListener2() {
                                @Override
                                public void onLoading(int progress, int max) {

                                }

                                @Override
                                public void onCompleted() {
                                    // Every saved room is joined before the list is shown. When
                                    // not logged in, no room is joined, but the list still loads.
                                    if (coreManager.isLogin()) {
                                        // Each stored room is joined, with its timeSend passed as
                                        // the second argument of joinMucChat.
                                        List<Friend> roomList = FriendDao.getInstance().getAllRooms(mImId);
                                        for (int i = 0; i < roomList.size(); i++) {
                                            coreManager.joinMucChat(roomList.get(i).getUserId(), roomList.get(i).getTimeSend());
                                        }
                                    }
                                    loadData();
                                }
                            });
                        } else {
                            showToast(result.getResultMsg());
                        }
                        // Runs on every onResponse, whatever the resultCode, right after addRooms
                        // has been called.
                        dismissPromptDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error no rooms are loaded, so the list stays empty.
                        showToast(R.string.net_exception);
                        dismissPromptDialog();
                    }
                });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_forward_choose_group;
    }
}
