/*
 * Searches a group's members by name and lets the user mute, unmute or transfer ownership from the
 * results. Each change to the search text restarts at page 1 with that text through
 * RoomMemberPresenter. Load-more fetches further pages with the same text. Results whose echoed
 * search text differs from the current text are dropped, so a late response cannot overwrite a
 * newer search. Mute and transfer requests from ProhibitAdapter go straight to HTTP endpoints. On
 * success they update the adapter and post ProhibitEvent or EventGroupStatus. Refresh is disabled,
 * and only load-more exists.
 */
package com.edu.eduapp.function.chat.info;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindArray;
import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.custom.SearchEditText;
import com.edu.eduapp.event.EventGroupStatus;
import com.edu.eduapp.http.bean.RoomMemberBean;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.okhttp.result.Result;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SearchProhibitActivity extends BaseActivity implements SearchEditText.SearchTextLisenter,
        OnLoadMoreListener,
        ProhibitAdapter.AdapterListener,
        RoomMemberPresenter.RoomMemberInfo {
    /**
     * 1-based page of the current search. It resets to 1 on each text change and is rolled back by
     * error().
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Handed to the adapter. It defaults to ProhibitActivity.PROHIBIT when the extra is absent.
     */
    private int useType = 1;
    private String roomId;
    private String roomJid, myImId;
    private RoomMemberPresenter presenter;
    @BindView(R.id.searchEdit)
    SearchEditText searchEdit;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;
    private ProhibitAdapter adapter;
    /**
     * The latest search text. initData and addData compare it with the text each response was
     * requested for.
     */
    private String searchText = "";
    @BindArray(R.array.banned_time)
    String[] bannedTimes;

    @Override
    protected void initData() {
        useType = getIntent().getIntExtra("useType", ProhibitActivity.PROHIBIT);
        roomId = getIntent().getStringExtra("roomId");
        roomJid = getIntent().getStringExtra("roomJid");
        myImId = getImId();
        // setLife and setRoomMemberInfo are both called here, before any getMembersList call from
        // editChange or onLoadMore.
        presenter = new RoomMemberPresenter(this);
        presenter.setLife(this);
        presenter.setRoomMemberInfo(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_search_prohit;
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProhibitAdapter(this);
        adapter.setAdapterListener(this);
        adapter.setManager(getSupportFragmentManager());
        adapter.setMyImId(myImId);
        adapter.setUseType(useType);
        adapter.setIsSearch(true);
        // The adapter receives the banned_time strings from resources.
        adapter.setBannedTimes(bannedTimes);
        recyclerView.setAdapter(adapter);
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        smartRefresh.setOnLoadMoreListener(this);
        searchEdit.setSearchTextListener(this);
        // Opens the keyboard on the search field straight away.
        InputUtil.openInput(this, searchEdit.getEditText());
    }

    @Override
    public void editChange(String string) {
        searchText = string;
        // Empty text clears the list without a request. A response still pending for older text is
        // dropped in initData or addData, because its text no longer equals the empty string.
        if (TextUtils.isEmpty(searchText)) {
            adapter.clearData();
        } else {
            page = 1;
            // Clears the no-more-data state left by the previous search, so load-more works again
            // for the new text.
            smartRefresh.setNoMoreData(false);
            presenter.getMembersList(roomId, page, pageSize, searchText);
        }
    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Same rollback rule as RoomManageActivity: error() undoes this increment for pages above
        // 1.
        page++;
        presenter.getMembersList(roomId, page, pageSize, searchText);
    }


    @Override
    public void prohibit(String userId, long speakTime, long mSpeakTimeSteamp) {
        muted(userId, speakTime, mSpeakTimeSteamp);
    }

    @Override
    public void transfer(String userId) {
        transferGroup(userId);
    }

    /**
     * 转让群
     *
     * @param mSelectedUserId
     */
    private void transferGroup(String mSelectedUserId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("toUserId", mSelectedUserId);
        // Both callbacks dismiss this dialog before showing their toast.
        showPromptDialog();
        HttpUtils.get().url(coreManager.getConfig().ROOM_TRANSFER)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        dismissPromptDialog();
                        // Success is checked here by resultCode == 1 directly, while muted uses
                        // Result.checkSuccess.
                        if (result.getResultCode() == 1) {
                            showToast(R.string.transfer_success);
                            // Updates the locally stored creator of this room, found by the
                            // current user's id and roomJid, to the new owner.
                            FriendDao.getInstance().updateRoomCreateUserId(coreManager.getSelf().getUserId(), roomJid, mSelectedUserId);
                            // 刷新群聊界面
                            EventBus.getDefault().post(new EventGroupStatus(10002, 0));
                            // finish() only schedules teardown, so the ProhibitEvent(2) post on
                            // the next line still runs.
                            finish();
                            EventBus.getDefault().post(new ProhibitEvent(2));
                        } else {
                            showToast(R.string.data_exception);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        showToast(R.string.net_exception);
                    }
                });
    }

    /**
     * 禁言
     *
     * @param toUserId    禁言的对象
     * @param speakTime   禁言截止时间（秒）
     * @param talkTimeSet 禁言时长（秒）
     */
    private void muted(String toUserId, long speakTime, long talkTimeSet) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("userId", toUserId);
        // The server's talkTime receives speakTime, the end time, and speakTimeSteamp receives
        // talkTimeSet, the duration.
        params.put("talkTime", String.valueOf(speakTime));// 禁言截止时间
        params.put("speakTimeSteamp", String.valueOf(talkTimeSet));
        showPromptDialog();
        HttpUtils.get().url(coreManager.getConfig().ROOM_MEMBER_UPDATE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        dismissPromptDialog();
                        if (Result.checkSuccess(context, result)) {
                            // A speak time and timestamp of -1 mean unmute; any other values set a
                            // mute until speakTime, for talkTimeSet seconds.
                            if (speakTime == -1 && talkTimeSet == -1) { // 禁言 解除成功
                                showToast(R.string.banned_clear_success);
                                // The unmute path posts ProhibitEvent(1) with only the user id.
                                // The mute path below posts ProhibitEvent(0) with the id and the
                                // duration.
                                adapter.setClearProhibit(toUserId);
                                ProhibitEvent prohibitEvent = new ProhibitEvent(1);
                                prohibitEvent.setUserId(toUserId);
                                EventBus.getDefault().post(prohibitEvent);
                            } else { // 禁言 设置成功
                                showToast(R.string.banned_success);
                                // The adapter row is updated with the duration talkTimeSet, not
                                // the end time.
                                adapter.setProhibitStatus(toUserId, talkTimeSet);
                                ProhibitEvent prohibitEvent = new ProhibitEvent(0);
                                prohibitEvent.setUserId(toUserId);
                                prohibitEvent.setSpeakTime(talkTimeSet);
                                EventBus.getDefault().post(prohibitEvent);
                            }

                        } else {
                            showToast(result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        showToast(R.string.net_exception);
                    }
                });
    }

    @Override
    public void roomMemberSize(int userSize) {
        finishRefresh();
    }

    @Override
    public void initData(List<RoomMemberBean.MembersBean> mergers, String merSearchData) {
        // Ignores results that arrive while the activity is closing.
        if (isFinishing()) {
            return;
        }
        // Drops stale results. For example, typing "ab" and then "abc" leaves searchText as "abc",
        // so a late response for "ab" is ignored.
        if (searchText.equals(merSearchData)) {
            adapter.initData(mergers);
        }
    }

    @Override
    public void empty() {
        adapter.setEmpty();
    }

    @Override
    public void addData(List<RoomMemberBean.MembersBean> mergers, String merSearchData) {
        if (isFinishing()) {
            return;
        }
        if (searchText.equals(merSearchData)) {
            adapter.addData(mergers);
        }
    }

    @Override
    public void noMoreData() {
        if (smartRefresh != null) {
            smartRefresh.setNoMoreData(true);
        }
    }

    @Override
    public void error(String msg) {
        if (page > 1) {
            page--;
        }
        finishRefresh();
        showToast(msg);
    }

    /**
     * The dialog is dismissed first, and the null check guards against a layout that is no longer
     * bound.
     */
    private void finishRefresh() {
        dismissPromptDialog();
        if (smartRefresh == null) {
            return;
        }
        smartRefresh.finishRefresh();
        smartRefresh.finishLoadMore();
    }
}
