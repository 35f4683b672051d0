/*
 * Lets the user pick a contact and then either forwards an existing chat message to them or sends
 * them a share card. The screen fills a friend list and one row per organization type from
 * ForwardPresenter callbacks. The organization rows and the search bar open further pickers,
 * passing on messageId, toUserId and useType. Choosing a friend with an IM id opens a confirm
 * dialog whose confirm action forwards or shares. After sending, a CloseForwardEvent is posted,
 * which this screen subscribes to and answers by finishing.
 */
package com.edu.eduapp.function.chat.forward;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.ForwardNewChatAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.dialog.ForwardDialog;
import com.edu.eduapp.event.CloseForwardEvent;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.other.ContactUtil;
import com.edu.eduapp.http.bean.FriendListBean;
import com.edu.eduapp.http.bean.OrganizationTypeBean;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.edu.eduapp.xmpp.util.TimeUtils;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新建聊天
 */

public class ForwardCreateNewChat extends BaseActivity implements ForwardPresenter.ForwardView, OnItemClickListener {
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.tv_center)
    TextView mTvCenter;
    @BindView(R.id.ll_center)
    LinearLayout mLlCenter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.ll_type)
    LinearLayout mLlTypeContacts;    //类型
    /**
     * loginUserId keys the organization-type request, loginImId keys the friend list and is the
     * sender of every outgoing message, and loginName becomes the sender name.
     */
    private String loginUserId;
    private String loginImId;
    private String loginName;

    private ForwardNewChatAdapter adapter;
    private ForwardPresenter presenter;
    /**
     * messageId and toUserId locate the message to forward in the local store; they are passed
     * unchanged to the search and department pickers.
     */
    private String messageId;
    private String toUserId;
    /**
     * Compared against ForwardActivity.FORWARD; any other value takes the share path.
     */
    private int useType = 1;    //1？转发 ：分享

    @Override
    protected int setLayout() {
        return R.layout.forward_create_new_chat;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        // Falls back to forwarding when the intent carries no useType.
        useType = getIntent().getIntExtra("useType", ForwardActivity.FORWARD);
        mTvTitle.setText(R.string.choose_contacts);
        mIvBack.setOnClickListener(this::onClick);
        mTvCenter.setText(R.string.search_all_contact);
        mLlCenter.setOnClickListener(this::onClick);

        // adapter and presenter are created in initData, so this relies on initData having run
        // first; otherwise both are null here.
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Both requests answer asynchronously through onTypeResponse, onFriendResponse or onError.
        presenter.getOrganizationType(loginUserId);
        presenter.getFriendList(loginImId);
    }

    @Override
    protected void initData() {
        presenter = new ForwardPresenter(this, this);
        presenter.setLife(this);
        loginUserId = UserSPUtil.getString(this, "userId");
        loginImId = UserSPUtil.getString(this, "imAccount");
        loginName = UserSPUtil.getString(this, "userName");
        messageId = getIntent().getStringExtra("messageId");
        toUserId = getIntent().getStringExtra("toUserId");
        adapter = new ForwardNewChatAdapter(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        FriendListBean.DataBean data = adapter.getItem(position);
        // Rows without data or base info are ignored; a contact without an IM id can't receive a
        // chat message, so the user is told instead.
        if (data == null) return;
        if (data.baseInfo == null) return;
        if (TextUtils.isEmpty(data.baseInfo.imId)) {
            showToast(getString(R.string.not_register_im));
            return;
        }

        String title = useType == ForwardActivity.FORWARD ? getString(R.string.sure_send_to) : getString(R.string.sure_share_to);
        ForwardDialog dialog = new ForwardDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("imId", data.baseInfo.imId);
        bundle.putString("text", data.baseInfo.name);

        dialog.setArguments(bundle);

        // Sending happens only when the dialog's right button is pressed; the lambda captures
        // data, so it sends to the row that was tapped.
        dialog.setRightLisenter(() -> {
            if (useType == ForwardActivity.FORWARD) {
                sendCard(data.baseInfo.imId, data.baseInfo.name);
            } else {
                shareService(data.baseInfo.imId);
            }
        });
        dialog.show(getSupportFragmentManager(), "forwardDialog");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(CloseForwardEvent event) {
        finish();
    }

    /**
     * @des 转发消息并打开会话
     */
    private void sendCard(String imId, String friendName) {
        // The stored copy of the original message is looked up by owner, conversation and id; if
        // it is gone, nothing is sent.
        ChatMessage shareMsg = ChatMessageDao.getInstance().findMsgById(loginImId, toUserId, messageId);
        if (shareMsg == null) {
            LogUtil.e(getClass(), "未找到该消息！！！");
            showToast(R.string.send_fail);
            return;
        }
        // The same object is rewritten as a new outgoing message from the logged-in user to imId,
        // keeping its type and content.
        shareMsg.setFromUserId(loginImId);
        shareMsg.setFromUserName(loginName);
        shareMsg.setToUserId(imId);
        shareMsg.setUpload(true);
        shareMsg.setMySend(true);
        shareMsg.setReSendCount(5);
        shareMsg.setSendRead(false);
        shareMsg.setIsEncrypt(0);    //单聊信息是否是加密信息 1 加密 其他是不加密
        shareMsg.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
        // A fresh packet id keeps the forward distinct from the original: the UUID minus its four
        // hyphens is 32 hex characters.
        shareMsg.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));

        // Saved locally before sending, then the message UI is told to refresh.
        ChatMessageDao.getInstance().saveNewSingleChatMessage(loginImId, imId, shareMsg);
        coreManager.sendChatMessage(imId, shareMsg);
        MsgBroadcast.broadcastMsgUiUpdate(this);

        /**
         * 创建会话
         */

        Friend friend = FriendDao.getInstance().getFriend(loginImId, imId);
        // With no local friend record for imId, a minimal one is created and stored so
        // ChatActivity has a conversation to open.
        if (friend == null) {
            friend = new Friend();
            friend.setOwnerId(loginImId);
            friend.setUserId(imId);
            friend.setNickName(friendName);
            friend.setTimeCreate(System.currentTimeMillis());

            friend.setStatus(1);
            friend.setOfflineNoPushMsg(0);    //默认关闭消息免打扰
            friend.setTopTime(0L);
            // Resets the per-conversation read-fire preference, keyed by imId plus the current
            // user's id, to 0.
            PreferenceUtils.putInt(MyApplication.getContext(), "message_read_fire" + imId +
                    CoreManager.requireSelf(MyApplication.getContext()).getUserId(), 0);
            friend.setChatRecordTimeOut(0d);    //默认消息永不过期
            friend.setRoomFlag(0);        //标记这个人不是公众号
            FriendDao.getInstance().createOrUpdateFriend(friend);
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("friend", friend);
        startActivity(intent);

        // Posting the event finishes this activity through finishEvent, after ChatActivity has
        // been started.
        EventBus.getDefault().post(new CloseForwardEvent());
    }

    /**
     * Builds a new type-15 message whose content, geographic, file-type and object-id fields carry
     * the share name, service id, icon and URL from ForwardActivity, then saves and sends it like
     * a forward but without opening a chat.
     */
    private void shareService(String imId) {

        ChatMessage shareMsg = new ChatMessage();
        shareMsg.setType(15);
        shareMsg.setContent(ForwardActivity.SHARE_NAME);    //名字
        shareMsg.setGeographicStr(ForwardActivity.SHARE_SERVICE_ID);  //类型-eduapp服务号
        shareMsg.setFileTypeName(ForwardActivity.SHARE_ICON);  //头像
        shareMsg.setObjectId(ForwardActivity.SHARE_URL);        //分享跳转的H5的URL
        shareMsg.setFromUserId(loginImId);
        shareMsg.setFromUserName(loginName);
        shareMsg.setToUserId(imId);
        shareMsg.setUpload(true);
        shareMsg.setMySend(true);
        shareMsg.setReSendCount(5);
        shareMsg.setSendRead(false);
        shareMsg.setIsEncrypt(0);    //单聊信息是否是加密信息 1 加密 其他是不加密
        shareMsg.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
        shareMsg.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        ChatMessageDao.getInstance().saveNewSingleChatMessage(loginImId, imId, shareMsg);
        coreManager.sendChatMessage(imId, shareMsg);

        EventBus.getDefault().post(new CloseForwardEvent());
        finish();
        showToast(R.string.edu_share_success);
    }

    private void onClick(View v) {
        // The search screen gets the same message context and mode so it can forward or share on
        // its own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_center:
                intent.setClass(this, ForwardSearchActivity.class);
                intent.putExtra("messageId", messageId);
                intent.putExtra("toUserId", toUserId);
                intent.putExtra("useType", useType);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFriendResponse(List<FriendListBean.DataBean> result) {
        adapter.setData(result);
    }

    @Override
    public void onError(String error) {
        showToast(error);
    }

    @Override
    public void onTypeResponse(List<OrganizationTypeBean> result) {
        // Rebuilding from scratch keeps repeated responses from stacking duplicate rows.
        mLlTypeContacts.removeAllViews();
        // Icons are matched to types by position, so icon[i] belongs to result.get(i).
        int[] icon = ContactUtil.getContactIcon(this);

        for (int i = 0; i < result.size(); i++) {
            OrganizationTypeBean bean = result.get(i);
            View itemView = getLayoutInflater().inflate(R.layout.item_organization, mLlTypeContacts, false);
            ImageView ivType = itemView.findViewById(R.id.iv_type);
            TextView tvType = itemView.findViewById(R.id.tv_type);
            TextView tvSubortinate = itemView.findViewById(R.id.tv_subordinate);
            tvSubortinate.setVisibility(View.GONE);

            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(ForwardCreateNewChat.this, ForwardDepartActivity.class);
                intent.putExtra("type", bean.key);
                intent.putExtra("title", bean.value);
                intent.putExtra("messageId", messageId);
                intent.putExtra("toUserId", toUserId);
                intent.putExtra("code", "");
                intent.putExtra("useType", useType);
                startActivity(intent);
            });

            GlideUtil.loadDrawable(ivType, icon[i]);
            tvType.setText(bean.value);

            LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // Only the last row gets a bottom margin of 36: for three types, rows 0 and 1 get 0
            // and row 2 gets 36, and all rows get a top margin of 2.
            if (result.indexOf(bean) == result.size() - 1) {
                itemLayoutParams.setMargins(0, 2, 0, 36);
            } else {
                itemLayoutParams.setMargins(0, 2, 0, 0);
            }

            itemView.setLayoutParams(itemLayoutParams);
            mLlTypeContacts.addView(itemView);
        }

        for (OrganizationTypeBean bean : result) {
        }
    }
}
