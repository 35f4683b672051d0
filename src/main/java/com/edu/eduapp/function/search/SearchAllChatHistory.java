/*
 * Searches the stored messages of each conversation returned by getNearlyFriendMsg for the typed
 * keyword and lists the hits grouped under label rows. Each change in the search box reaches
 * editChange, which either clears the list or passes the keyword to the adapter and starts
 * getAllChatHistory. That method queries the database off the UI thread, then on the UI thread
 * sorts the hits into three shared bucket fields, merges them into one list and hands it to the
 * adapter. Tapping a hit row opens the matching single or group chat at that message.
 */
package com.edu.eduapp.function.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.SearchAllAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.custom.SearchEditText;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.http.bean.SearchAllBean;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.util.AsyncUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索所有聊天记录
 */
public class SearchAllChatHistory extends BaseActivity implements SearchEditText.SearchTextLisenter, OnItemClickListener {
    @BindView(R.id.searchText)
    SearchEditText searchEditText;
    @BindView(R.id.recyclerView)
    RecyclerView mListView;
    @BindView(R.id.Tips)
    TextView mTvTips;
    @BindView(R.id.ll_empty_data)
    LinearLayout mLlEmptyData;

    /**
     * Created in initData and attached to the list in initView, so initData must run before
     * initView.
     */
    private SearchAllAdapter mSearchAdapter;
    /**
     * IM account of the logged-in user, read from shared preferences; it is the owner id for every
     * friend and message lookup here.
     */
    private String mLoginUserId;
    /**
     * The three buckets are fields shared by every search: they are filled, labelled and merged on
     * the UI thread, then cleared at the end of each run so the next search starts empty.
     */
    private List<SearchAllBean> publicNumList = new ArrayList<>();//公众号
    private List<SearchAllBean> friendList = new ArrayList<>(); //单聊
    private List<SearchAllBean> groupList = new ArrayList<>();//群聊
    private InputMethodManager inputManager;

    @Override
    protected void initView() {
        // Kept so the scroll listener below can hide the keyboard.
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mSearchAdapter);
        mTvTips.setText(R.string.no_search_result);
        searchEditText.setSearchTextListener(this);
        mLlEmptyData.setVisibility(View.GONE);
        mSearchAdapter.setItemClickListener(this);
        // Opens the keyboard on the search box as soon as the screen shows.
        InputUtil.openInput(this, searchEditText.getEditText());
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the start of a drag hides the keyboard; settling or idle states leave it
                // alone.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (inputManager != null && inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Read before the adapter is built because the adapter takes this id in its constructor.
        mLoginUserId = UserSPUtil.getString(this, "imAccount");
        mSearchAdapter = new SearchAllAdapter(this, mLoginUserId);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_search_all_history;
    }

    private void getAllChatHistory(final String key_word) {
        // The first lambda only reports a failure on the UI thread; the database queries run in
        // the background, the rows are built and shown in the nested uiThread callbacks, unless
        // the box has changed since.
        AsyncUtils.doAsync(this, t -> {
            AsyncUtils.runOnUiThread(this, common -> {
                LogUtil.e(SearchChatHistoryActivity.class, "拉取好友失败");
                ToastUtil.show(R.string.data_exception);
            });
        }, c -> {
            // One content query per conversation: for N conversations this runs N searches and
            // concatenates their hits in that order.
            List<Friend> lastFriends = FriendDao.getInstance().getNearlyFriendMsg(mLoginUserId);
            List<SearchAllBean> resultList = new ArrayList<>();
            for (Friend friend : lastFriends) {
                List<SearchAllBean> mMessages = ChatMessageDao.getInstance().queryMessageByContent(friend, key_word);
                resultList.addAll(mMessages);
            }
            c.uiThread(r -> {
                c.uiThread(r1 -> {
                    // Drops stale results: if the user types "ab" and then "abc", the "ab" query
                    // can finish later and would otherwise replace the "abc" list.
                    if (!key_word.equals(searchEditText.getEditText().getText().toString())) return;
                    List<SearchAllBean> allList = new ArrayList<>();
                    for (SearchAllBean result : resultList) {
                        // roomFlag 0 with status 8 goes to the public-account bucket, roomFlag 0
                        // with any other status to single chat, and any other roomFlag to group
                        // chat.
                        if (result.getRoomFlag() == 0) {
                            if (result.getStatus() == 8) {   //公众号
                                publicNumList.add(result);
                            } else {
                                friendList.add(result);
                            }
                        } else {
                            groupList.add(result);
                        }
                    }
                    //如果单聊存在展示单聊并加上标签
                    if (friendList.size() != 0) {
                        // Each non-empty bucket gets a label row with view type 20 at index 0; an
                        // empty bucket gets none, so no heading appears without hits under it.
                        SearchAllBean single_chat = new SearchAllBean();
                        single_chat.setNickName(getString(R.string.single_chat));
                        single_chat.setViewType(20);
                        friendList.add(0, single_chat);
                    }
                    if (publicNumList.size() != 0) {
                        SearchAllBean single_chat = new SearchAllBean();
                        single_chat.setNickName(getString(R.string.public_number));
                        single_chat.setViewType(20);
                        publicNumList.add(0, single_chat);
                    }

                    if (groupList.size() != 0) {
                        SearchAllBean group_chat = new SearchAllBean();
                        group_chat.setNickName(getString(R.string.group_chat));
                        group_chat.setViewType(20);
                        groupList.add(0, group_chat);
                    }


                    // Rows appear as single chats, then groups, then public accounts. Example: 2
                    // single hits and 1 group hit give 5 rows: label, hit, hit, label, hit.
                    allList.addAll(friendList);
                    allList.addAll(groupList);
                    allList.addAll(publicNumList);

                    mSearchAdapter.setData(allList);
                    // Label rows exist only beside hits, so the list is empty only when no
                    // conversation matched.
                    mLlEmptyData.setVisibility(allList.isEmpty() ? View.VISIBLE : View.GONE);

                    // Clearing is done after setData; allList is a separate list, so the rows just
                    // shown keep their contents.
                    publicNumList.clear();
                    groupList.clear();
                    friendList.clear();

                });
            });
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null item shows a data error toast instead of opening anything.
        SearchAllBean item = mSearchAdapter.getItem(position);
        if (item == null) {
            ToastUtil.show(R.string.data_exception);
            return;
        }
        // Only rows of view type 10 open a chat; the label rows built with type 20 do nothing when
        // tapped.
        if (item.getViewType() == 10) {
            Intent intent = new Intent();
            // roomFlag 0 rows open ChatActivity, which receives the full Friend record; other rows
            // open MucChatActivity with just the id, nickname and group flag.
            if (item.getRoomFlag() == 0) {
                intent.setClass(context, ChatActivity.class);
                // If the contact is no longer in the friend table, nothing opens and a data error
                // toast shows.
                Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, item.getUserId());
                if (friend == null) {
                    ToastUtil.show(R.string.data_exception);
                    return;
                }
                intent.putExtra("friend", friend);

            } else {
                intent.setClass(context, MucChatActivity.class);
                intent.putExtra("userId", item.getUserId());
                intent.putExtra("nickName", item.getNickName());
                intent.putExtra("isGroupChat", true);
            }
            // Both branches add the same search flag and send time, so each chat screen is told it
            // was opened from a hit.
            intent.putExtra("isserch", true);
            // The send time of the hit lets the chat screen locate that message, as in the
            // single-conversation search.
            intent.putExtra("jilu_id", item.getDoubleTimeSend());
            startActivity(intent);
        }
    }


    @Override
    public void editChange(String key) {
        // An empty box clears the rows and hides the empty view instead of querying, so deleting
        // the text never shows the no-result tip.
        if (TextUtils.isEmpty(key)) {
            mSearchAdapter.clear();
            mLlEmptyData.setVisibility(View.GONE);
        } else {
            // The keyword reaches the adapter before the query starts, so it is already set when
            // the rows arrive.
            mSearchAdapter.setKeyWord(key);
            getAllChatHistory(key);
        }
    }

    @Override
    public void cancel() {
        // Leaving the search closes the screen.
        finish();
    }
}
