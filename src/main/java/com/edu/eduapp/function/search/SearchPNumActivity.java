/*
 * Searches public accounts by keyword, in pages, and opens the one the user taps. A text change
 * starts a fresh search at page 0 that replaces the list. A load-more fetches the next page of
 * `rows` results and appends it. Load-more is enabled only while the adapter holds at least `rows`
 * items. A replying callback whose keyword is no longer the latest is ignored. Tapping an entry
 * opens its info screen if it carries no friend data; otherwise it opens a chat with a local
 * `Friend` record, building one in memory when none is stored.
 */
package com.edu.eduapp.function.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.SearchPNumAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.base.custom.SearchEditText;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.info.PublicNumInfoActivity;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.ListCallback;
import com.edu.eduapp.xmpp.okhttp.result.ArrayResult;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;

import okhttp3.Call;

public class SearchPNumActivity extends BaseActivity implements SearchEditText.SearchTextLisenter {

    @BindView(R.id.searchText)
    SearchEditText searchText;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_empty_data)
    LinearLayout mLlEmptyData;

    @BindView(R.id.Tips)
    TextView mTvTips;
    private SearchPNumAdapter mAdapter;
    private String searchStr;
    /**
     * Own IM account, read from user preferences in `initData`; it is the owner id for the
     * `Friend` lookup.
     */
    private String mImId;
    /**
     * Zero-based page index sent as "page".
     */
    private int page = 0;
    /**
     * Page size sent as "limit"; it is also the item count at which load-more is switched on.
     */
    private int rows = 50;
    @Override
    protected int setLayout() {
        return R.layout.activity_search_public_num;
    }

    @Override
    protected void initData() {
        mImId = UserSPUtil.getString(SearchPNumActivity.this, "imAccount");
        mAdapter = new SearchPNumAdapter(this);
    }

    @Override
    protected void initView() {
        // Refresh and load-more both start off; load-more is enabled only after a result brings at
        // least `rows` items.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableAutoLoadMore(false);
        // The empty-result view stays hidden until a search has completed.
        mLlEmptyData.setVisibility(View.GONE);
        mTvTips.setText(R.string.no_search_public_number);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        searchText.setSearchTextListener(this);
        InputUtil.openInput(this, searchText.getEditText());
        mRefreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));
        mAdapter.setItemClickListener((view, position) -> onItemClick(view, position));
    }

    private void onItemClick(View view, int position) {
        User publicNumber = mAdapter.getItem(position);

        // A missing item is logged and the tap is ignored.
        if (null == publicNumber){
            LogUtil.d(getClass(),"数据出错，请检查>>>>>>>>>>>");
            return;
        }

        // No friend data on the result means the account is not followed, so its info screen opens
        // instead of a chat.
        if (publicNumber.getFriends() == null){
            Intent intent = new Intent(this, PublicNumInfoActivity.class);
            intent.putExtra("userId", publicNumber.getUserId());
            startActivity(intent);
        }else {
            //如果已经关注，直接跳转到聊天页面
            Friend friend = FriendDao.getInstance().getFriend(mImId, publicNumber.getUserId());
            // When no local record exists, a `Friend` is built with default flags and passed to
            // the chat. It is not written to `FriendDao` here.
            if (friend == null) {
                friend = new Friend();
                friend.setOwnerId(mImId);
                friend.setUserId(publicNumber.getUserId());
                friend.setNickName(publicNumber.getNickName());
                friend.setTimeCreate(System.currentTimeMillis());
                friend.setStatus(1);
                friend.setOfflineNoPushMsg(0);
                friend.setTopTime(0);
                // Resets to 0 an int preference keyed by "message_read_fire" plus the public
                // account id plus the current user's id.
                PreferenceUtils.putInt(MyApplication.getContext(),
                        "message_read_fire" + publicNumber.getUserId() + CoreManager.requireSelf(MyApplication.getContext()).getUserId(),
                        0);
                friend.setChatRecordTimeOut(0);
                friend.setRoomFlag(0);
            }
            Intent intent = new Intent(SearchPNumActivity.this, ChatActivity.class);
            intent.putExtra("friend", friend);
            startActivity(intent);
        }
    }

    private void onLoadMore(RefreshLayout layout) {
        // With no keyword the load-more indicator is closed at once and no request is sent.
        if (TextUtils.isEmpty(searchStr)) {
            layout.finishLoadMore();
            return;
        }

        searchPublicNum(searchStr, true);
    }

    private void searchPublicNum(String condition, final boolean isLoadMore) {
        if (isLoadMore) {
            // A new search resets page to 0 and each load-more moves it forward by one; the page
            // goes up before the request and is rolled back when the request fails.
            page++;
        } else {
            page = 0;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(rows));
        // The server parameter name "keyWorld" is sent exactly as written.
        params.put("keyWorld", condition);

        HttpUtils.get().url(coreManager.getConfig().PUBLIC_SEARCH)
                .params(params)
                .build()
                .execute(new ListCallback<User>(User.class) {
                    @Override
                    public void onResponse(ArrayResult<User> result) {
                        // A reply for an older keyword only closes the load-more indicator and
                        // leaves the list untouched.
                        if (!TextUtils.equals(condition, searchStr)) {
                            if (mRefreshLayout != null) {
                                mRefreshLayout.finishLoadMore();
                            }
                            return;
                        }
                        // Null data shows a toast and keeps the current list, so the empty view
                        // below reflects whatever the list held before.
                        if (result.getData() == null) {
                            showToast(R.string.data_exception);
                        } else {
                            if (isLoadMore) {
                                mAdapter.addData(result.getData());
                            } else {
                                mAdapter.setData(result.getData());
                            }
                        }
                        // 如果结果表项条数为0，那么做一些提示
                        boolean isEmpty = mAdapter.getItemCount() <= 0;
                        if (mLlEmptyData != null) {
                            mLlEmptyData.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                        }
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishLoadMore();
                            // This uses the total item count. For example, a first page of 50
                            // turns load-more on, while a first page of 30 turns it off.
                            mRefreshLayout.setEnableLoadMore(mAdapter.getItemCount() >= rows);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Rolls back only a load-more for the still-current keyword. If page 2 to
                        // 3 fails, page returns to 2, so the next load-more asks for page 3 again.
                        if (isLoadMore && TextUtils.equals(condition, searchStr)) page--;
                        showToast(R.string.net_exception);

                        // 如果结果表项条数为0，那么做一些提示
                        boolean isEmpty = mAdapter.getItemCount() <= 0;
                        if (mLlEmptyData != null) {
                            mLlEmptyData.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                        }
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishLoadMore();
                            mRefreshLayout.setEnableLoadMore(mAdapter.getItemCount() >= rows);
                        }
                    }
                });
    }

    @Override
    public void editChange(String data) {
        // Stored first so replies for earlier keywords are discarded on arrival.
        searchStr = data;
        if (TextUtils.isEmpty(searchStr)) {
            // Clearing the text empties the list, hides the empty view and turns load-more off,
            // since there is no query to page.
            mAdapter.clear();
            if (mLlEmptyData != null) {
                mLlEmptyData.setVisibility(View.GONE);
            }
            if (mRefreshLayout != null) {
                mRefreshLayout.setEnableLoadMore(false);
            }
        } else {
            mAdapter.setKeyWord(searchStr);
            // A new keyword always starts at page 0 and replaces the list rather than appending.
            searchPublicNum(searchStr, false);
        }
    }

    @Override
    public void cancel() {
        finish();
    }
}
