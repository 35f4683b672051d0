/*
 * Shows a subscription account's profile header and its message list, always loading the account
 * first and the messages second. loadSubInfo fetches the account into user. On success, updateUI
 * places it in the adapter header and calls getMsgList, which pages through messages using
 * pageIndex and a pageSize that depends on whether the account is followed. Refresh, load-more, a
 * RefreshPublicEvent and a successful follow all re-enter this chain, so user and pageIndex are
 * state shared by every path. Adapter callbacks either open the chat screen or send a follow
 * request for the loaded account.
 */
package com.edu.eduapp.function.homepage.service;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.LookSubAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.RefreshPublicEvent;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.SubMsgListBean;
import com.edu.eduapp.http.bean.SubMsgListBody;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.xmpp.bean.AddAttentionResult;
import com.edu.eduapp.xmpp.bean.AttentionUser;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LookSubscribeActivity extends BaseActivity implements LookSubAdapter.AdapterListener, OnRefreshLoadMoreListener {

    /**
     * Intent extra key. Its value is sent as userId when the account is loaded, and getMsgList
     * does not use it.
     */
    public static final String EXTRAS_IM = "imAccount";
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;

    private String subIm;
    private LookSubAdapter adapter;

    /**
     * 1-based page of the message list. Refresh and the event set it back to 1, and load-more
     * raises it before requesting. A failed or rejected later page lowers it again, so the next
     * load-more asks for the same page.
     */
    private int pageIndex = 1;
    /**
     * 10 when the account is followed and 5 otherwise. The success handler reads it back to decide
     * whether the reply fills the preview or the paged list.
     */
    private int pageSize;

    /**
     * Account returned by loadSubInfo. It is null until the first successful load, and load-more,
     * refresh and follow all check for that before using it.
     */
    private User user;

    @Override
    protected int setLayout() {
        return R.layout.activity_look_subscribe;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        subIm = getIntent().getStringExtra(EXTRAS_IM);
        title.setText(R.string.edu_look_subscribe);

        // Load-more stays off while the list does not fill the screen, so a short first page does
        // not set off a request for page 2.
        smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        smartRefresh.setOnRefreshLoadMoreListener(this);

        adapter = new LookSubAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setAdapterListener(this);

        loadSubInfo();
    }

    @OnClick(R.id.img_back)
    public void onClick() {
        finish();
    }

    // 获取订阅号内容
    private void loadSubInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", subIm);

        // The dialog is dismissed in both callbacks. On any failure the refresh and load-more
        // animations are also stopped here, because getMsgList, which would otherwise stop them,
        // is not reached.
        showPromptDialog();
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {

                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        dismissPromptDialog();
                        if (result.getResultCode() == 1) {
                            user = result.getData();
                            updateUI();
                        } else {
                            closeRefresh();
                            showToast(result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        closeRefresh();
                        showToast(R.string.net_exception);
                    }
                });
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        adapter.refreshHeader(user);
        getMsgList();
    }

    /**
     * 获取订阅号具体内容列表
     */
    private void getMsgList() {
        // A friends record with status 2 counts as followed, giving pages of 10 with refresh and
        // load-more enabled. Any other case, including a null record, gives a 5-item preview with
        // both gestures turned off.
        if (user.getFriends() != null && user.getFriends().getStatus() == 2) {
            // 已关注
            // 订阅号
            pageSize = 10;

            // Gestures are switched back on only when page 1 is requested, for example after a
            // refresh or a follow. Later pages leave them as they are.
            if (pageIndex == 1) {
                smartRefresh.setEnableLoadMore(true);
                smartRefresh.setEnableRefresh(true);
            }
        } else {
            // 非关注
            pageSize = 5;
            smartRefresh.setEnableLoadMore(false);
            smartRefresh.setEnableRefresh(false);
        }

        SubMsgListBody body = new SubMsgListBody();
        body.setImUserId(getImId());
        body.setMpUserId(user.getUserId());
        body.setPageIndex(pageIndex);
        body.setPageSize(pageSize);

        HttpHelper.getInstance().mpMsgListByUser(LanguageUtil.getLanguage(this), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<SubMsgListBean>>>() {
                    @Override
                    public void onSuccess(Result<List<SubMsgListBean>> result) {
                        closeRefresh();
                        // Status 1000 carries rows. In preview mode they go to noAttentionData. In
                        // followed mode, page 1 replaces the list and later pages are appended.
                        if (result.getStatus() == 1000) {
                            if (pageSize == 5) {
                                adapter.noAttentionData(result.getResult());
                            } else {
                                if (pageIndex == 1) {
                                    adapter.attentionData(result.getResult());
                                } else {
                                    adapter.attentionAddData(result.getResult());
                                }
                            }
                        } else if (result.getStatus() == 1002) {
                            // Status 1002 is handled as having no rows. The preview shows its
                            // empty state, while the paged list is marked as having no more data,
                            // which stops further load-more.
                            if (pageSize == 5) {
                                adapter.setEmpty();
                            } else {
                                if (smartRefresh != null) {
                                    smartRefresh.setNoMoreData(true);
                                }
                            }
                        } else {
                            // Any other status undoes the page step. For example, a rejected page
                            // 3 leaves pageIndex at 2, so the next load-more asks for page 3
                            // again. Page 1 is never lowered.
                            if (pageIndex > 1) {
                                pageIndex -= 1;
                            }
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        if (pageIndex > 1) {
                            pageIndex -= 1;
                        }
                        closeRefresh();
                        showToast(error);
                    }
                });
    }


    /**
     * 进入聊天界面
     */
    @Override
    public void enter(String userId) {
        // Looks up the stored friend record for this account under the current IM id. If none
        // exists, one is built from user and read back before being handed to the chat screen.
        Friend friend = FriendDao.getInstance().getFriend(getImId(), userId);
        if (friend == null) {
            FriendDao.getInstance().createPublicFriend(user, getImId());
            friend = FriendDao.getInstance().getFriend(getImId(), userId);
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("friend", friend);
        startActivity(intent);
    }

    /**
     * 添加订阅号为好友
     */
    @Override
    public void attention(String userId) {
        // The userId argument is not used. The follow request always targets the loaded user.
        addFriend();
    }

    /**
     * 加载更多
     *
     * @param refreshLayout the refresh layout to operate
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With no account loaded there is no list to page, so only the load-more animation is
        // finished and pageIndex is left unchanged.
        if (user == null) {
            smartRefresh.finishLoadMore();
            return;
        }
        pageIndex += 1;
        getMsgList();
    }

    /**
     * 重新获取订阅号内容
     *
     * @param refreshLayout the refresh layout to operate
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Both branches reload the account. Only when an account already exists is paging
        // restarted at 1 first. The refresh animation is closed later, in getMsgList's callbacks
        // or in loadSubInfo's failure paths.
        if (user == null) {
            loadSubInfo();
            return;
        }
        pageIndex = 1;
        loadSubInfo();
    }

    /**
     * 添加订阅号为好友
     */
    private void addFriend() {
        // Without a loaded account there is no target id, so the click is ignored and no dialog is
        // shown.
        if (user == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", user.getUserId());
        params.put("fromAddType", "5");

        showPromptDialog();
        HttpUtils.get().url(coreManager.getConfig().FRIENDS_ATTENTION_ADD)
                .params(params)
                .build()
                .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {
                    @Override
                    public void onResponse(ObjectResult<AddAttentionResult> result) {
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            // Reply types 2 and 4 count as success. The account is marked followed
                            // with status 2, and a friends record is created if it had none. The
                            // header is then refreshed, a local friend record is stored, and the
                            // list is reloaded in 10-per-page mode. Type 5 shows a failure toast,
                            // and any other type shows nothing.
                            if (result.getData().getType() == 2 || result.getData().getType() == 4) {
                                showToast(R.string.add_attention_success);
                                // 2：已关注
                                if (user.getFriends() != null) {
                                    user.getFriends().setStatus(2);
                                } else {
                                    AttentionUser attentionUser = new AttentionUser();
                                    attentionUser.setStatus(2);
                                    user.setFriends(attentionUser);
                                }
                                adapter.refreshStatus(user);
                                FriendDao.getInstance().createPublicFriend(user, getImId());
                                getMsgList();
                            } else if (result.getData().getType() == 5) {
                                showToast(R.string.add_attention_fail);
                            }
                        } else {
                            showToast(result.getResultMsg());
                        }
                        // Reached on every onResponse path, so the dialog closes only after any
                        // state updates and toasts.
                        dismissPromptDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        showToast(R.string.net_exception);
                    }
                });
    }

    /**
     * smartRefresh becomes null when the bindings are cleared, so a callback arriving later must
     * check it first. Each animation is finished only if it is actually running.
     */
    private void closeRefresh() {
        if (smartRefresh == null) {
            return;
        }
        if (smartRefresh.isLoading()) {
            smartRefresh.finishLoadMore();
        }
        if (smartRefresh.isRefreshing()) {
            smartRefresh.finishRefresh();
        }
    }

    /**
     * Runs on the main thread because the activity registers with the event bus. It restarts
     * paging at 1 and reloads the account, which in turn reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshPublicEvent event){
        pageIndex = 1;
        loadSubInfo();
    }

}
