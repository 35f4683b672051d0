/*
 * Searches the text messages of one conversation, chosen by the userId extra, and opens that chat
 * at a picked hit. initData reads the extras and loads the Friend record for the conversation;
 * each change in the search box goes to editChange, which either shows the category shortcuts
 * again or runs getFriendChatHistory. Results replace the shortcut panel with the result frame,
 * while the image, video and file shortcuts open separate search screens for the same
 * conversation.
 */
package com.edu.eduapp.function.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.SearchHistoryAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.custom.SearchEditText;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.util.AsyncUtils;

import java.util.List;

/**
 * 单个会话内的聊天记录搜索
 */
public class SearchChatHistoryActivity extends BaseActivity implements OnItemClickListener, SearchEditText.SearchTextLisenter {
    @BindView(R.id.searchText)
    SearchEditText searchText;
    @BindView(R.id.chat_history_lv)
    RecyclerView mListView;
    @BindView(R.id.s_ll)
    LinearLayout mLlSearch;
    @BindView(R.id.Tips)
    TextView mTvTips;
    @BindView(R.id.ll_empty_data)
    LinearLayout mLlEmptyData;
    @BindView(R.id.fl_search_result)
    FrameLayout mFlSearchResult;

    /**
     * From the isSingleChat extra, false when absent; decides in onItemClick between the
     * one-to-one and the group chat screen.
     */
    private boolean isSingleChat;
    /**
     * Stays null when the id is not in the friend table; onItemClick then opens nothing.
     */
    private Friend mFriend;
    private String mFriendId;
    private SearchHistoryAdapter mSearchAdapter = new SearchHistoryAdapter();
    private String mLoginUserId;

    @Override
    protected void initData() {
        mLoginUserId = UserSPUtil.getString(this, "imAccount");
        mFriendId = getIntent().getStringExtra("userId");
        isSingleChat = getIntent().getBooleanExtra("isSingleChat", false);
        // Looked up by owner account plus conversation id, the same pair the message query uses.
        mFriend = FriendDao.getInstance().getFriend(mLoginUserId, mFriendId);
        if (mFriend == null) {
            // Only a toast is shown; the screen stays open and searching still works, but tapping
            // a hit does nothing.
            showToast(R.string.data_exception);
        }
    }

    /**
     * Searches messages between the logged-in user and mFriendId only; the query runs in the
     * background, the rows are shown in the nested uiThread callbacks, unless the box has changed
     * since.
     */
    private void getFriendChatHistory(final String key_word) {
        AsyncUtils.doAsync(this, t -> {
            AsyncUtils.runOnUiThread(this, common -> {
                LogUtil.e(SearchChatHistoryActivity.class, "拉取好友失败");
                ToastUtil.show(R.string.data_exception);
            });
        }, c -> {
            // Matches only messages between the logged-in account and mFriendId that contain
            // key_word.
            List<ChatMessage> messages = ChatMessageDao.getInstance().queryChatMessageByContent(mLoginUserId, mFriendId, key_word);
            c.uiThread(r -> {
                c.uiThread(r1 -> {
                    if (!key_word.equals(searchText.getEditText().getText().toString())) return;
                    mSearchAdapter.setMessages(messages);
                    // Swaps the shortcut panel for the result frame; the empty view is shown only
                    // when the query found no messages.
                    mFlSearchResult.setVisibility(View.VISIBLE);
                    mLlSearch.setVisibility(View.GONE);
                    mLlEmptyData.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                });
            });
        });
    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mSearchAdapter);
        mSearchAdapter.setItemClickListener(this);
        // Sets the tip used by the empty view to the chat-history wording.
        mTvTips.setText(R.string.no_history_result);
        mLlEmptyData.setVisibility(View.GONE);
        InputUtil.openInput(this, searchText.getEditText());
        searchText.setSearchTextListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_search_chat_history;
    }

    /**
     * Image and video share one target screen and the file shortcut has its own; each receives the
     * conversation id as friendId.
     */
    @OnClick({R.id.s_image_tv, R.id.s_file_tv, R.id.s_video_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.s_image_tv:
            case R.id.s_video_tv:
                Intent videoIntent = new Intent(this, SearchImgVideoContent.class);
                videoIntent.putExtra("friendId", mFriendId);
                startActivity(videoIntent);
                break;
            case R.id.s_file_tv:
                Intent fileIntent = new Intent(this, SearchFileContent.class);
                fileIntent.putExtra("friendId", mFriendId);
                startActivity(fileIntent);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        ChatMessage message = mSearchAdapter.getItem(position);
        // A tap on a position without an item is ignored.
        if (message == null) {
            return;
        }
        if (mFriend == null) {
            LogUtil.e(getClass(), "好友为空>>>>>>>>>>>>>>>>");
            return;
        }
        // The keyboard is hidden before the chat screen starts.
        InputUtil.hideInput(SearchChatHistoryActivity.this);
        Intent intent = new Intent();
        // One-to-one chats pass the whole Friend; groups pass its id, nickname and a group flag
        // taken from the same record.
        if (isSingleChat) {
            intent.setClass(SearchChatHistoryActivity.this, ChatActivity.class);
            intent.putExtra("friend", mFriend);
        } else {
            intent.setClass(SearchChatHistoryActivity.this, MucChatActivity.class);
            intent.putExtra("userId", mFriend.getUserId());
            intent.putExtra("nickName", mFriend.getNickName());
            intent.putExtra("isGroupChat", true);
        }
        intent.putExtra("isserch", true);
        // The send time of the tapped message goes along so the chat screen can find it.
        intent.putExtra("jilu_id", message.getDoubleTimeSend());
        startActivity(intent);
    }

    @Override
    public void editChange(String key) {
        // Empty text brings back the shortcut panel and hides the result frame and empty view; the
        // adapter keeps its old rows, hidden until the next search.
        if (TextUtils.isEmpty(key)) {
            mFlSearchResult.setVisibility(View.GONE);
            mLlEmptyData.setVisibility(View.GONE);
            mLlSearch.setVisibility(View.VISIBLE);
        } else {
            // The keyword is set on the adapter before the query so it matches the rows that come
            // back.
            mSearchAdapter.setKeyWord(key);
            getFriendChatHistory(key);
        }
    }

    @Override
    public void cancel() {
        // Leaving the search closes the screen.
        finish();
    }
}
