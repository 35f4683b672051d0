/*
 * Lets the user pick a recent contact and either forward an existing chat message or send a share
 * card built from the static SHARE_* fields, depending on the useType extra. initData reads the
 * message id, the source chat id and the logged-in account. initView then binds the list and
 * starts loadData, which filters recent contacts into the adapter. Tapping a contact opens a
 * confirmation dialog whose confirm action builds, stores and sends a single-chat message. The
 * group options pass the same extras to ForwardChooseGroup or ForwardCreateNewChat, and a
 * CloseForwardEvent posted from those screens finishes this one too.
 */
package com.edu.eduapp.function.chat.forward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.ForwardAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.dialog.ForwardDialog;
import com.edu.eduapp.event.CloseForwardEvent;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.util.AsyncUtils;
import com.edu.eduapp.xmpp.util.TimeUtils;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForwardActivity extends BaseActivity {
    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.Tips)
    TextView mTvTips;
    @BindView(R.id.tv_choose_group)
    TextView mTvChooseGroup;
    @BindView(R.id.tv_create_group_chat)
    TextView mTvCreateGroupChat;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_empty_data)
    LinearLayout mLlEmptyData;

    private ForwardAdapter mAdapter;
    private String loginImId, loginName;
    /**
     * FORWARD when the extra is missing; it decides both the dialog title and which branch the
     * confirm action in showDialog takes.
     */
    private int useType = 1;
    private String messageId, fromUserId;
    private List<Friend> cacheFriend;//最近联系人的数据
    public static final int FORWARD = 1;//转发 - 消息
    public static final int SHARE = 2;//分享 - 功能页面

    /**
     * 用于分享的数据
     */
    public static String SHARE_URL = "https://fanyi.baidu.com/";
    /**
     * These public mutable fields are read whenever a SHARE message is built, here and in
     * ForwardChooseGroup, so they must hold the share data before either screen confirms.
     */
    public static String SHARE_NAME = "百度一下";
    public static String SHARE_ICON = "";
    public static String SHARE_SERVICE_ID = "";

    /**
     * Must run after initData, which creates mAdapter; the item listener and setAdapter below
     * dereference it.
     */
    @Override
    protected void initView() {
        useType = getIntent().getIntExtra("useType", FORWARD);
        mTvTitle.setText(R.string.choose_contacts);
        mIvBack.setOnClickListener(v -> onClick(v));
        mTvChooseGroup.setOnClickListener(v -> onClick(v));
        mTvCreateGroupChat.setOnClickListener(v -> onClick(v));
        mAdapter.setItemClickListener((v, position) -> {
            Friend friend = mAdapter.getItem(position);
            // A non-zero talk time blocks the forward with a muted toast, and no dialog opens.
            int talkTime = FriendDao.getInstance().getRoomTalkTime(loginImId, friend.getUserId());
            if (talkTime != 0) {
                ToastUtil.show(R.string.muted);
                return;
            }
            showDialog(friend.getUserId(), friend.getNickName());
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadData();
    }

    @Override
    protected void initData() {
        mAdapter = new ForwardAdapter(this);
        messageId = getIntent().getStringExtra("messageId");
        fromUserId = getIntent().getStringExtra("fromUserId");
        loginImId = UserSPUtil.getString(this, "imAccount");
        loginName = UserSPUtil.getString(this, "userName");
    }

    /**
     * 获取最近联系人，去掉公众号、系统好友和自己
     */
    private void loadData() {
        // The first lambda handles failures: it dismisses the prompt dialog and shows a toast on
        // the UI thread.
        AsyncUtils.doAsync(this, e -> {
            AsyncUtils.runOnUiThread(ForwardActivity.this, c -> {
                dismissPromptDialog();
                showToast(R.string.data_exception);
            });
        }, c -> {
            showPromptDialog();
            // The query, filtering and list update all run in a callback scheduled 1500 ms later,
            // and the prompt dialog shown just before stays up until that callback ends.
            c.postDelayed(activity -> {
                cacheFriend = FriendDao.getInstance().getNearlyFriendMsgNew(loginImId);
                // Walking from the end keeps the indices of unvisited entries valid after each
                // removal; entries with user id "10001", status 8, or the logged-in account's own
                // id are dropped.
                for (int i = cacheFriend.size() - 1; i >= 0; i--) {
                    Friend mFriend = cacheFriend.get(i);
                    if (mFriend.getUserId().equals("10001") || mFriend.getStatus() == 8 || loginImId.equals(mFriend.getUserId())) {
                        cacheFriend.remove(mFriend);
                    }
                }
                mAdapter.setData(cacheFriend);
                // The empty view shows only when no contact survives the filter.
                mLlEmptyData.setVisibility(cacheFriend == null || cacheFriend.isEmpty() ? View.VISIBLE : View.GONE);

                dismissPromptDialog();
            }, 1500);
        });
    }

    private void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_choose_group://选择群组
                intent.setClass(this, ForwardChooseGroup.class);
                // fromUserId is passed on as "toUserId" because the next screen needs the original
                // chat's id to find the message by messageId.
                intent.putExtra("toUserId", fromUserId);
                intent.putExtra("messageId", messageId);
                intent.putExtra("useType", useType);
                startActivity(intent);
                break;
            case R.id.tv_create_group_chat://创建新的群聊
                intent.setClass(this, ForwardCreateNewChat.class);
                intent.putExtra("toUserId", fromUserId);
                intent.putExtra("messageId", messageId);
                intent.putExtra("useType", useType);
                startActivity(intent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(CloseForwardEvent event) {
        finish();
    }

    private void showDialog(String id, String name) {
        String mess = useType == FORWARD ? getString(R.string.sure_send_to) : getString(R.string.sure_share_to);
        ForwardDialog forwardDialog = new ForwardDialog();
        Bundle mBundle = new Bundle();
        mBundle.putString("title", mess);
        mBundle.putString("imId", id);
        mBundle.putString("text", name);
        forwardDialog.setArguments(mBundle);
        forwardDialog.setRightLisenter(() -> {
            if (useType == FORWARD) {
                // The original is looked up by logged-in account, source chat and message id; if
                // it is gone, a send-fail toast shows and the screen stays open.
                ChatMessage message = ChatMessageDao.getInstance().findMsgById(loginImId, fromUserId, messageId);
                if (message == null) {
                    LogUtil.e(ForwardActivity.class,"未找到该消息！！！");
                    showToast(R.string.send_fail);
                    return;
                }
                // The stored message is reused: sender, recipient and flags are rewritten for an
                // outgoing copy, and a fresh packet id keeps it distinct from the original.
                message.setFromUserId(loginImId);
                message.setFromUserName(loginName);
                message.setToUserId(id);
                message.setUpload(true);
                message.setMySend(true);
                message.setReSendCount(5);
                message.setSendRead(false);
                message.setIsEncrypt(0);
                message.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
                // A random UUID with its hyphens removed yields a 32-character hex packet id.
                String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                message.setPacketId(uuid);
                // The copy is saved to the local single-chat table under the recipient before it
                // is sent.
                ChatMessageDao.getInstance().saveNewSingleChatMessage(loginImId, id, message);
                coreManager.sendChatMessage(id, message);
                MsgBroadcast.broadcastMsgUiUpdate(ForwardActivity.this);
            } else {
                // The card maps the SHARE_* fields onto existing message fields: name to content,
                // service id to geographicStr, icon to fileTypeName, and URL to objectId.
                ChatMessage message = new ChatMessage();
                message.setType(15);//分享消息的类型
                message.setContent(SHARE_NAME);
                message.setGeographicStr(SHARE_SERVICE_ID);
                message.setFileTypeName(SHARE_ICON);
                message.setObjectId(SHARE_URL);
                message.setFromUserId(loginImId);
                message.setFromUserName(loginName);
                message.setToUserId(id);
                message.setUpload(true);
                message.setMySend(true);
                message.setReSendCount(5);
                message.setSendRead(false);
                message.setIsEncrypt(0);
                message.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
                String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                message.setPacketId(uuid);
                ChatMessageDao.getInstance().saveNewSingleChatMessage(loginImId, id, message);
                coreManager.sendChatMessage(id, message);
                showToast(R.string.edu_share_success);
            }
            // Reached after either branch sends; the early return above skips it when the
            // forwarded message is missing.
            finish();
        });
        forwardDialog.show(getSupportFragmentManager(), "forwardDialog");
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_forward;
    }
}
