/*
 * Lists the group chats the user belongs to and keeps the local room store in step with the
 * server. initView shows a prompt dialog and calls updateRoom, which is also the pull-to-refresh
 * action. updateRoom fetches up to 1000 rooms, stores them through FriendDao.addRooms and joins
 * each stored room when logged in. It then closes the dialog and indicator and reloads the list
 * from the database through loadData. The adapter shows the database rather than the response, and
 * a DeleteGroupEvent reloads it. Tapping a row opens that room's chat, and the header buttons
 * search, create a group or go back.
 */
package com.edu.eduapp.function.contact;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.MineGroupAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.event.DeleteGroupEvent;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.function.chat.invite.InviteActivity;
import com.edu.eduapp.function.search.SearchGroupActivity;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.MucRoom;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.db.dao.OnCompleteListener2;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.ListCallback;
import com.edu.eduapp.xmpp.okhttp.result.ArrayResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineGroupActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.right_btn)
    TextView mTvRight;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    private String mImId;
    private MineGroupAdapter mAdapter;
    /**
     * Handler bound to the thread that builds the activity. It is handed to addRooms.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void initData() {
        mAdapter = new MineGroupAdapter(this);
        mImId = UserSPUtil.getString(this, "imAccount");
        // Taps with no item at that position are ignored.
        mAdapter.setItemClickListener((view, position) -> {
            Friend friend = mAdapter.getItem(position);
            if (friend == null) {
                return;
            }
            Intent intent = new Intent(this, MucChatActivity.class);
            // The room's id and name are passed under the keys userId and nickName.
            intent.putExtra("userId", friend.getUserId());
            intent.putExtra("nickName", friend.getNickName());
            startActivity(intent);
        });
    }

    @Override
    protected void initView() {
        mTvTitle.setText(R.string.mine_group);
        mTvRight.setText(R.string.create_muc_chat);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> updateRoom());
        showPromptDialog();
        updateRoom();
    }

    @OnClick({R.id.searchLayout, R.id.img_back, R.id.right_btn})
    public void onClick(View view) {
        // One Intent serves both branches that start a screen, and back finishes without using it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.searchLayout:
                intent.setClass(this, SearchGroupActivity.class);
                startActivity(intent);
                break;
            case R.id.right_btn:
                CommonPersist.initStatus(1);
                intent.setClass(this, InviteActivity.class);
                startActivity(intent);
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    private void loadData() {
        // Reads rooms for the IM account from the local store. Any exception is logged and shown
        // as a toast, and the adapter keeps its current rows.
        try {
            List<Friend> friendList = FriendDao.getInstance().getRooms(mImId);
            mAdapter.setData(friendList);
        } catch (Exception e) {
            Log.d(TAG, "loadData: " + e.getMessage());
            ToastUtil.show(R.string.data_exception);
        }
    }

    private void updateRoom() {
        HashMap<String, String> param = new HashMap<>();
        // Every parameter is a string. pageIndex 0 with pageSize 1000 asks for up to 1000 rooms in
        // a single request.
        param.put("access_token", coreManager.getSelfStatus().accessToken);
        param.put("type", "0");
        param.put("pageIndex", "0");
        param.put("pageSize", "1000");
        HttpUtils.get().url(coreManager.getConfig().ROOM_LIST_HIS)
                .params(param)
                .build()
                .execute(new ListCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ArrayResult<MucRoom> result) {
                        // Result code 1 with data counts as success. Anything else still closes
                        // the indicators and shows whatever is stored locally.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            FriendDao.getInstance().addRooms(
                                    mHandler,
                                    mImId, result.getData(), new OnCompleteListener2() {
                                        @Override
                                        public void onLoading(int current, int total) {

                                        }

                                        @Override
                                        public void onCompleted() {
                                            // Join every stored room so its messages are received
                                            if (coreManager.isLogin()) {
                                                // Rooms are read only after addRooms completes, so
                                                // newly stored rooms are joined too, each with its
                                                // timeSend.
                                                List<Friend> rooms = FriendDao.getInstance().getAllRooms(mImId);
                                                for (int i = 0; i < rooms.size(); i++) {
                                                    coreManager.joinMucChat(rooms.get(i).getUserId(), rooms.get(i).getTimeSend());
                                                }
                                            }
                                            // Reloading after completion makes the list include
                                            // the rooms just written.
                                            closeRefresh();
                                            loadData();
                                        }
                                    });
                        } else {
                            closeRefresh();
                            loadData();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure only the dialog and indicator are closed, and the list is not
                        // reloaded.
                        showToast(R.string.net_exception);
                        closeRefresh();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteGroup(DeleteGroupEvent event) {
        // Re-reads the local store, so a deleted group drops out without a network call.
        loadData();
    }

    private void closeRefresh() {
        // Called on every response path, so the prompt dialog from initView is dismissed whatever
        // the outcome.
        dismissPromptDialog();
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Enabled because deleteGroup is an event-bus subscriber.
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_mine_group;
    }
}
