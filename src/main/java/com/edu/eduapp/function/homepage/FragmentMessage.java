package com.edu.eduapp.function.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseFragment;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.base.custom.EmptyView;
import com.edu.eduapp.base.custom.SearchLayout;
import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.dialog.LoadingDialog;
import com.edu.eduapp.dialog.MessagePopupWindow;
import com.edu.eduapp.event.LockAccountEvent;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.function.chat.access.AddFriendActivity;
import com.edu.eduapp.function.chat.invite.InviteActivity;
import com.edu.eduapp.function.search.SearchAllChatHistory;
import com.edu.eduapp.http.bean.GroupRoomBean;
import com.edu.eduapp.utils.CommonUtil;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.HtmlUtils;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.CircleImageView;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.xmpp.ListenerManager;
import com.edu.eduapp.xmpp.xmpp.XmppConnectionManager;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;
import com.edu.eduapp.xmpp.xmpp.listener.AuthStateListener;
import com.edu.eduapp.xmpp.xmpp.listener.ChatMessageListener;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 信息
 */

public class FragmentMessage extends BaseFragment implements AuthStateListener,
        ChatMessageListener, AdapterLisenter, OnRefreshListener {
    /**
     * Static flag set from visibility, resume, pause and hide callbacks. It is true only while
     * this tab is showing.
     */
    public static boolean foreground = false;
    @BindView(R.id.img_msg_more)
    ImageView mIvMsgMore;
    @BindView(R.id.tv_msg_status)
    TextView mTvMsgStatus;
    @BindView(R.id.msg_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.imModel)
    LinearLayout imModel;
    @BindView(R.id.msgError)
    LinearLayout msgError;
    @BindView(R.id.tips)
    TextView tips;
    private MessageListAdapter adapter;
    private MessagePopupWindow popupWindow;
    private String loginUserId;
    private List<Friend> friendList = new ArrayList<>();
    private RefreshTimer refreshTimer = new RefreshTimer();
    public AdapterLisenter listener;
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("com.edu.chengyi.action.msg_ui_update") || action.equals("com.edu.chengyi.action.msg_ui_update_single")) {
                long lastRefreshTime = refreshTimer.refreshTime;
                // Throttle: refresh immediately only if more than 1000 ms have passed since the
                // last refresh. Otherwise arm the one-shot timer, which refreshes once when it
                // ends. A burst of broadcasts at 0, 300 and 800 ms gives one refresh at 0 and one
                // about 1000 ms after the 300 ms broadcast.
                if (System.currentTimeMillis() - lastRefreshTime > TimeUnit.SECONDS.toMillis(1)) {
                    refreshTimer.refreshTime = System.currentTimeMillis();
                    refresh();
                } else {
                    // The flag keeps later broadcasts in the same window from restarting the
                    // timer, so the deferred refresh still fires on schedule.
                    if (!refreshTimer.timerRunning) {
                        refreshTimer.timerRunning = true;
                        refreshTimer.start();
                    }
                }
            } else {
                // A subscription notification carries the Friend whose unread count should be
                // zeroed. Without that extra, it is ignored.
                if (action.equals("com.edu.chengyinotify_msg_subscript")) {
                    Friend friend = (Friend) intent.getSerializableExtra("friend");
                    if (friend != null) {
                        clearMessageNum(friend);
                    }
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDate();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        foreground = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        foreground = true;
        // Connection state 0 and 1 show "connecting", 2 shows "online", and any other value shows
        // "offline". onAuthStateChange uses the same mapping.
        int status = XmppConnectionManager.mXMPPCurrentState;
        switch (status) {
            case 0:
            case 1:
                mTvMsgStatus.setText(R.string.xmpp_connecting);
                break;
            case 2:
                mTvMsgStatus.setText(R.string.xmpp_online);
                break;
            default:
                // 断开连接
                mTvMsgStatus.setText(R.string.xmpp_offline);
                break;
        }
        loadDate();
        setLockAccount();

    }

    /**
     * When imStatus is anything but 1, the chat list, the more button and the status label are
     * hidden, and the stored error text is shown instead. Exceptions are only logged.
     */
    private void setLockAccount(){
        try{
            int imStatus = UserSPUtil.getInt(this.getContext(),"imStatus");
            if (imStatus != 1) {
                mIvMsgMore.setVisibility(View.GONE);
                msgError.setVisibility(View.VISIBLE);
                imModel.setVisibility(View.GONE);
                mTvMsgStatus.setVisibility(View.GONE);
                String imErrorMsg = UserSPUtil.getString(this.getContext(),"imErrorMsg");
                tips.setText(imErrorMsg);
            }else {
                msgError.setVisibility(View.GONE);
                imModel.setVisibility(View.VISIBLE);
                mIvMsgMore.setVisibility(View.VISIBLE);
                mTvMsgStatus.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            Log.d("message", "lockAccount: "+e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockAccount(LockAccountEvent string) {
        try{
            setLockAccount();
        }catch (Exception e){
            Log.d("message", "lockAccount: "+e.getMessage());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        foreground = !hidden;
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        foreground = false;
        super.onPause();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initData() {
        User loginUser = CoreManager.getSelf(getContext());
        // Without a logged-in user, an empty id is used for all database queries.
        loginUserId = loginUser == null ? "" : loginUser.getUserId();
        EventBus.getDefault().register(this);
        // 注册监听接口
        ListenerManager.getInstance().addAuthStateChangeListener(this);
        ListenerManager.getInstance().addChatMessageListener(this);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.edu.chengyi.action.msg_ui_update");
        intentFilter.addAction("com.edu.chengyi.action.msg_ui_update_single");
        intentFilter.addAction("com.edu.chengyinotify_msg_subscript");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.edu.chengyinot_authorized");
        // Registered with a permission, so only senders holding "com.edu.chengyi.REGISTER_INFO"
        // reach this receiver. It is registered on the activity, so onDestroy unregisters it
        // there.
        requireActivity().registerReceiver(mUpdateReceiver, intentFilter, "com.edu.chengyi.REGISTER_INFO", null);
    }

    @Override
    protected void initView(View v) {
        adapter = new MessageListAdapter();
        mIvMsgMore.setOnClickListener(this::onClicked);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(this);
        mRecyclerView.setAdapter(adapter);
        onAuthStateChange(XmppConnectionManager.mXMPPCurrentState);
    }


    @Override
    public void onAuthStateChange(final int code) {
        // The code argument is ignored. The label always follows the shared static state in
        // XmppConnectionManager.
        switch (XmppConnectionManager.mXMPPCurrentState) {
            case 0:
            case 1:
                mTvMsgStatus.setText(R.string.xmpp_connecting);
                break;
            case 2:
                mTvMsgStatus.setText(R.string.xmpp_online);
                break;
            default:
                // 断开连接
                mTvMsgStatus.setText(R.string.xmpp_offline);
                break;
        }
    }


    private void updateTopChatStatus(Friend friend) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("OnTouch", false);
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setArguments(bundle);
        loadingDialog.show(getChildFragmentManager(), getTag());
        String accessToken = CoreManager.requireSelfStatus(MyApplication.getContext()).accessToken;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("userId", loginUserId);
        if (friend.getRoomFlag() == 0) {
            params.put("toUserId", friend.getUserId());
        } else {
            params.put("roomId", friend.getRoomId());
        }
        // Type 2 marks a single chat (sent with toUserId) and type 1 a room (sent with roomId).
        // Each kind also uses its own endpoint, chosen below.
        if (friend.getRoomFlag() == 0) {
            params.put("type", String.valueOf(2));
        } else {
            params.put("type", String.valueOf(1));
        }
        // 取反
        params.put("offlineNoPushMsg", friend.getTopTime() == 0 ? String.valueOf(1)
                : String.valueOf(0));
        String url = friend.getRoomFlag() == 0 ? CoreManager.requireConfig(
                MyApplication.getContext()).FRIENDS_NOPULL_MSG
                : CoreManager.requireConfig(MyApplication.getContext()).ROOM_DISTURB;
        HttpUtils.get().url(url).params(params).build().execute(new BaseCallback<Void>(Void.class) {

            @Override
            public void onResponse(ObjectResult<Void> result) {
                loadingDialog.dismiss();
                // The local pin state is changed only after the server returns result code 1. The
                // list is then reloaded so the pin icon and order follow the database.
                if (result.getResultCode() == 1) {
                    if (friend.getTopTime() == 0) {
                        // 置顶
                        FriendDao.getInstance().updateTopFriend(friend.getUserId(), friend.getTimeSend());
                    } else {
                        // 取消置顶
                        FriendDao.getInstance().resetTopFriend(friend.getUserId());
                    }
                    loadDate();
                } else {
                    Toast.makeText(getContext(), result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Handles both the more button and the popup items. Popup items close the popup after starting
     * their screen.
     */
    private void onClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.img_msg_more:
                if (!NetworkUtils.isNet(requireContext())) {
                    ToastUtil.show(R.string.edu_net_exception);
                    return;
                }
                //创建群组的更多选择弹出框
                showMorePopWindow(view);
                break;
            // 点击弹出框中的的创建群聊按钮
            case R.id.tv_msg_create_muc:
                CommonPersist.initStatus(1);
                intent.setClass(requireContext(), InviteActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
                break;
            // 点击弹出框中的的添加好友按钮
            case R.id.tv_msg_add_friend:
                intent.setClass(requireContext(), AddFriendActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
                break;
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The pull time is saved under "msgTime" before reloading.
        UserSPUtil.putString(this.getContext(), "msgTime", String.valueOf(System.currentTimeMillis()));
        refresh();
    }

    // 显示更多操作弹出框
    private void showMorePopWindow(View v) {
        popupWindow = new MessagePopupWindow(getActivity(), this::onClicked);
        // Measure with UNSPECIFIED so the content width is known before the popup is first shown.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The x offset moves the popup left by its width minus half the anchor width minus 70 px.
        // For example, with a 300 px popup and a 60 px anchor: -(300 - 30 - 70) = -200.
        popupWindow.showAsDropDown(v, -(popupWindow.getContentView().getMeasuredWidth() - v.getWidth() / 2 - 70), -42);
    }

    // 刷新列表的消息发送状态
    private void refresh() {
        loadDate();
    }

    // 加载头部数据和首页消息界面
    private void loadDate() {
        friendList.clear();
        friendList = FriendDao.getInstance().getNearlyFriendMsg(loginUserId);
        for (int i = friendList.size() - 1; i >= 0; i--) {
            Friend friend = friendList.get(i);
            if (friend.getUserId().equals("10001") || friend.getUserId().equals(loginUserId) || TextUtils.isEmpty(friend.getContent())) {
                friendList.remove(i);
            }
        }
        // Handing the list to the adapter and ending the pull-to-refresh are posted to the view's
        // thread. This runs the UI work on the main thread even when loadDate is called from
        // elsewhere.
        mTvMsgStatus.post(() -> {
            adapter.setData(friendList);
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Zeroes the unread count in memory and in the database, refreshes the main screen badge, then
     * updates every row with this userId.
     */
    private void clearMessageNum(Friend friend) {
        friend.setUnReadNum(0);
        FriendDao.getInstance().markUserMessageRead(loginUserId, friend.getUserId());
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.updateNumData();
        }
        adapter.updateUnReadNum(friend);
    }


    @Override
    public boolean onNewMessage(String from, ChatMessage message, boolean isGroupMsg){
        return false;
    }


    /**
     * Every listener, the EventBus subscription and the receiver added in initData are removed
     * here. This stops callbacks after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().removeAuthStateChangeListener(this);
        ListenerManager.getInstance().removeChatMessageListener(this);
        // 解除 EventBus 注册
        EventBus.getDefault().unregister(this);
        if (mUpdateReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mUpdateReceiver);
        }
    }

    @Override
    public void onMessageSendStateChange(int messageState, String msgId) { }

    /**
     * The server delete runs first and in the background. It is skipped when offline and its
     * result is ignored. The row is then removed locally either way.
     */
    @Override
    public void deleteItem(int position) {
        Friend friend = adapter.getPositionFriend(position);
        deleteChat(friend.getUserId());
        adapter.delete(position);
    }


    @Override
    public void isTop(int position) {
        if (!NetworkUtils.isNet(requireContext())) {
            ToastUtil.show(R.string.edu_net_exception);
            return;
        }
        Friend friend = adapter.getData(position);
        if (friend == null) {
            ToastUtil.show(R.string.data_exception);
            return;
        }
        updateTopChatStatus(friend);
    }

    /**
     * A single chat receives the whole Friend object, while a room receives only its id and
     * nickname. The unread count is cleared after the chat screen is started.
     */
    @Override
    public void intentChat(int position) {
        Friend friend = adapter.getData(position);
        if (friend == null) {
            ToastUtil.show(R.string.data_exception);
            return;
        }
        InputUtil.hideInput(requireActivity());
        Intent intent = new Intent();
        if (friend.getRoomFlag() == 0) {
            intent.setClass(requireActivity(), ChatActivity.class);
            intent.putExtra("friend", friend);
        } else {
            intent.setClass(requireActivity(), MucChatActivity.class);
            intent.putExtra("userId", friend.getUserId());
            intent.putExtra("nickName", friend.getNickName());
        }
        startActivity(intent);
        clearMessageNum(friend);
    }

    public void setAdapter(AdapterLisenter adapter) {
        this.listener = adapter;
    }

    //set子布局宽高
    private void setViewHW(LinearLayout mIvDocument, boolean heightFillParent) {
        if (heightFillParent) {
            mIvDocument.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mIvDocument.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    // 删除消息
    private void deleteChat(String receiver) {
        if (!NetworkUtils.isNet(requireContext())) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("receiver", receiver);

        HttpUtils.get().url(coreManager.getConfig().DELETE_CHAT)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });

    }


    //头布局ViewHolder
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout viewGroup;
        LinearLayout netError;
        EmptyView emptyView;
        SearchLayout searchLayout;

        HeaderViewHolder(View itemView) {
            super(itemView);
            viewGroup = (LinearLayout) itemView.findViewById(R.id.viewGroup);
            netError = (LinearLayout) itemView.findViewById(R.id.netError);
            setViewHW(viewGroup, false);
            searchLayout = (SearchLayout) itemView.findViewById(R.id.searchLayout);
            searchLayout.setOnClickListener(this);
            emptyView = (EmptyView) itemView.findViewById(R.id.emptyView);
            emptyView.setVisibility(View.GONE);
        }


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SearchAllChatHistory.class);
            startActivity(intent);
        }
    }

    //消息列表 ViewHolder
    public class MessageListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTvNickName;
        TextView mTvLastContent;
        TextView tips;
        TextView mTvTime;
        TextView mTvNum;
        CircleImageView mIvHead;
        ImageView mIvCloseNotify;
        SwipeLayout mSwipeLayout;
        TextView mTvTop;
        TextView mTvDelete;
        ImageView mIvTop;
        LinearLayout mLlMoreView;
        FrameLayout mFlLayout;
        ImageView mIvType;

        private MessageListViewHolder(View v) {
            super(v);
            mTvNickName = (TextView) itemView.findViewById(R.id.tv_msg_nick_name);
            mTvLastContent = (TextView) itemView.findViewById(R.id.tv_msg_last_content);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_msg_time);
            mTvNum = (TextView) itemView.findViewById(R.id.tv_msg_num);
            mIvHead = (CircleImageView) itemView.findViewById(R.id.img_msg_head);
            mIvCloseNotify = (ImageView) itemView.findViewById(R.id.img_msg_close_notify);
            mSwipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            mTvTop = (TextView) itemView.findViewById(R.id.tv_msg_top);
            mTvDelete = (TextView) itemView.findViewById(R.id.tv_msg_delete);
            mIvTop = (ImageView) itemView.findViewById(R.id.img_msg_top);
            mLlMoreView = (LinearLayout) itemView.findViewById(R.id.swipe_more_layout);
            mFlLayout = (FrameLayout) itemView.findViewById(R.id.fl_msg_item);
            mIvType = (ImageView) itemView.findViewById(R.id.img_msg_type);
            tips = (TextView) itemView.findViewById(R.id.tips);

            mFlLayout.setOnClickListener(this);
            mTvTop.setOnClickListener(this);
            mTvDelete.setOnClickListener(this);
            mSwipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    // Order matters here. First close the row that was open before, using the old
                    // swipePosition and the "swipe" payload, and only then record this row as the
                    // open one. Reversing the two would close the row being opened. The first
                    // time, swipePosition is -1.
                    adapter.notifyItemChanged(swipePosition, "swipe");
                    super.onStartOpen(layout);
                    swipePosition = getAdapterPosition();
                }
            });
        }

        @Override
        public void onClick(View v) {
            try {
                if (listener == null) {
                    ToastUtil.show(R.string.data_exception);
                    return;
                }
                switch (v.getId()) {
                    case R.id.tv_msg_top:
                        mSwipeLayout.close();
                        listener.isTop(getAdapterPosition());
                        break;
                    case R.id.tv_msg_delete:
                        mSwipeLayout.close();
                        listener.deleteItem(getAdapterPosition());
                        break;
                    case R.id.fl_msg_item:
                        listener.intentChat(getAdapterPosition());
                        break;
                }
            } catch (Exception e) {
                ToastUtil.show(R.string.data_exception);
            }

        }
    }

    //数据Adapter
    private class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Friend> mFriendList = new ArrayList<>();

        public MessageListAdapter() {
        }

        //返回一个Item布局的View
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only viewType 1000 makes a message row. Every other type, including the 0 and 500
            // placeholders, gets the header layout.
            if (viewType == 1000) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_list, parent, false);
                return new MessageListViewHolder(v);
            }
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_list_header, parent, false);
            return new HeaderViewHolder(v);
        }

        /**
         * Returns null instead of throwing for an index outside the list. Callers check for null
         * and show a data-error toast.
         */
        public Friend getData(int index) {
            Friend friend = null;
            try {
                friend = mFriendList.get(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return friend;
        }

        Friend getPositionFriend(int position) {
            return mFriendList.get(position);
        }

        public void delete(int position) {
            Friend friend = mFriendList.get(position);
            // In both branches the friend's last-message fields are reset. Only single chats also
            // drop their local message table.
            if (friend.getRoomFlag() == 0) { //单聊的只清空消息记录
                FriendDao.getInstance().resetFriendMessage(loginUserId, friend.getUserId());
                ChatMessageDao.getInstance().deleteMessageTable(loginUserId, friend.getUserId());
            } else { //群聊的只删除消息记录
                FriendDao.getInstance().resetFriendMessage(loginUserId, friend.getUserId());
            }
            //刷新底部导航中小红点状态
            if (friend.getUnReadNum() > 0) {
                MsgBroadcast.broadcastMsgNumUpdate(getActivity(), false, friend.getUnReadNum());
            }
            //没有消息了  就显示“暂无消息布局”
            mFriendList.remove(position);
            if (mFriendList.size() == 1 && mFriendList.get(0).viewType == 500) {
                Friend emptyFriend = new Friend();
                emptyFriend.viewType = 0;
                mFriendList.set(0, emptyFriend);
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(position);
            }
        }


        @Override
        public int getItemViewType(int position) {
            return mFriendList.get(position).viewType;
        }

        //数据与View绑定
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Friend friend = mFriendList.get(position);
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                if (friend.viewType == 0) { //暂无消息
                    setViewHW(headerViewHolder.viewGroup, true);
                    headerViewHolder.emptyView.setVisibility(View.VISIBLE);
                } else if (friend.viewType == 500) { //头布局
                    setViewHW(headerViewHolder.viewGroup, false);
                    headerViewHolder.emptyView.setVisibility(View.GONE);
                }
                if (NetworkUtils.isNet(requireContext())) {
                    headerViewHolder.netError.setVisibility(View.GONE);
                } else {
                    headerViewHolder.netError.setVisibility(View.VISIBLE);
                }
            }

            if (holder instanceof MessageListViewHolder) {
                MessageListViewHolder messageListViewHolder = (MessageListViewHolder) holder;
                // For status 100 the nickname holds JSON. The other party's name is shown: the
                // target user's name if the logged-in user is the sender, otherwise the sender's
                // name. If parsing fails, the remark name or nickname is used.
                if (friend.getStatus() == 100) {
                    try {
                        Gson g = new Gson();
                        GroupRoomBean groupRoomBean = g.fromJson(friend.getNickName(), GroupRoomBean.class);
                        if (loginUserId.equals(groupRoomBean.getUserid())) {
                            messageListViewHolder.mTvNickName.setText(getString(R.string.edu_alumni_comefrom) + groupRoomBean.getTousername());
                        } else {
                            messageListViewHolder.mTvNickName.setText(getString(R.string.edu_alumni_comefrom) + groupRoomBean.getUsername());
                        }
                    } catch (Exception e) {
                        messageListViewHolder.mTvNickName.setText(TextUtils.isEmpty(friend.getRemarkName()) ?
                                friend.getNickName() : friend.getRemarkName());
                    }
                } else {
                    messageListViewHolder.mTvNickName.setText(TextUtils.isEmpty(friend.getRemarkName()) ?
                            friend.getNickName() : friend.getRemarkName());
                }
                messageListViewHolder.mTvTime.setText(TimeUtil.getFriendlyTimeDesc(friend.getTimeSend()));
                String unReadNum = CommonUtil.getUnReadNum(friend.getUnReadNum());
                messageListViewHolder.mTvNum.setVisibility(TextUtils.isEmpty(unReadNum) ? View.INVISIBLE : View.VISIBLE);
                messageListViewHolder.mTvNum.setText(unReadNum);

                if (friend.getRoomFlag() == 0) {
                    // Status 8 rows get a type badge chosen by mpType (3, 4 or 5) and the
                    // subscription avatar. Other single chats load the avatar by URL and hide the
                    // badge.
                    if (friend.getStatus() == 8) {
                        messageListViewHolder.mIvType.setVisibility(View.VISIBLE);
                        switch (friend.getMpType()) {
                            case 3:
                                messageListViewHolder.mIvType.setImageResource(R.drawable.edu_subscribe1);
                                break;
                            case 4:
                                messageListViewHolder.mIvType.setImageResource(R.drawable.edu_subscribe2);
                                break;
                            case 5:
                                messageListViewHolder.mIvType.setImageResource(R.drawable.edu_subscribe);
                                break;
                        }
                        AvatarHelper.getInstance().subscribeAvatar(friend.getUserId(), messageListViewHolder.mIvHead);
                    } else {
                        GlideUtil.circleHead(messageListViewHolder.mIvHead, getContext(),
                                AvatarHelper.getAvatarUrl(friend.getUserId(), true));
                        messageListViewHolder.mIvType.setVisibility(View.INVISIBLE);
                    }
                } else {
                    messageListViewHolder.mIvType.setVisibility(View.INVISIBLE);
                    AvatarHelper.getInstance().displayAvatar(coreManager.getSelf().getUserId(), friend,
                            messageListViewHolder.mIvHead);
                }
                messageListViewHolder.mIvCloseNotify.setVisibility(friend.getOfflineNoPushMsg() == 1 ?
                        View.VISIBLE : View.INVISIBLE);
                messageListViewHolder.mIvTop.setVisibility(friend.getTopTime() != 0 ? View.VISIBLE : View.INVISIBLE);
                messageListViewHolder.mSwipeLayout.setRightSwipeEnabled(true);
                messageListViewHolder.mSwipeLayout.setLeftSwipeEnabled(false);
                messageListViewHolder.mSwipeLayout.setBottomSwipeEnabled(false);
                messageListViewHolder.mSwipeLayout.setTopSwipeEnabled(false);
                messageListViewHolder.mSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                messageListViewHolder.mSwipeLayout.addDrag(SwipeLayout.DragEdge.Left, messageListViewHolder.mLlMoreView);
                messageListViewHolder.mTvTop.setText(getString(friend.getTopTime() == 0 ? R.string.msg_top : R.string
                        .msg_cancel_top));

                // Holders are recycled, so the draft tip is reset on every bind before it may be
                // shown again.
                messageListViewHolder.tips.setVisibility(View.GONE);

                if(friend.getType() == 1) {
                    String msg = friend.getContent();
                    if(TextUtils.isEmpty(msg)) {
                        LogUtil.d(getClass(), "草稿消息为空>>>>>>>>>>>>>>>");
                    } else {
                        // A type-1 message marked with "&8824" is a draft. The first marker is
                        // removed and a "draft" tip is shown. Content containing "&#12288" is
                        // shown as empty.
                        if(msg.contains("&8824")) {
                            msg = msg.replaceFirst("&8824", "");
                            messageListViewHolder.tips.setVisibility(View.VISIBLE);
                            messageListViewHolder.tips.setText(getString(R.string.draft));
                        } else if(msg.contains("&#12288")) {
                            msg = "";
                        }
                        CharSequence Content = HtmlUtils.addSmileysToMessage(ChatMessage.getSimpleContent(requireContext(),
                                friend.getType(), msg), false);
                        messageListViewHolder.mTvLastContent.setText(Content);
                    }
                } else {
                    CharSequence Content = HtmlUtils.addSmileysToMessage(ChatMessage.getSimpleContent(requireContext(),
                            friend.getType(), friend.getContent()), false);
                    messageListViewHolder.mTvLastContent.setText(Content);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // With no payload, fall back to the full bind. The "swipe" payload only closes the
            // row's swipe menu and leaves the rest of the row as bound.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else if (holder instanceof MessageListViewHolder && payloads.get(0).toString().equals("swipe")) {
                ((MessageListViewHolder) holder).mSwipeLayout.close();
            }
        }

        @Override
        public int getItemCount() {
            return mFriendList.size();
        }

        void updateUnReadNum(Friend friend) {
            for (int i = 0; i < mFriendList.size(); i++) {
                Friend f = mFriendList.get(i);
                // Skip the header placeholders, which carry no user. The passed Friend replaces
                // every row with the same userId.
                if (f.viewType != 500 && f.viewType != 0) {
                    if (TextUtils.equals(f.getUserId(), friend.getUserId())) {
                        mFriendList.set(i, friend);
                        notifyItemChanged(i);
                    }
                }
            }
        }

        /**
         * Position 0 is always a placeholder Friend used by the header holder. Its viewType is 0
         * ("no messages" layout) when the list is empty and 500 (search header) otherwise. Every
         * adapter position is therefore the index into mFriendList, header included.
         */
        public void setData(List<Friend> friend) {
            mFriendList.clear();
            Friend friend1 = new Friend();
            if (friend.isEmpty()) {
                friend1.viewType = 0;
            } else {
                friend1.viewType = 500;
            }
            mFriendList.add(friend1);
            mFriendList.addAll(friend);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private int swipePosition = -1;

    /**
     * One-shot timer of 1000 ms with one tick. When it ends, it clears the running flag and stamps
     * the refresh time so the receiver's throttle window restarts.
     */
    private class RefreshTimer extends CountDownTimer {
        private long refreshTime;
        private boolean timerRunning;

        RefreshTimer() {
            super(1000, 1000);
        }

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            timerRunning = false;
            refreshTime = System.currentTimeMillis();
            refresh();
        }

    }
}
