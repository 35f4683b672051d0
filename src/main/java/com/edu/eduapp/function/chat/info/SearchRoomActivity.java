/*
 * Searches the members of one group chat by text and lets the user remove a member. When the
 * search text changes, paging restarts at page one and the presenter is asked for matching
 * members. The presenter answers through initData, addData, empty, noMoreData or error. Results
 * are shown only while their search string still equals the current text, so replies to older
 * queries are dropped. Scrolling to the bottom requests the next page for the same text. Removing
 * a member asks for confirmation, then calls the server, updates the local member store, posts
 * events and drops the row from the list.
 */
package com.edu.eduapp.function.chat.info;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.RoomMemberAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.custom.SearchEditText;
import com.edu.eduapp.dialog.NoTitleDialog;
import com.edu.eduapp.event.EventGroupStatus;
import com.edu.eduapp.http.bean.RoomMemberBean;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.xmpp.db.dao.RoomMemberDao;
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

/**
 * 搜索群成员
 */
public class SearchRoomActivity extends BaseActivity implements SearchEditText.SearchTextLisenter, RoomMemberPresenter.RoomMemberInfo,
        OnLoadMoreListener, RoomMemberAdapter.AdapterListener {

    /**
     * Intent extra key that carries the id of the group being searched.
     */
    public static final String EXTRA_ROOM = "roomId";
    private String roomId;
    private String searchText;
    /**
     * Number of the last requested page, starting at 1. onLoadMore raises it and error steps it
     * back.
     */
    private int page = 1;
    private int pageSize = 20;
    //adapter
    private RoomMemberAdapter adapter;
    //p层
    private RoomMemberPresenter presenter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.searchEdit)
    SearchEditText searchEdit;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;

    @Override
    protected int setLayout() {
        return R.layout.activity_search_group2;
    }

    @Override
    protected void initView() {

        roomId = this.getIntent().getStringExtra(EXTRA_ROOM);
        //presenter
        presenter = new RoomMemberPresenter(this);
        presenter.setLife(this);
        presenter.setRoomMemberInfo(this);
        //recyclerview
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RoomMemberAdapter(context);
        adapter.setAdapterListener(this);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh is off and only load-more is used. Load-more does not fire while the
        // list is too short to fill the screen.
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        smartRefresh.setOnLoadMoreListener(this);
        //输入框
        searchEdit.setSearchTextListener(this);
        InputUtil.openInput(this, searchEdit.getEditText());

    }

    @Override
    public void editChange(String text) {
        searchText = text;
        // Empty text clears the list and sends no request, so an empty search never reaches the
        // server.
        if(TextUtils.isEmpty(searchText)) {
            adapter.clearData();
        } else {
            page = 1;
            if(smartRefresh != null) {
                // Clears the no-more-data flag left by an earlier search, so load-more works again
                // for the new text.
                smartRefresh.setNoMoreData(false);
            }
            presenter.getMembersList(roomId, page, pageSize, searchText);
        }
    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the following page with the current searchText; if that request fails, error
        // steps page back.
        page++;
        presenter.getMembersList(roomId, page, pageSize, searchText);
    }

    @Override
    public void initData(List<RoomMemberBean.MembersBean> members, String str) {
        // Drops a first page that arrives after the box was cleared.
        if(TextUtils.isEmpty(searchText)) {
            return;
        }
        // Drops a first page for an older query. For example, a reply for "ab" that arrives after
        // the user typed "abc" is ignored.
        if(searchText.equals(str)){
            adapter.initData(members);
        }
    }

    @Override
    public void empty() {
        adapter.setEmpty();
    }

    @Override
    public void addData(List<RoomMemberBean.MembersBean> members, String str) {
        // The spinner is stopped before the query check, so it stops even when the page is dropped
        // as stale.
        if(smartRefresh != null) {
            smartRefresh.finishLoadMore();
        }
        if(!TextUtils.isEmpty(searchText) && searchText.equals(str)) {
            adapter.addData(members);
        }
    }

    @Override
    public void noMoreData() {
        if(smartRefresh != null) {
            smartRefresh.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void error(String msg) {
        // Stops the load-more spinner on failure; page is stepped back, so the next pull
        // asks for the failed page again.
        if(smartRefresh != null) {
            smartRefresh.finishLoadMore();
        }
        if(page > 1) {
            page--;
        }
        showToast(msg);
    }

    @Override
    public void roomMemberSize(int size) {

    }

    @Override
    public void delete(int position, RoomMemberBean.MembersBean membersBean) {
        NoTitleDialog noTitleDialog = new NoTitleDialog();
        Bundle bundle = new Bundle();
        bundle.putString("text", getString(R.string.sure_remove_member));
        noTitleDialog.setArguments(bundle);
        noTitleDialog.setLeftLisenter(noTitleDialog::dismiss);
        // Confirming runs deleteMember with the row position captured when the dialog was opened;
        // the left button only closes the dialog.
        noTitleDialog.setRightLisenter(() -> deleteMember(membersBean, position));
        noTitleDialog.show(getSupportFragmentManager(), "removeMember");
    }

    /**
     * Sends the access token, the group id and the member's imId to the remove-member endpoint.
     * The list and the local data change only when the server reports success.
     */
    private void deleteMember(RoomMemberBean.MembersBean membersBean ,int position) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("userId", membersBean.baseInfo.imId);
        HttpUtils.get().url(coreManager.getConfig().ROOM_MEMBER_DELETE)
                .params(params)
                .build()
                .execute(new BaseCallback<Integer>(Integer.class) {
                    @Override
                    public void onResponse(ObjectResult<Integer> result) {
                        if (Result.checkSuccess(SearchRoomActivity.this, result)) {
                            showToast(R.string.msg_delete_success);
                            // 更新本地的群成员
                            RoomMemberDao.getInstance().deleteRoomMember(roomId, membersBean.baseInfo.imId);
                            // The removed member's id is sent as an Integer parsed from imId.
                            EventBus.getDefault().post(new EventGroupStatus(10001, Integer.valueOf(membersBean.baseInfo.imId)));
                            EventBus.getDefault().post(new RoomManageEvent(1));

                            adapter.deletePosition(position);
                            // Shows the empty view once the last row has been removed.
                            if(adapter.getItemCount() == 0) {
                                adapter.setEmpty();
                            }
                        } else {
                            showToast(result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure the code only shows a toast; the list and local
                        // data stay as they were.
                        showToast(R.string.net_exception);
                    }
                });
    }
}
