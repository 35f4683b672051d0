/*
 * Shows the signed-in user's stored friend requests and lets the user open a requester's profile,
 * agree to a request or ignore it. initData builds the adapter and its click listener, registers
 * the activity with ListenerManager so that each onNewFriend call reloads the list, resets the
 * unread count, and then calls loadData; onDestroy unregisters the activity. loadData reads the
 * NewFriendDao table on a background thread and posts the filtered rows back through mHandler.
 * Ignoring a request deletes it and reloads. Agreeing calls the ADD_FRIENDS endpoint and, on
 * result code 1, sends a reply message, updates the stored record and redraws the row in place.
 */
package com.edu.eduapp.function.contact;

import android.content.Intent;
import android.os.Handler;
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
import com.edu.eduapp.adapter.NewFriendAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.xmpp.bean.AddAttentionResult;
import com.edu.eduapp.xmpp.bean.message.NewFriendMessage;
import com.edu.eduapp.xmpp.broadcast.CardCastUiUpdateUtil;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.db.dao.NewFriendDao;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.xmpp.ListenerManager;
import com.edu.eduapp.xmpp.xmpp.helper.FriendHelper;
import com.edu.eduapp.xmpp.xmpp.listener.NewFriendListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 新的朋友界面
 */
public class NewFriendActivity extends BaseActivity implements NewFriendListener {

    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_empty_data)
    LinearLayout mLlEmptyData;
    @BindView(R.id.Tips)
    TextView mTvTips;
    /**
     * IM user id of the signed-in user, set in initData and passed to the DAO as the owner key for
     * both the query and the unread reset.
     */
    private String mImLoginUserId;
    /**
     * Rows currently shown. loadData clears and refills this same list object on the main thread,
     * and the click handlers index into it by adapter position.
     */
    private List<NewFriendMessage> mNewFriends;
    private NewFriendAdapter mAdapter;
    /**
     * Created with the activity, so the callbacks that the loader thread posts with postDelayed
     * run on the main thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void initView() {
        mTvTitle.setText(R.string.new_friend);
        mIvBack.setOnClickListener(v -> finish());
        mTvTips.setText(R.string.no_friend_requests);
        // Hidden until the first load decides whether the list is empty, so the empty tip does not
        // flash before data arrives.
        mLlEmptyData.setVisibility(View.INVISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // A pull to refresh reruns the whole load from the DAO.
        mRefreshLayout.setOnRefreshListener(refreshlayout -> loadData());
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_new_friend;
    }

    @Override
    protected void initData() {
        // Must be set before clearNum and loadData are called below, since both pass it to the
        // DAO.
        mImLoginUserId = coreManager.getSelf().getUserId();
        mNewFriends = new ArrayList<>();
        mAdapter = new NewFriendAdapter();
        // Dispatches on the id of the clicked child view; position is the adapter position of the
        // row.
        mAdapter.setListener((view, position) -> {
            switch (view.getId()) {
                case R.id.iv_head:
                    // Skips a click whose position lies beyond the list, for example after a
                    // reload shrank it.
                    if (position >= mNewFriends.size()) {
                        LogUtil.e(getClass(), "角标超出数据值>>>>>>>>");
                        return;
                    }
                    NewFriendMessage newFriendMessage = mNewFriends.get(position);
                    if (newFriendMessage == null) {
                        LogUtil.e(getClass(), "好友信息为空>>>>>>>>>>>>");
                        return;
                    }
                    String imId = newFriendMessage.getUserId();
                    if (TextUtils.isEmpty(imId)) {
                        LogUtil.e(getClass(), "好友IM账号为空>>>>>>>>>>>>");
                        return;
                    }
                    // Opens the profile screen with the requester's IM id; useType 1 is passed on
                    // unchanged.
                    Intent intent = new Intent(this, BasicInfoActivity.class);
                    intent.putExtra("otherImId", imId);
                    intent.putExtra("useType", 1);
                    startActivity(intent);
                    break;
                case R.id.btn_agree:
                    agreeAddFriend(position);
                    break;
                case R.id.btn_ignore:
                    // Ignoring removes the stored request for this user id and reloads, so the row
                    // disappears on the next load rather than being removed in place.
                    NewFriendMessage newFriend = mNewFriends.get(position);
                    NewFriendDao.getInstance().deleteNewFriend(newFriend.getUserId());
                    loadData();
                    break;
                default:
                    break;
            }
        });
        // While registered, each incoming request reloads the list; the registration is removed in
        // onDestroy.
        ListenerManager.getInstance().addNewFriendListener(this);
        // The count is reset on entry and again in onStop, so requests that arrive while the
        // screen is open leave no unread badge.
        clearNum();
        loadData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        clearNum();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().removeNewFriendListener(this);
    }

    /**
     * friend is captured as a final local, so the callback still acts on the request that was
     * tapped. The prompt dialog shown here is dismissed in both onResponse and onError.
     */
    private void agreeAddFriend(int position) {
        final NewFriendMessage friend = mNewFriends.get(position);
        showPromptDialog();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", friend.getUserId());

        HttpUtils.get().url(coreManager.getConfig().ADD_FRIENDS)
                .params(params)
                .build()
                .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {

                    @Override
                    public void onResponse(ObjectResult<AddAttentionResult> result) {
                        dismissPromptDialog();
                        // Only result code 1 counts as success; any other code shows the server's
                        // message and leaves the row unchanged.
                        if (result.getResultCode() == 1) {
                            showToast(R.string.agree_add_friend);

                            // 通知对方已同意添加好友
                            NewFriendMessage message = NewFriendMessage.createWillSendMessage(
                                    coreManager.getSelf(), 501, null, friend);

                            coreManager.sendNewFriendMessage(friend.getUserId(), message);

                            // 更新本地状态
                            NewFriendDao.getInstance().ascensionNewFriend(message, 2);
                            FriendHelper.addFriendExtraOperation(mImLoginUserId, friend.getUserId());

                            // The row at the same position is replaced with the outgoing message,
                            // so its new state shows without a reload.
                            mNewFriends.set(position, message);
                            mAdapter.notifyDataSetChanged();
                            // State 12 is one of the four states that loadData keeps, so the row
                            // survives the next reload.
                            NewFriendDao.getInstance().changeNewFriendState(friend.getUserId(), 12);
                            // Broadcasts a UI update so that other screens listening for it
                            // refresh.
                            CardCastUiUpdateUtil.broadcastUpdateUi(NewFriendActivity.this);
                        } else {
                            showToast(result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a request failure only the dialog and a generic toast are handled;
                        // nothing stored is changed.
                        dismissPromptDialog();
                        showToast(R.string.net_exception);
                    }
                });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Without a network, the reload stops here with a toast and the list left unchanged; a
        // pull to refresh is ended.
        if (!NetworkUtils.isNet(context)) {
            ToastUtil.show(R.string.edu_net_exception);
            if (mRefreshLayout != null) mRefreshLayout.finishRefresh();
            return;
        }
        new Thread(() -> {
            long start = System.currentTimeMillis();
            // 子线程进行数据的查询
            final List<NewFriendMessage> newFriends = NewFriendDao.getInstance().getAllNewFriendMsg(mImLoginUserId);

            // 至少间隔200毫秒再显示
            long delay = 200 - (System.currentTimeMillis() - start);
            // Example: a query taking 150 ms gives a delay of 50 ms; one taking 350 ms gives -150,
            // which is clamped to 0, so the result is posted at once.
            if (delay < 0) {
                delay = 0;
            }
            mHandler.postDelayed(() -> {
                // The posted task can run after the user has left, so it stops if the activity is
                // finishing rather than touching its views.
                if (isFinishing()) {
                    return;
                }
                // Clearing and refilling happen here on the main thread, so the adapter never sees
                // the list while the loader thread is changing it.
                mNewFriends.clear();
                if (newFriends != null && newFriends.size() > 0) {
                    for (NewFriendMessage message : newFriends) {
                        // Only records in states 10 to 13 are shown and any other state is
                        // dropped; a null or empty query result leaves the list empty.
                        if (message.getState() == 10
                                || message.getState() == 11
                                || message.getState() == 12
                                || message.getState() == 13) {
                            mNewFriends.add(message);
                        }
                    }
                }
                // The adapter is given the list on every reload, so an emptied list is redrawn too.
                mAdapter.setData(mNewFriends);
                // The empty tip is visible when no record passed the filter, and GONE otherwise.
                mLlEmptyData.setVisibility(mNewFriends == null || mNewFriends.isEmpty() ? View.VISIBLE : View.GONE);
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                }
            }, delay);
        }).start();
    }

    @Override
    public boolean onNewFriend(NewFriendMessage message) {
        // Reloads the whole list for any incoming request, then returns false to ListenerManager.
        loadData();
        return false;
    }

    /**
     * Resets the unread count in the DAO first, then broadcasts so that badges elsewhere read the
     * new count.
     */
    private void clearNum() {
        NewFriendDao.getInstance().resetAllNewFriendUnRead(mImLoginUserId);
        MsgBroadcast.broadcastMsgNumUpdateNewFriend(this);
    }

    /**
     * Send-state changes need no action on this screen.
     */
    @Override
    public void onNewFriendSendStateChange(String toUserId, NewFriendMessage message, int messageState) {

    }
}
