/*
 * Lets the user search group rooms by name and open one. Each text change stores the keyword and
 * sends one GET request to the room-search URL. The request asks for up to 1000 rooms at page 0.
 * Its callback drops any response whose keyword no longer matches the latest one, removes rooms
 * with category 100, and fills the adapter. Pull-to-refresh reruns the current keyword. Tapping a
 * row opens that room's chat, and dragging the list hides the keyboard. The `searchStr` field is
 * the state that `editChange`, `onRefresh` and the callbacks share.
 */
package com.edu.eduapp.function.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.SearchGroupAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.base.custom.SearchEditText;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.message.MucRoom;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.ListCallback;
import com.edu.eduapp.xmpp.okhttp.result.ArrayResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SearchGroupActivity extends BaseActivity implements SearchEditText.SearchTextLisenter,
        OnRefreshListener {
    @BindView(R.id.searchText)
    SearchEditText searchText;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Used only to hide the keyboard when the list starts being dragged.
     */
    private InputMethodManager inputManager;
    private SearchGroupAdapter mAdapter;
    /**
     * Latest keyword typed; it is null before the first edit. Response callbacks compare their own
     * keyword against it to decide whether their result is still wanted.
     */
    private String searchStr;

    @Override
    protected int setLayout() {
        return R.layout.activity_search_group;
    }

    @Override
    protected void initData() {
        mAdapter = new SearchGroupAdapter(this);
    }

    @Override
    protected void initView() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mRefreshLayout.setEnableLoadMore(false);// 我们不需要LoadMore功能
        mRefreshLayout.setOnRefreshListener(this);
        searchText.setSearchTextListener(this);
        // Opens the keyboard on the inner edit field so the user can type at once.
        InputUtil.openInput(this, searchText.getEditText());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        // The room's jid and name are handed to the chat screen as the "userId" and "nickName"
        // extras.
        mAdapter.setItemClickListener((view, position) -> {
            MucRoom room = mAdapter.getItem(position);
            Intent intent = new Intent(SearchGroupActivity.this, MucChatActivity.class);
            intent.putExtra("userId", room.getJid());
            intent.putExtra("nickName", room.getName());
            startActivity(intent);
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Hides the keyboard only when a drag begins and an input method is active; the
                // null check covers `getSystemService` returning nothing.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && inputManager != null && inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * The parameter `searchText` shadows the view field of the same name, so inside this method
     * and its callbacks it is the keyword string.
     */
    private void searchGroup(final String searchText) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.requireSelfStatus(MyApplication.getContext()).accessToken);
        // Fixed values ask for a single large page starting at 0; load-more is disabled, so no
        // further pages are ever requested.
        params.put("type", "0");
        params.put("roomName", searchText);
        params.put("pageIndex", "0");
        params.put("pageSize", "1000");//请求数量
        HttpUtils.get().url(coreManager.getConfig().ROOM_LIST_SEARCH)
                .params(params)
                .build()
                .execute(new ListCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ArrayResult<MucRoom> result) {
                        // For example, typing "a" then "ab" quickly sends two requests; if the "a"
                        // reply arrives after the user typed "ab", this check drops it.
                        if (!searchText.equals(searchStr)) {
                            // 说明用户已经改变过关键字了，所以之前的搜索结果作废
                            return;
                        }
                        if (result.getResultCode() == 1) {
                            List<MucRoom> mData = result.getData();
                            if (mData != null) {
                                // Walks backwards so removing index i does not shift the entries
                                // still to be checked. With three rooms where indices 2 and 1 have
                                // category 100, index 2 is removed, then 1, and index 0 is kept.
                                for (int i = mData.size() - 1; i >= 0; i--) {
                                    if (mData.get(i).getCategory() == 100) {
                                        mData.remove(i);
                                    }
                                }
                            }
                            mAdapter.setData(mData);
                        } else {
                            // Any result code other than 1 shows the server's message and empties
                            // the list.
                            showToast(result.getResultMsg());
                            mAdapter.clear();
                        }

                        // Null check because the callback may run after the view is gone.
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure empties the list without a toast.
                        mAdapter.clear();

                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefresh();
                        }
                    }
                });
    }

    @Override
    public void editChange(String data) {
        // Stored before any request so replies for older keywords are recognised as stale.
        searchStr = data;
        if (TextUtils.isEmpty(searchStr)) {
            mAdapter.clear();
            // With no keyword there is nothing to reload, so pull-to-refresh is turned off until
            // text is entered again.
            mRefreshLayout.setEnableRefresh(false);
        } else {
            mRefreshLayout.setEnableRefresh(true);
            // The adapter gets the keyword before the request is sent.
            mAdapter.setKeyWord(searchStr);
            searchGroup(searchStr);
        }
    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (TextUtils.isEmpty(searchStr)) {
            return;
        }
        searchGroup(searchStr);
    }

}
