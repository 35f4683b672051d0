/*
 * Shows a paged list of one group chat's members, with actions to remove a member, invite members
 * or open a member search. On setup it asks RoomMemberPresenter for page 1 with an empty name
 * filter. The presenter answers through the RoomMemberInfo methods, which fill or extend the
 * adapter, update the member count in the title and stop the refresh spinners. Pull-to-refresh
 * resets page to 1 and load-more increments it, while error() rolls the increment back. Removing a
 * member bypasses the presenter and calls a separate HTTP endpoint, then updates the local member
 * table and the list. Two EventBus handlers reload the list when other screens report changes.
 */
package com.edu.eduapp.function.chat.info;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.RoomMemberAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.dialog.NoTitleDialog;
import com.edu.eduapp.event.EventGroupStatus;
import com.edu.eduapp.event.RefreshRoom;
import com.edu.eduapp.function.chat.invite.InviteActivity;
import com.edu.eduapp.http.bean.RoomMemberBean;
import com.edu.eduapp.xmpp.db.dao.RoomMemberDao;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.okhttp.result.Result;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群成员管理
 */
public class RoomManageActivity extends BaseActivity implements OnRefreshLoadMoreListener, RoomMemberAdapter.AdapterListener, RoomMemberPresenter.RoomMemberInfo {
    private String roomId, roomJid;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_btn)
    TextView right_btn;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private RoomMemberAdapter adapter;
    /**
     * 1-based page index sent to the server. It is shared by refresh, load-more, the error
     * rollback and the roomUpdata handler.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Member count shown in the title. It stays 0 until a successful response supplies userSize
     * through roomMemberSize.
     */
    private int roomNumber = 0;
    private RoomMemberPresenter presenter;
    private String creator;//群主

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // The roomJid and roomCreator extras are only forwarded to InviteActivity.
        roomId = getIntent().getStringExtra("roomId");
        roomJid = getIntent().getStringExtra("roomJid");
        creator = getIntent().getStringExtra("roomCreator");
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_room_manage;
    }

    @Override
    protected void initView() {
        // The title reads 0 at this point, because roomNumber has not been filled yet.
        setRoomNumber();

        presenter = new RoomMemberPresenter(this);
        // Must be set before getMembersList, because the presenter passes this owner to
        // autoDispose for every request.
        presenter.setLife(this);
        // Must also be set before the first request, because the presenter delivers every result
        // only through this listener.
        presenter.setRoomMemberInfo(this);
        roomId = getIntent().getStringExtra("roomId");
        right_btn.setText(R.string.edu_user_add_contact);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置adapter
        adapter = new RoomMemberAdapter(context);
        adapter.setAdapterListener(this);
        recyclerView.setAdapter(adapter);

        //设置分页方法
        refresh.setEnableLoadMoreWhenContentNotFull(false);
        refresh.setOnRefreshLoadMoreListener(this);
        // The dialog is dismissed in finishRefresh, which initData, empty, addData and error all
        // reach.
        showPromptDialog();
        presenter.getMembersList(roomId, page, pageSize, "");
    }

    private void setRoomNumber() {
        title.setText(getString(R.string.group_member_tag, String.valueOf(roomNumber)));
    }

    @OnClick({R.id.searchLayout, R.id.img_back, R.id.right_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchLayout:
                Intent intent = new Intent(RoomManageActivity.this, SearchRoomActivity.class);
                intent.putExtra("roomId", roomId);
                startActivity(intent);
                break;
            case R.id.right_btn:
                CommonPersist.initStatus(2);//群主邀请群成员
                Intent intent1 = new Intent();
                intent1.setClass(this, InviteActivity.class);
                intent1.putExtra("roomId", roomId);
                intent1.putExtra("roomJid", roomJid);
                intent1.putExtra("roomCreator", creator);
                startActivity(intent1);
                break;
            case R.id.img_back:
                finish();
                break;
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request. If page 3 fails, error() sets it back to 2, so the next
        // load-more asks for page 3 again.
        page++;
        presenter.getMembersList(roomId, page, pageSize, "");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // With page 1, the presenter routes the result to initData or empty, which replaces the
        // list instead of appending to it.
        page = 1;
        presenter.getMembersList(roomId, page, pageSize, "");
    }

    /**
     * Asks for confirmation first. The left button only closes the dialog, and the right button
     * removes the member at the adapter position given here.
     */
    @Override
    public void delete(int position, RoomMemberBean.MembersBean item) {
        NoTitleDialog dialog = new NoTitleDialog();
        Bundle bundle = new Bundle();
        bundle.putString("text", getString(R.string.sure_remove_member));
        dialog.setArguments(bundle);
        dialog.setLeftLisenter(dialog::dismiss);
        dialog.setRightLisenter(() -> {
            deleteMember(item, position);
        });
        dialog.show(getSupportFragmentManager(), "removeMember");
    }

    /**
     * 删除群成员
     */
    private void deleteMember(RoomMemberBean.MembersBean membersBean, int position) {
        // Uses the HTTP client with an access token as a query parameter, not the presenter's
        // request path.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("userId", membersBean.userId);
        HttpUtils.get().url(coreManager.getConfig().ROOM_MEMBER_DELETE)
                .params(params)
                .build()
                .execute(new BaseCallback<Integer>(Integer.class) {

                    @Override
                    public void onResponse(ObjectResult<Integer> result) {
                        // On success, the returned data is the group's new member count. It is
                        // passed to roomMemberSize so the title updates.
                        if (Result.checkSuccess(RoomManageActivity.this, result)) {
                            showToast(R.string.msg_delete_success);
                            roomMemberSize(result.getData());
                            // A failure in the local database delete is only logged, so the toast,
                            // the event and the row removal still happen.
                            try {
                                RoomMemberDao.getInstance().deleteRoomMember(roomId, membersBean.userId);
                            } catch (Exception e) {
                                Log.e(TAG, "onResponse: " + e.getMessage());
                            }
                            // userId must be a decimal integer string for Integer.valueOf. If it
                            // is not, the call throws here and the row below is not removed.
                            EventBus.getDefault().post(new EventGroupStatus(10001, Integer.valueOf(membersBean.userId)));
                            // Removes the row at the position captured when the confirm dialog was
                            // opened.
                            adapter.deletePosition(position);
                        } else {
                            showToast(result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        showToast(R.string.net_exception);
                    }
                });
    }

    @Override
    public void roomMemberSize(int userSize) {
        this.roomNumber = userSize;
        setRoomNumber();
    }

    @Override
    public void initData(List<RoomMemberBean.MembersBean> mergers, String searchData) {
        finishRefresh();
        adapter.initData(mergers);
    }

    @Override
    public void empty() {
        finishRefresh();
        adapter.setEmpty();
    }

    @Override
    public void addData(List<RoomMemberBean.MembersBean> mergers, String searchData) {
        finishRefresh();
        adapter.addData(mergers);
    }

    @Override
    public void noMoreData() {
        if (refresh != null) {
            refresh.setNoMoreData(true);
        }
    }

    @Override
    public void error(String msg) {
        // Page 1 is never decremented, so a failed refresh retries page 1.
        if (page > 1) {
            page--;
        }
        finishRefresh();
        showToast(msg);
    }

    /**
     * The dialog is dismissed before the null check, so it closes even after the views have been
     * unbound.
     */
    private void finishRefresh() {
        dismissPromptDialog();
        if (refresh == null) {
            return;
        }
        refresh.finishRefresh();
        refresh.finishLoadMore();
    }

    /**
     * Only status 1 reloads page 1, without the pull-down animation. Any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomUpdata(RoomManageEvent roomManageEvent) {
        if (roomManageEvent.getStatus() == 1) {
            page = 1;
            presenter.getMembersList(roomId, page, pageSize, "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNunmber(RefreshRoom room) {
        refresh.autoRefresh();
    }

}
