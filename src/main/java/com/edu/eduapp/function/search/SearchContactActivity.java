/*
 * Searches contacts by name on the server, page by page, and opens a one-to-one chat with the
 * chosen person. editChange resets paging and requests page 1; a manual pull-up at the end of the
 * list calls onLoadMore, which advances the page and repeats the request for the same text.
 * searchContact sends the request and, on success, replaces or appends rows only if the box still
 * shows the searched text. Tapping a row makes sure a Friend record exists, creating a stranger
 * entry when needed, before ChatActivity starts.
 */
package com.edu.eduapp.function.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.SearchContactAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.base.custom.SearchEditText;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索联系人
 */
public class SearchContactActivity extends BaseActivity implements SearchEditText.SearchTextLisenter {
    @BindView(R.id.searchText)
    SearchEditText searchText;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * 1-based index sent as pageIndex; editChange resets it to 1, onLoadMore adds one and a failed
     * request takes one back.
     */
    private int page = 1;
    /**
     * Page size sent as pageSize with each request.
     */
    private int rows = 20;
    private SearchContactAdapter mAdapter;
    /**
     * Latest text from the box; onLoadMore pages this text, so load-more always continues the
     * current search.
     */
    private String searchStr;
    /**
     * mImId is the chat account used for the friend table and the self check; mUserId is the
     * account id sent with the search.
     */
    private String mImId;
    private String mUserId;
    private InputMethodManager inputManager;

    @Override
    protected void initData() {
        mImId = UserSPUtil.getString(this, "imAccount");
        mUserId = UserSPUtil.getString(this, "userId");
        mAdapter = new SearchContactAdapter(this);
    }

    @Override
    protected void initView() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only pull-up load-more is on, and only when the list already fills the screen and the
        // user pulls by hand.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setEnableAutoLoadMore(false);
        searchText.setSearchTextListener(this);
        InputUtil.openInput(this, searchText.getEditText());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        mAdapter.setItemClickListener((view, position) -> {
            ImUserInfoBean item = mAdapter.getItem(position);
            if (item == null) {
                LogUtil.d(getClass(), "数据出错，请检查>>>>>>>>>>>>>>>>>>");
                return;
            }
            // A contact without an IM id cannot be chatted with, so a toast shows instead.
            if(TextUtils.isEmpty(item.imId)){
                showToast(R.string.edu_im_error);
                return;
            }

            // Tapping one's own entry shows a toast rather than opening a chat with oneself.
            if(TextUtils.equals(item.imId,mImId)){
                showToast(R.string.edu_not_self_chat);
                return;
            }

            //判断是否在好友表中
            Friend friend = FriendDao.getInstance().getFriend(mImId, item.imId);
            // A contact not yet in the friend table is stored as a stranger owned by the current
            // account, so ChatActivity receives a Friend as for any known contact.
            if (friend == null) {
                friend = new Friend();
                friend.setOwnerId(mImId);
                friend.setUserId(item.imId);
                friend.setNickName(item.name);
                friend.setRemarkName(item.name);
                friend.setTimeCreate(System.currentTimeMillis());
                friend.setStatus(FriendDao.STATUS_STRANGER);
                friend.setOfflineNoPushMsg(0);
                friend.setTopTime(0L);
                // Sets to 0 the stored value whose key joins the contact's IM id with the current
                // user's id, so each pair of accounts has its own entry.
                PreferenceUtils.putInt(MyApplication.getContext(), "message_read_fire"+item.imId+CoreManager.requireSelf(MyApplication.getContext()).getUserId(), 0);
                friend.setChatRecordTimeOut(0.0);
                friend.setRoomFlag(0);
                // Saved before the chat starts so the chat screen can find the record in the
                // friend table.
                FriendDao.getInstance().createOrUpdateFriend(friend);
            }
            Intent mIntent = new Intent(this, ChatActivity.class);
            mIntent.putExtra("friend", friend);
            startActivity(mIntent);

        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (inputManager != null && inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // With no search text there is nothing to page, so only the load-more animation is ended
        // and page stays as it is.
        if (TextUtils.isEmpty(searchStr)) {
            refreshLayout.finishLoadMore();
        } else {
            // Example: after pages 1 and 2 have loaded, page becomes 3 before the request.
            page += 1;
            searchContact(searchStr);
        }

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_search_contact;
    }

    @Override
    public void editChange(final String key) {
        searchStr = key;
        if (TextUtils.isEmpty(searchStr)) {
            // Clearing leaves page untouched; the next non-empty text resets it to 1 anyway.
            mAdapter.clear();
        } else {
            page = 1;
            // Lifts an earlier no-more-data state so the new search can page again.
            mRefreshLayout.setNoMoreData(false);
            mAdapter.setKeyWord(searchStr);
            searchContact(searchStr);
        }
    }

    @Override
    public void cancel() {
        finish();
    }

    private void searchContact(final String search) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("userId", mUserId);
        stringObjectMap.put("userName", search);
        stringObjectMap.put("pageIndex", page);
        stringObjectMap.put("pageSize", rows);
        HttpHelper.getInstance().searchContact(stringObjectMap, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<ImUserInfoBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ImUserInfoBean>> result) {
                        // A late response is ignored: a request for "wa" does nothing if the box
                        // now shows "wan", and an empty box ignores every response.
                        String currentString = searchText.getText();
                        if (!TextUtils.isEmpty(currentString) && search.equals(currentString)) {
                            if (result.getStatus() == 1000) {
                                List<ImUserInfoBean> resultData = result.getResult();
                                // page is read when the response arrives: page 1 replaces the
                                // rows, later pages append to them.
                                if (page == 1) {
                                    mAdapter.initData(resultData);
                                } else {
                                    mAdapter.addData(resultData);
                                }
                            } else if (result.getStatus() == 1002) {
                                // Status 1002 on the first page shows the adapter's empty state;
                                // on a later page it shows a toast and marks the footer as having
                                // no more data.
                                if (page == 1) {
                                    mAdapter.setEmpty();
                                } else {
                                    showToast(R.string.edu_no_more_data);
                                    if (mRefreshLayout != null) {
                                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            } else { //其他状态直接提示服务端返回的信息
                                // Any other status shows the server's message as it is.
                                showToast(result.getMsg());
                            }
                            // Ends the load-more animation once a response for the current text
                            // has been handled.
                            if (mRefreshLayout != null)
                                mRefreshLayout.finishLoadMore();
                        }

                    }

                    @Override
                    public void onFail(String error) {
                        // On failure the page counter is rolled back, so the next load-more asks
                        // for the failed page again.
                        if (page > 1) page--;
                        showToast(error);
                        if (mRefreshLayout != null)
                            mRefreshLayout.finishLoadMore();
                    }
                });
    }
}
