/*
 * Shows the logged-in user's block list page by page and mirrors it into local storage. initData
 * reads the IM account and builds the presenter and adapter, then initView wires pull-to-refresh
 * and load-more to BlackListPresenter.getBlackList and always requests page 1. Before that request
 * it shows a cached copy if offline. Results come back through onSuccess or onError, which share
 * the page counter with the listeners: page 1 replaces the list and cache, later pages append, and
 * a failed later page steps the counter back. A BlackListEvent restarts from page 1.
 */
package com.edu.eduapp.function.contact;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.BlackListAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.event.BlackListEvent;
import com.edu.eduapp.http.bean.FriendListBean;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.share_data.UserData;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlackListActivity extends BaseActivity implements BlackListPresenter.BlackListView {

    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    private BlackListAdapter mAdapter;

    /**
     * Current page, starting at 1. Load-more advances it before the request and onError rolls it
     * back, so a failed page is asked for again on the next pull.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private int rows = 15;
    private BlackListPresenter presenter;
    private String mImId;

    @Override
    protected void initData() {
        // IM account id, used both as the request's userId and as the owner when reading local
        // friend records in saveData.
        mImId = UserSPUtil.getString(this, "imAccount");
        presenter = new BlackListPresenter(this, this);
        // Ties each request's subscription to this activity so it is disposed with it.
        presenter.setLife(this);
        mAdapter = new BlackListAdapter(this);
    }

    @Override
    protected void initView() {
        mTvTitle.setText(R.string.black_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Load-more fires only on an explicit pull, and never while the list is shorter than the
        // screen.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            presenter.getBlackList(mImId, page, rows);
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            presenter.getBlackList(mImId, page, rows);
        });
        // When offline, the cached list is shown at once. The request below is still made and ends
        // in onError if it fails.
        if (!NetworkUtils.isNet(this)) {
            List<FriendListBean.DataBean> listData = UserData.getInstance().getListData(getUserId_2(), "contact_blacklist", FriendListBean.DataBean.class);
            if (listData != null) {
                mAdapter.initData(listData);
            }
        }
        presenter.getBlackList(mImId, page, rows);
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
    public void onSuccess(List<FriendListBean.DataBean> list) {
        // Both indicators are stopped whichever one started the request.
        closeSmart();
        if (page == 1) {
            // An empty first page clears both the list and the cached copy, so stale entries do
            // not come back offline.
            if (list == null || list.isEmpty()) {
                mAdapter.setEmpty();
                UserData.getInstance().remove(getUserId_2(), "contact_blacklist");
            } else {
                mAdapter.initData(list);
                UserData.getInstance().putListData(getUserId_2(), "contact_blacklist", list);
                saveData(list);
            }
        } else {
            if (list == null || list.isEmpty()) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                mAdapter.addData(list);
                // The whole adapter list is cached after an append, not just this page. For
                // example, pages of 15 and 7 leave 22 cached rows.
                UserData.getInstance().putListData(getUserId_2(), "contact_blacklist", mAdapter.getAllData());
                saveData(list);
            }
        }
    }

    /**
     * Marks each returned user as blocked in the local friend table. An existing record only has
     * its status set to -1. A missing one is created from the server fields with status -1 and
     * roomFlag 0.
     */
    private void saveData(List<FriendListBean.DataBean> list) {
        for (FriendListBean.DataBean data : list) {
            String userId = data.toUserId;
            // Lookup is keyed by the logged-in IM id and the blocked user's id.
            Friend friend = FriendDao.getInstance().getFriend(mImId, userId);
            if (friend == null) {
                friend = new Friend();
                friend.setOwnerId(data.userId);
                friend.setUserId(data.toUserId);
                friend.setNickName(data.toNickname);
                friend.setTimeCreate(data.createTime);
                friend.setStatus(-1);
                friend.setOfflineNoPushMsg(data.offlineNoPushMsg);
                friend.setTopTime(data.openTopChatTime);
                // The key is the prefix followed by the blocked user's id and then the logged-in
                // user's id, with no separator.
                PreferenceUtils.putInt(MyApplication.getContext(), "message_read_fire" + data.toUserId + CoreManager.requireSelf(MyApplication.getContext()).getUserId(), data.isOpenSnapchat);
                friend.setChatRecordTimeOut(data.chatRecordTimeOut);
                friend.setRoomFlag(0);
                FriendDao.getInstance().createOrUpdateFriend(friend);
            } else {
                FriendDao.getInstance().updateFriendStatus(mImId, userId, -1);
            }
        }
    }

    @Override
    public void onError(String msg) {
        // Only later pages roll back: a failed page 3 leaves page at 2, so the next pull asks for
        // 3 again. Page 1 stays 1.
        if (page > 1) page--;
        closeSmart();
        showToast(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(BlackListEvent event) {
        // Resetting to 1 makes onSuccess replace the list and cache rather than append.
        page = 1;
        presenter.getBlackList(mImId, page, rows);
    }

    private void closeSmart() {
        // The field is null once the view binding has been cleared, so the result is ignored
        // quietly.
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Enabled because refreshEvent is an event-bus subscriber.
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_black_list;
    }
}
