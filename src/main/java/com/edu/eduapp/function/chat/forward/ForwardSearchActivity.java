/*
 * Lets the user search all contacts by name and, after confirming in a dialog, either forwards a
 * stored chat message or sends a share card to the chosen contact. Each edit of the search field
 * starts a new query at page 1, and reaching the bottom of the list requests the next page of the
 * same string. onResponse and onError together keep page, isCanPageAdd, the load-more switch and
 * the empty view in step. Forwarding copies the message named by the intent's toUserId and
 * messageId under a new packet id, saves and sends it, then opens the chat. Both send paths post
 * CloseForwardEvent, which this screen also listens for to close itself.
 */
package com.edu.eduapp.function.chat.forward;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.ForwardSearchAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.dialog.ForwardDialog;
import com.edu.eduapp.event.CloseForwardEvent;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.ClearEditText;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's SearchView, as the TextWatcher for the search field, and as the click
 * listener for result rows.
 */
public class ForwardSearchActivity extends BaseActivity implements ForwardPresenter.SearchView, TextWatcher, OnItemClickListener {


    @BindView(R.id.Tips)
    TextView mTvTips;
    @BindView(R.id.et_clean)
    ClearEditText mEtSearch;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.ll_empty_data)
    LinearLayout mLlEmptyData;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created in initData; initView attaches it to the list and registers row clicks, so initData
     * has to have run first.
     */
    private ForwardSearchAdapter mAdapter;
    private ForwardPresenter presenter;
    /**
     * Last text typed; onLoadMore reuses it so later pages belong to the same query.
     */
    private String searchStr;
    /**
     * Login identity read from UserSPUtil; loginImId removes the user's own entry from the results
     * and becomes the sender of outgoing messages.
     */
    private String userId;
    private String loginImId;
    private String loginName;
    /**
     * toUserId and messageId come from the intent and identify the stored message that sendCard
     * forwards.
     */
    private String toUserId;
    private String messageId;
    /**
     * Page number starting at 1; every new query resets it to 1.
     */
    private int page = 1;
    /**
     * Page size sent with each request, and also the threshold for switching load-more on.
     */
    private int rows = 20;


    @Override
    protected void initView() {
        // Falls back to ForwardActivity.FORWARD when the caller passes no type, replacing the
        // field's initial value.
        useType = getIntent().getIntExtra("useType",ForwardActivity.FORWARD);
        // Pull-to-refresh stays off, and load-more stays off until a response returns a full page.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        mTvTips.setText(R.string.no_search_contact);
        mLlEmptyData.setVisibility(View.GONE);
        mEtSearch.setHint(R.string.search_all_contact);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(this);

        mTvCancel.setOnClickListener(v -> finish());

        mEtSearch.addTextChangedListener(this);


    }

    /**
     * onError clears this so the next load-more asks for the same page again; onResponse sets it
     * back. Example: page 2 fails, page stays 2, and the next scroll requests page 2 again.
     */
    private boolean isCanPageAdd = true;
    private void onLoadMore(RefreshLayout refreshLayout) {
        if (isCanPageAdd) {
            page =page+1;
        }
        // With no query there is nothing to page, so the loading indicator is stopped at once.
        if (TextUtils.isEmpty(searchStr)) {
            refreshLayout.finishLoadMore();
            return;
        }
        // Passing false makes the response append to the rows already shown.
        presenter.searchContact(userId, searchStr, page, rows, false);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_forward_search;
    }

    /**
     * onItemClick shares when this is 2 and forwards for any other value.
     */
    private int useType = 1;//1转发 2分享

    @Override
    protected void initData() {
        mAdapter = new ForwardSearchAdapter(this);
        // Uses the SearchView constructor, so searchContact is the only presenter method this
        // screen may call.
        presenter = new ForwardPresenter(this, this);
        presenter.setLife(this);

        userId = UserSPUtil.getString(this, "userId");
        loginImId = UserSPUtil.getString(this, "imAccount");
        loginName = UserSPUtil.getString(this, "userName");
        toUserId = getIntent().getStringExtra("toUserId");
        messageId = getIntent().getStringExtra("messageId");
    }

    @Override
    public void onResponse(List<ImUserInfoBean> beans, boolean isRefresh) {
        // Drops the logged-in user's own entry before the rows are added.
        List<ImUserInfoBean> resultList = new ArrayList<>();
        for (ImUserInfoBean listBean : beans) {
            if(loginImId.equals(listBean.imId)) {
                LogUtil.d(getClass(), "搜索结果过滤自己>>>>>>>>>>>>");
                continue;
            }else{
                resultList.add(listBean);
            }

        }
        // a new search replaces the previous results
        if (isRefresh) {
            mAdapter.clean();
        }
        mAdapter.addData(resultList);
        isCanPageAdd = true;

        if (mRefreshLayout != null) {
            // Uses the unfiltered size: a 20-row page that included the user still enables
            // load-more, even though only 19 rows are added, while a shorter page marks the end.
            mRefreshLayout.setEnableLoadMore( beans.size() >= rows);
            mRefreshLayout.finishLoadMore();
        }

        if (mLlEmptyData == null) {
            return;
        }
        // The empty view shows only when the adapter holds no rows after the update.
        mLlEmptyData.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onError(String errorMsg) {
        showToast(errorMsg);
        // Stops page from advancing, so the failed page is what the next scroll retries.
        isCanPageAdd = false;

        if (mRefreshLayout != null) {
            // Load-more stays available only if at least one full page (20 rows) is already
            // listed; after a failed first search with 0 rows it stays off.
            mRefreshLayout.setEnableLoadMore(mAdapter.getItemCount() >= rows);
            mRefreshLayout.finishLoadMore();
        }

        if (mLlEmptyData == null) {
            return;
        }
        mLlEmptyData.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);


    }

    @Override
    public void onItemClick(View v, int position) {
        ImUserInfoBean item = mAdapter.getItem(position);
        if (item == null) {
            LogUtil.d(getClass(), "数据源为空,请检查>>>>>>>>>>>>>>>>>");
            return;
        }
        // Rows without an imId cannot receive IM messages, so they are rejected before the dialog
        // opens.
        if (TextUtils.isEmpty(item.imId)) {
            showToast(getString(R.string.not_register_im));
            return;
        }

        String title = useType==1?getString(R.string.sure_send_to):getString(R.string.sure_share_to);
        ForwardDialog dialog = new ForwardDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("imId", item.imId);
        bundle.putString("text", item.name);
        dialog.setArguments(bundle);
        // Runs only when the user confirms; imId is checked again before the message is sent.
        dialog.setRightLisenter(() -> {
            if (!TextUtils.isEmpty(item.imId)) {
                if(useType==2){//分享
                    shareService(item.imId);
                } else{
                    sendCard( item.imId, item.name);
                }
            } else {
                showToast(getString(R.string.not_register_im));
            }
        });
        dialog.show(getSupportFragmentManager(), "forwardDialog");
    }

    private void sendCard(String friendImId, String targetName) {
        // Looks up the original message by the login IM id, toUserId and messageId; if it is not
        // found, the forward stops with a failure toast.
        ChatMessage msg = ChatMessageDao.getInstance().findMsgById(loginImId, toUserId, messageId);

        if (msg == null) {
            LogUtil.e(getClass(),"未找到该消息！！！");
            showToast(R.string.send_fail);
            return;
        }

        // Gives the copy a new 32-character packet id (a UUID with its dashes removed), so it goes
        // out as a new packet rather than a resend of the original.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        // The loaded message is reused with the logged-in user as sender and the friend as
        // recipient, with encryption and read-receipt flags cleared.
        msg.setFromUserId(loginImId);
        msg.setFromUserName(loginName);
        msg.setToUserId(friendImId);
        msg.setUpload(true);
        msg.setMySend(true);
        msg.setReSendCount(5);
        msg.setSendRead(false);
        msg.setIsEncrypt(0);
        msg.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
        msg.setPacketId(uuid);

        // Saved locally under the new conversation, then sent, then chat screens are told to
        // refresh.
        ChatMessageDao.getInstance().saveNewSingleChatMessage(loginImId, friendImId, msg);
        coreManager.sendChatMessage(friendImId, msg);
        MsgBroadcast.broadcastMsgUiUpdate(this); // 更新聊天界面
        // 刷新朋友界面会话
        Friend friend = FriendDao.getInstance().getFriend(loginImId, friendImId);
        // With no existing Friend record, one is created with default settings so that
        // ChatActivity has a Friend to open.
        if (friend == null) {
            friend = new Friend();
            friend.setOwnerId(loginImId);
            friend.setUserId(friendImId);
            friend.setNickName(targetName);
            friend.setTimeCreate(System.currentTimeMillis());
            friend.setStatus(1);
            friend.setOfflineNoPushMsg(0); // 是否消息免打扰，默认0(关闭)
            friend.setTopTime(0L);

            // 是否阅后即焚，默认0(关闭)
            PreferenceUtils.putInt(MyApplication.getContext(), "message_read_fire" + friendImId
                    + CoreManager.requireSelf(MyApplication.getContext()).getUserId(), 0);
            friend.setChatRecordTimeOut(0.0);
            friend.setRoomFlag(0);
            FriendDao.getInstance().createOrUpdateFriend(friend);
        }

        // Opens the chat with the recipient, closes this screen, and posts CloseForwardEvent so
        // that other forward screens close too.
        Intent intent = new Intent(ForwardSearchActivity.this, ChatActivity.class);
        intent.putExtra("friend", friend);
        startActivity(intent);
        finish();
        EventBus.getDefault().post(new CloseForwardEvent());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit. An empty field clears the results without any request; any other
        // text starts a fresh search from page 1 whose reply replaces the list.
        searchStr = s.toString();
        if (TextUtils.isEmpty(searchStr)) {
            mAdapter.clean();
            if (mLlEmptyData != null) {
                mLlEmptyData.setVisibility(View.VISIBLE);
            }
            if (mRefreshLayout != null) {
                mRefreshLayout.setEnableLoadMore(false);
            }
        } else {
            page = 1;
            presenter.searchContact(userId, searchStr, page, rows, true);
        }
    }

    private void shareService(String imid){
        // Builds a new message of type 15 whose content, geographicStr, fileTypeName and objectId
        // carry ForwardActivity's SHARE_* values.
        ChatMessage msg = new ChatMessage();
        msg.setType(15);
        msg.setContent(ForwardActivity.SHARE_NAME);
        msg.setGeographicStr(ForwardActivity.SHARE_SERVICE_ID);
        msg.setFileTypeName(ForwardActivity.SHARE_ICON);
        msg.setObjectId(ForwardActivity.SHARE_URL);

        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        msg.setFromUserId(loginImId);
        msg.setFromUserName(loginName);
        msg.setToUserId(imid);
        msg.setUpload(true);
        msg.setMySend(true);
        msg.setReSendCount(5);
        msg.setSendRead(false);
        msg.setIsEncrypt(0);
        msg.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
        msg.setPacketId(uuid);

        // Same save-then-send step as sendCard, but no chat is opened; the screen closes and shows
        // a success toast.
        ChatMessageDao.getInstance().saveNewSingleChatMessage(loginImId, imid, msg);
        coreManager.sendChatMessage(imid, msg);
        EventBus.getDefault().post(new CloseForwardEvent());
        finish();
        showToast(R.string.edu_share_success);
    }

    /**
     * Closes this screen whenever CloseForwardEvent is posted; isRegisterEventBus returns true so
     * that this subscriber can receive it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(CloseForwardEvent event) {
        finish();
    }
}
