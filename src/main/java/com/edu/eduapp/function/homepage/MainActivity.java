/*
 * Runs the app's home screen: a tab bar that swaps five lazily created fragments, plus the
 * background wiring for instant messaging, push, privacy consent and app updates. initView
 * registers four permission-guarded broadcast receivers and selects the service tab. It then
 * fetches the privacy policy and, for a logged-in user, handles a pending push, registers push and
 * logs into IM over HTTP. A successful IM login runs initIMData, which syncs rooms and counts and
 * then opens any chat the saved push points to. Main-thread EventBus handlers turn call, meeting,
 * group, lock, update and background events into outgoing messages, screens or IM logout. The
 * stored imStatus value gates count updates and reconnects.
 */
package com.edu.eduapp.function.homepage;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.Constants;
import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.dialog.DialogUtil;
import com.edu.eduapp.dialog.DownloadingDialog;
import com.edu.eduapp.dialog.PrivacyDialog;
import com.edu.eduapp.dialog.TipsPUBDialog;
import com.edu.eduapp.dialog.download.DownloadUtil;
import com.edu.eduapp.event.ConfigEvent;
import com.edu.eduapp.event.LockAccountEvent;
import com.edu.eduapp.event.RefreshEvent;
import com.edu.eduapp.event.SaveServiceEvent;
import com.edu.eduapp.event.UpdateAppStatus;
import com.edu.eduapp.event.UpdateNameEvent;
import com.edu.eduapp.function.PushActivity;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.function.chat.call.CallingActivity;
import com.edu.eduapp.function.chat.call.InComingCallActivity;
import com.edu.eduapp.function.contact.NewFriendActivity;
import com.edu.eduapp.function.homepage.alumni.MsgNtfActivity;
import com.edu.eduapp.function.other.BadgeUtils;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.ServerSetting;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.CasBean;
import com.edu.eduapp.http.bean.PrivacyBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.UpdateBean;
import com.edu.eduapp.http.bean.UserDataBody;
import com.edu.eduapp.http.bean.loginBean;
import com.edu.eduapp.push.PushExtra;
import com.edu.eduapp.service.LoginSave;
import com.edu.eduapp.service.LoginService;
import com.edu.eduapp.utils.DensityUtil;
import com.edu.eduapp.utils.DeviceInfoUtil;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.EventCreateGroupFriend;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.LoginRegisterResult;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.bean.collection.Collectiion;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.bean.message.MucRoom;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.broadcast.TimeChangeReceiver;
import com.edu.eduapp.xmpp.broadcast.UpdateUnReadReceiver;
import com.edu.eduapp.xmpp.broadcast.UserLogInOutReceiver;
import com.edu.eduapp.xmpp.call.JitsistateMachine;
import com.edu.eduapp.xmpp.call.MessageEventCancelOrHangUp;
import com.edu.eduapp.xmpp.call.MessageEventMeetingInvite;
import com.edu.eduapp.xmpp.call.MessageEventMeetingInvited;
import com.edu.eduapp.xmpp.call.MessageEventSipEVent;
import com.edu.eduapp.xmpp.call.MessageHangUpPhone;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.db.dao.NewFriendDao;
import com.edu.eduapp.xmpp.db.dao.OnCompleteListener2;
import com.edu.eduapp.xmpp.db.dao.UserDao;
import com.edu.eduapp.xmpp.db.dao.login.MachineDao;
import com.edu.eduapp.xmpp.eventbus.MessageEventBG;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.callback.ListCallback;
import com.edu.eduapp.xmpp.okhttp.result.ArrayResult;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.util.Md5Util;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.edu.eduapp.xmpp.util.UiUtils;
import com.edu.eduapp.xmpp.xmpp.CoreService;
import com.edu.eduapp.xmpp.xmpp.ListenerManager;
import com.edu.eduapp.xmpp.xmpp.helper.LoginHelper;
import com.edu.pushlib.EDUWXBean;
import com.edu.pushlib.PushInterface;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The receivers created in initView call back into the public methods here (counts, login, network
 * status), so those methods must stay public and main-thread friendly.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Radio button id of the tab now shown; the same id, as a string, is the fragment tag, and
     * onCheckedChanged re-checks it to undo a refused tab choice.
     */
    private int mCurrtTabId;

    @BindView(R.id.main_rg)
    RadioGroup mRadioGroup;

    private String mUserId;

    @BindView(R.id.main_tab_one_tv)
    TextView mTvMessageNum;
    @BindView(R.id.main_tab_two_tv)
    TextView mTvNewFriendNum;
    @BindView(R.id.rb_service)
    RadioButton mainService;
    /**
     * Unread chat total; added to newFriend for the launcher badge, and overwritten from the
     * database whenever updateNumData runs while imStatus is 1.
     */
    private int numMessage = 0;

    /**
     * Handed to FriendDao.addRooms in updateRoom; onDestroy clears its queue so no room callback
     * runs after the activity is gone.
     */
    private final Handler mHandler = new Handler();
    private UpdateUnReadReceiver mUpdateUnReadReceiver = null;
    private UserLogInOutReceiver mUserLogInOutReceiver = null;//用户状态改变时发送的广播

    private My_BroadcastReceiver my_broadcastReceiver;

    private TimeChangeReceiver timeChangeReceiver = null;// 处理时间改变广播接收

    @Override
    protected void onCreateViewBefore() {
        // Pans the window instead of resizing it, so the bottom tab bar is not pushed up by the
        // soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isBindService() {
        return false;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        // Stores the current connectivity as the baseline that networkStatus compares against on
        // the next connectivity broadcast.
        ConfigUtil.putBoolean(context, "net_work", NetworkUtils.isNet(this));
        ConfigUtil.putBoolean(context, "calling", false);
        MyApplication.isLogout = false;
        // Receivers go in before anything else so count and login broadcasts sent during the calls
        // below are not missed.
        initBroadcast();
        mUserId = UserSPUtil.getString(this, "imAccount");
        // The listener must be set before toggle(): toggling fires onCheckedChanged, which builds
        // and shows the service fragment through changeFragment.
        mRadioGroup.setOnCheckedChangeListener(this);
        mainService.toggle();
        mCurrtTabId = R.id.rb_service;
        updateInfo();
        // Started even for a user who is not logged in; everything after the notLogin check below
        // is skipped in that case.
        LoginService.startService(this);
        //获取隐私政策说明
        getPrivacyInfo();
        //系统登陆
        if (UserSPUtil.notLogin(context)) return;
        // Only reached with a logged-in user; onDestroy sets this flag back to false.
        MyApplication.getInstance().setAppIsActive(true);
        //处理推送信息
        pushInfo();
        //注册Push
        registerPush();
        //im登录
        loginIm();
    }

    /**
     * Registers four receivers, each with the same broadcast permission, so only senders holding
     * it reach them; with a null scheduler they run on the main thread. onDestroy unregisters all
     * four, so any new receiver must be added there too.
     */
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.edu.chengyi.intent.action.msg_num_update");
        filter.addAction("com.edu.chengyi.intent.action.msg_num_update_new_friend");
        filter.addAction("com.edu.chengyi.action.msg_num_reset");
        filter.addAction("com.edu.chengyiCollectionRefresh");
        // Connectivity changes go to the same receiver as the count actions; the activity's
        // networkStatus does the follow-up work.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mUpdateUnReadReceiver = new UpdateUnReadReceiver(this);
        this.registerReceiver(mUpdateUnReadReceiver, filter, "com.edu.chengyi.REGISTER_INFO", null);
        mUserLogInOutReceiver = new UserLogInOutReceiver(this);
        this.registerReceiver(mUserLogInOutReceiver, LoginHelper.getLogInOutActionFilter(), "com.edu.chengyi.REGISTER_INFO", null);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.edu.chengyiping_failed");
        filter1.addAction("com.edu.chengyiclosed_on_error_end_document");
        filter1.addAction("com.edu.chengyisync_clean_chat_history");
        filter1.addAction("com.edu.chengyisync_self_data");
        my_broadcastReceiver = new My_BroadcastReceiver();
        registerReceiver(my_broadcastReceiver, filter1, "com.edu.chengyi.REGISTER_INFO", null);
        IntentFilter filter2 = new IntentFilter();
        // Time, date and timezone changes go to TimeChangeReceiver, which is given this activity.
        filter2.addAction(Intent.ACTION_TIME_CHANGED);
        filter2.addAction(Intent.ACTION_DATE_CHANGED);
        filter2.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeChangeReceiver = new TimeChangeReceiver(this);
        registerReceiver(timeChangeReceiver, filter2, "com.edu.chengyi.REGISTER_INFO", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEventCancelOrHangUp eventCancel) {
        // Assumes an IM self user is loaded; the handler reads it twice and does not check for
        // null.
        String fromUserId = coreManager.getSelf().getUserId();
        ChatMessage chatMessage = new ChatMessage();
        boolean isGroupMsg = false;
        if (eventCancel.type == 103) {
            chatMessage.setType(103);
        } else if (eventCancel.type == 104) {
            chatMessage.setType(104);
        } else if (eventCancel.type == 113) {
            chatMessage.setType(113);
        } else if (eventCancel.type == 114) {
            chatMessage.setType(114);
        } else if (eventCancel.type == 119) {
            chatMessage.setType(138);
            isGroupMsg = true;
        } else if (eventCancel.type == 120) {
            chatMessage.setType(139);
            isGroupMsg = true;
        } else if (eventCancel.type == 125) {
            chatMessage.setType(125);
            isGroupMsg = true;
        } else if (eventCancel.type == 126) {
            chatMessage.setType(126);
            isGroupMsg = true;
        } else if (eventCancel.type == 129) {
            chatMessage.setType(129);
            isGroupMsg = true;
        } else if (eventCancel.type == 141) {
            chatMessage.setType(141);
            isGroupMsg = true;
        }

        chatMessage.setMySend(true);
        chatMessage.setFromUserId(fromUserId);
        chatMessage.setFromUserName(coreManager.getSelf().getNickName());
        chatMessage.setToUserId(eventCancel.toUserId);
        chatMessage.setContent(eventCancel.content);
        chatMessage.setTimeLen(eventCancel.callTimeLen);
        // Send time comes from TimeUtils, the clock that checkTime corrects against the server.
        chatMessage.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
        // Packet id is a random UUID with its dashes removed, a 32-character hex string unique per
        // message.
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));

        if (isGroupMsg) {
            // Group messages are handed straight to the group send and are not written to the
            // local chat table here.
            coreManager.sendMucChatMessage(eventCancel.toUserId, chatMessage);
        } else {
            // One-to-one messages are saved locally first; listeners hear about the message only
            // if the save worked, but the network send below runs either way.
            boolean saveMsgSuccess = ChatMessageDao.getInstance().saveNewSingleChatMessage(fromUserId, eventCancel.toUserId, chatMessage);
            if (saveMsgSuccess) {
                ListenerManager.getInstance().notifyNewMesssage(fromUserId, chatMessage.getFromUserId(), chatMessage, false);
            }
            coreManager.sendChatMessage(eventCancel.toUserId, chatMessage);
        }
        // Refreshes the message list after both the group and the single path.
        MsgBroadcast.broadcastMsgUiUpdate(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEventMeetingInvite eventCancel) {
        for (int i = 0; i < eventCancel.meetingList.size(); i++) {
            ChatMessage chatMessage = new ChatMessage();
            int type;
            String content;
            if (eventCancel.type == 3) {
                type = 120;
                content = getString(R.string.tip_invite_voice_meeting);
            } else if (eventCancel.type == 4) {
                type = 115;
                content = getString(R.string.tip_invite_video_meeting);
            } else {
                type = 130;
                content = getString(R.string.tip_invite_talk_meeting);
            }

            chatMessage.setType(type);
            chatMessage.setContent(content);
            chatMessage.setFromUserId(coreManager.getSelf().getUserId());
            chatMessage.setFromUserName(coreManager.getSelf().getNickName());
            chatMessage.setMeetingRoomId(eventCancel.roomId);
            chatMessage.setMeetingRoomJid(eventCancel.roomJid);
            chatMessage.setMeetingRoomName(eventCancel.roomName);
            chatMessage.setGeographicStr(eventCancel.meetingId);
            chatMessage.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
            chatMessage.setToUserId(eventCancel.meetingList.get(i));
            chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));

            LogUtil.d(getClass(), "会议邀请消息:" + chatMessage.toJsonString());
            coreManager.sendChatMessage(eventCancel.meetingList.get(i), chatMessage);
        }
    }

    //服务前后台服务控制
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEventBG eventBG) {
        try {
            if (eventBG.flag) {
                if (!NetworkUtils.isNet(this)) return;
                if (!coreManager.isLogin() && UserSPUtil.getInt(this, "imStatus") == 1) {
                    coreManager.login();
                }
            } else {
                coreManager.logout();
                MachineDao.getInstance().resetMachineStatus();
            }
        } catch (Exception e) {
            Log.d(TAG, "helloEventBus: " + e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNickNameChange(UpdateNameEvent event) {
        User user = coreManager.getSelf();
        if (user != null) {
            user.setNickName(event.getNickName());
            coreManager.setSelf(user);
        } else {
            LogUtil.e(getClass(), "user数据为空>>>>>>>>>>>>>>>");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateApp(UpdateAppStatus updateAppStatus) {
        if (updateAppStatus.getStatus() == 1) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // moveTaskToFront needs the reorder-tasks permission; the null check only covers a
                // missing ActivityManager.
                am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            }
            Intent pushIntent = new Intent(this, PushActivity.class);
            pushIntent.putExtra("NoticeBean", updateAppStatus.getBean());
            startActivity(pushIntent);
        } else if (updateAppStatus.getStatus() == 2) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            }
            Intent callIntent = new Intent(getBaseContext(), CallingActivity.class);
            callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(EventCreateGroupFriend eventCreate) {
        String loginUserId = coreManager.getSelf().getUserId();
        String loginNickName = coreManager.getSelf().getNickName();
        MucRoom mucRoom = eventCreate.getMucRoom();
        //状态使能
        MyApplication.getInstance()
                .saveGroupPartStatus(mucRoom.getJid(), mucRoom.getShowRead(), mucRoom.getAllowSendCard()
                        , mucRoom.getAllowConference(), mucRoom.getAllowSpeakCourse(), mucRoom.getTalkTime());
        // 创建群组也得往数据库中插入一条数据
        Friend friend = new Friend();
        friend.setOwnerId(loginUserId);
        friend.setUserId(mucRoom.getJid());// 如果是群组，则存RoomJid
        friend.setNickName(mucRoom.getName());
        friend.setDescription(mucRoom.getDesc());
        friend.setRoomId(mucRoom.getId());
        friend.setRoomCreateUserId(mucRoom.getUserId());
        friend.setChatRecordTimeOut(mucRoom.getChatRecordTimeOut());
        friend.setContent(loginNickName + " " + getString(R.string.edu_join_group));
        friend.setTimeSend(TimeUtils.sk_time_current_time());
        friend.setRoomFlag(1);
        friend.setStatus(2);
        FriendDao.getInstance().createOrUpdateFriend(friend);
        coreManager.joinMucChat(friend.getUserId(), 0L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockAccount(LockAccountEvent lockAccount) {
        try {
            //停止服务
            coreManager.logout();
            MachineDao.getInstance().resetMachineStatus();
            //设置状态
            UserSPUtil.putInt(context, "imStatus", 1040304);
            UserSPUtil.putString(context, "imErrorMsg", getString(R.string.edu_contact_error));
            // Hides the unread badge, since updateNumData will no longer refresh it.
            mTvMessageNum.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.d(TAG, "lockAccount: " + e.getMessage());
        }
    }

    private static final int MSG_USER_CHECK = 1;
    /**
     * Upper bound, in milliseconds, on the wait between user status checks.
     */
    private static final int RETRY_CHECK_DELAY_MAX = 30 * 1000;// 最长间隔30s
    /**
     * Current retry wait; each handled check adds 5000 until it reaches the cap, giving 5000,
     * 10000, … 30000, then staying at 30000.
     */
    private int mRetryCheckDelay = 0;
    /**
     * Handler on the main looper that drives the user status retry loop: each MSG_USER_CHECK grows
     * the delay and runs doUserCheck, whose failure callback schedules the next message.
     */
    private final Handler mUserCheckHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "handleMessage() called with: msg = [" + msg + "]");
            switch (msg.what) {
                case MSG_USER_CHECK:

                    if (mRetryCheckDelay < RETRY_CHECK_DELAY_MAX) { // 自增延迟等待时间。
                        mRetryCheckDelay += 5000;
                    }
                    // Drops any other queued check so only one retry is ever pending.
                    mUserCheckHandler.removeMessages(MSG_USER_CHECK);
                    doUserCheck();
                    break;

            }
            // Returning false lets the message fall through to the handler's own handleMessage,
            // which does nothing.
            return false;
        }
    });

    /**
     * Stops at once when the application already marks the user status as checked; otherwise asks
     * LoginHelper to check it and, on failure, queues another MSG_USER_CHECK after
     * mRetryCheckDelay.
     */
    private void doUserCheck() {
        Log.d(TAG, "doUserCheck() called");

        if (MyApplication.getInstance().mUserStatusChecked) {
            return;
        }
        LoginHelper.checkStatusForUpdate(this, coreManager, new LoginHelper.CheckFailedListener() {
            @Override
            public void onCheckFailed() {
                Log.d(TAG, "onCheckFailed() called");
                mUserCheckHandler.sendEmptyMessageDelayed(MSG_USER_CHECK, mRetryCheckDelay);
            }
        });

    }

    /**
     * Counts are only refreshed when imStatus is 1. The database total then replaces numMessage,
     * so the add or subtract in msg_num_update is only visible while not logged in. The badge
     * shows chats plus new friends, for example 4 unread chats and 2 new friends give 6.
     */
    public void updateNumData() {
        if (UserSPUtil.getInt(this, "imStatus") == 1) {//登录状态才会去更新消息数量
            numMessage = FriendDao.getInstance().getMsgUnReadNumTotal(mUserId);
            UiUtils.updateNum(mTvMessageNum, numMessage);
            BadgeUtils.sendBadegNumber(numMessage + newFriend, this);
        }
    }

    /**
     * Last new-friend count passed to updateNewFriendMsgNum, kept for the badge sum.
     */
    private int newFriend = 0;

    //新朋友消息更新
    public void updateNewFriendMsgNum(int num) {
        if (UserSPUtil.notLogin(context)) return;
        newFriend = num;
        Log.d(TAG, "updateNewFriendMsgNum: 新朋友消息 " + num);
        if (num == 0) {
            mTvNewFriendNum.setText("0");
            mTvNewFriendNum.setVisibility(View.INVISIBLE);
        } else {
            if (num > 99) {
                mTvNewFriendNum.setText("99+");
            } else {
                mTvNewFriendNum.setText(String.valueOf(num));
            }
            mTvNewFriendNum.setVisibility(View.VISIBLE);
        }
        if (fragmentContact != null) {
            fragmentContact.setNewFriendMes(num);
        }
        BadgeUtils.sendBadegNumber(numMessage + newFriend, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().setAppIsActive(false);
        PushInterface.getInstance().removeLisenter();
        ListenerManager.getInstance().reset();
        if (coreManager != null) {
            coreManager.logout();
            coreManager.disconnect();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        unregisterReceiver(mUpdateUnReadReceiver);
        unregisterReceiver(mUserLogInOutReceiver);
        unregisterReceiver(my_broadcastReceiver);
        unregisterReceiver(timeChangeReceiver);
        if (mUserCheckHandler != null) {
            mUserCheckHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Set only when changeFragment creates the contacts fragment, so it stays null until that tab
     * is opened once.
     */
    private FragmentContact fragmentContact;

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int typeId) {
        //判断是否允许访问
        if ((typeId == R.id.rb_message || typeId == R.id.rb_mail_list || typeId == R.id.rb_my) && UserSPUtil.notAllowAccessTo(context)) {
            // Re-checking the current tab fires this listener again with the current id, which
            // passes the gate and stops in changeFragment because the id has not changed.
            radioGroup.check(mCurrtTabId);
            return;
        }
        InputUtil.hideInput(this);
        changeFragment(typeId);
    }

    /**
     * Does nothing when the tab is already shown. Fragments are found by the tab id as a tag and
     * created only on first use, then hidden and shown rather than replaced, so each keeps its
     * state. mCurrtTabId changes last, because the hide step looks up the previous tab by its old
     * id.
     */
    private void changeFragment(int typeId) {
        if (mCurrtTabId == typeId) {
            return;
        }
        // The service button is drawn as an enlarged animated icon when selected (no text, no
        // padding, wrap-content height) and returns to a normal 12sp labelled tab with padding
        // otherwise.
        if (typeId == R.id.rb_service) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.tab_main_service_scale);
            anim.setFillAfter(true);
            mainService.startAnimation(anim);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1.0f;
            mainService.setLayoutParams(layoutParams);
            mainService.setTextSize(0f);
            mainService.setPadding(0, 0, 0, 0);
        } else {
            // Clears the fill-after animation so the service icon goes back to its resting size.
            mainService.clearAnimation();
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            mainService.setLayoutParams(layoutParams);
            mainService.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            mainService.setPadding(0, DensityUtil.dip2px(this, 7), 0, DensityUtil.dip2px(this, 4));
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(typeId));
        if (fragment == null) {
            switch (typeId) {
                case R.id.rb_service:
                    fragment = new FragmentServiceNew();
                    break;
                case R.id.rb_message:
                    fragment = new FragmentMessage();
                    break;
                case R.id.rb_mail_list:
                    fragment = new FragmentContact();
                    fragmentContact = (FragmentContact) fragment;
                    break;
                case R.id.rb_alumni:
                    fragment = new FragmentAlumni();
                    break;
                case R.id.rb_my:
                    fragment = new FragmentMy();
                    break;
            }
        }
        // A fragment found by tag is already added; only a newly created one is added to
        // main_content.
        if (!fragment.isAdded()) {
            transaction.add(R.id.main_content, fragment, String.valueOf(typeId));
        }
        Fragment f = getSupportFragmentManager().findFragmentByTag(String.valueOf(mCurrtTabId));
        if (f != null) {
            transaction.hide(f);
        }
        transaction.show(fragment);
        // Commits synchronously so the next tag lookup sees the fragment; the state-loss variant
        // does not throw if the switch happens after the activity state was saved.
        transaction.commitNowAllowingStateLoss();
        mCurrtTabId = typeId;
    }

    /**
     * Type 0 adds num and any other type subtracts it; for example, 3 unread and (0, 2) gives 5.
     * updateNumData then reloads the total from the database when imStatus is 1.
     */
    public void msg_num_update(int type, int num) {
        if (type == 0) {//加数
            numMessage += num;
        } else {
            numMessage -= num;
        }
        updateNumData();
    }

    /**
     * Rebuilds the chat total from the database instead of adjusting it.
     */
    public void msg_num_reset() {
        numMessage = FriendDao.getInstance().getMsgUnReadNumTotal(mUserId);
        updateNumData();
    }

    public void need_update() {
    }

    /**
     * Reloads the user's collected emoji list from the server into CommonPersist.emojis and puts a
     * type 7 entry at index 0. On a non-1 result, null data or a network error the old list is
     * kept and only a log line is written.
     */
    public void notifyCollectionList() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.requireSelfStatus(this).accessToken);
        params.put("userId", coreManager.getSelf().getUserId());

        HttpUtils.get().url(coreManager.getConfig().Collection_LIST)
                .params(params)
                .build()
                .execute(new ListCallback<Collectiion>(Collectiion.class) {

                    @Override
                    public void onResponse(ArrayResult<Collectiion> result) {
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            CommonPersist.emojis = result.getData();
                            Collectiion collectiion = new Collectiion();
                            collectiion.setType(7);
                            CommonPersist.emojis.add(0, collectiion);
                        } else {
                            LogUtil.d(getClass(), "刷新表情失败>>>>>>>>>>>");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d(getClass(), "刷新表情失败>>>>>>>>>>>");
                    }
                });

    }

    /**
     * Set on any server reply to the IM login, success or not; after that loginIm never sends
     * again in this activity.
     */
    private boolean initIm = false;
    /**
     * True while an IM login request is in flight, so overlapping calls return early.
     */
    private boolean initImStatus = false;
    /**
     * Network failures of the IM login; from the third failure on, loginIm stops trying.
     */
    private int initImCount = 0;

    /**
     * Logs into IM over HTTP, using the MD5 of the stored userId as both telephone and password,
     * with area code 86. imStatus is set to 1 before the request so the state is marked as logging
     * in; the reply then replaces it with the server's result code.
     */
    private void loginIm() {
        if (initImStatus || initIm || initImCount >= 3) return;
        initImStatus = true;
        UserSPUtil.putInt(context, "imStatus", 1);
        FriendDao.getInstance().checkNewFriend(mUserId);
        String userId = UserSPUtil.getString(this, "userId");
        String mdUserId = Md5Util.toMD5(userId);
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", String.valueOf(86));
        params.put("telephone", mdUserId);
        params.put("password", mdUserId);
        params.put("xmppVersion", "1");
        params.put("model", DeviceInfoUtil.getModel());
        params.put("osVersion", DeviceInfoUtil.getOsVersion());
        params.put("serial", DeviceInfoUtil.getIMEI(this));
        String loginAccountUrl = coreManager.getConfig().USER_LOGIN;
        HttpUtils.get().url(loginAccountUrl)
                .params(params)
                .build()
                .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                        initIm = true;
                        initImStatus = false;
                        // From here imStatus equals the server's code, so it is 1 only when the
                        // login result code was 1.
                        UserSPUtil.putInt(context, "imStatus", result.getResultCode());
                        if (result.getResultCode() == 1) {
                            // A false return means the result lacked needed data: the saved login
                            // data is removed and the server message, or a fallback text when that
                            // is empty, is shown.
                            if (LoginHelper.setLoginUser(getApplication(), coreManager, mdUserId, mdUserId, result)) {
                                UserSPUtil.putData(context, "imLoginStatus", result.getData());
                                //保存数据完毕，初始化数据
                                initIMData();
                                return;
                            }
                            //数据不完整时，移除登录状态并提示
                            UserSPUtil.remove(context, "imLoginStatus");
                            String resultMsg = TextUtils.isEmpty(result.getResultMsg()) ?
                                    getString(R.string.tip_incomplete_information) : result.getResultMsg();
                            showToast(resultMsg);
                        } else {
                            // Code 1040304 stores the contact error text, the same one lockAccount
                            // uses; every other failure stores the not-registered text.
                            if (result.getResultCode() == 1040304) {
                                UserSPUtil.putString(context, "imErrorMsg", getString(R.string.edu_contact_error));
                            } else {
                                UserSPUtil.putString(context, "imErrorMsg", getString(R.string.not_register_im));
                            }
                            UserSPUtil.remove(context, "imLoginStatus");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network error leaves initIm false, so a later call from again() can
                        // retry until three errors have been counted.
                        initImCount++;
                        initImStatus = false;
                        UserSPUtil.remove(context, "imLoginStatus");
                    }
                });
    }

    //IM登录成功后初始化数据
    private void initIMData() {
        MyApplication.getInstance().initMulti();
        //初始化IM
        coreManager.init(true, true);
        coreManager.logout();
        new Thread(() -> {
            //刷新群组
            updateRoom();
            //初始化本地收藏表情
            CoreManager.initLocalCollectionEmoji();
        }).start();
        updateNumData();
        // requireSelf depends on the self user that setLoginUser stored just before this method
        // was called.
        int newFriendNum = NewFriendDao.getInstance().getAllFriendUnRead(CoreManager.requireSelf(context).getUserId());
        updateNewFriendMsgNum(newFriendNum);
        startChatPage();
    }

    /**
     * Skipped when no self status is loaded; otherwise passes the server's current time to
     * TimeUtils, which corrects the send times used above. Failures are only logged.
     */
    public void checkTime() {
        if (coreManager.getSelfStatus() == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpUtils.get().url(coreManager.getConfig().GET_CURRENT_TIME)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        TimeUtils.responseTime(result.getCurrentTime());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("TimeUtils", "校准时间失败", e);
                    }
                });
    }

    /**
     * Starts CoreService as a foreground service with the cached self user's id, password and
     * nickname, then points mUserId at that user and refreshes the unread total.
     */
    public void login() {
        Log.d(TAG, "login() called");
        User self = coreManager.getSelf();
        ContextCompat.startForegroundService(this,
                CoreService.getIntent(this, self.getUserId(), self.getPassword(), self.getNickName()));
        mUserId = self.getUserId();
        numMessage = FriendDao.getInstance().getMsgUnReadNumTotal(mUserId);
        updateNumData();
    }

    public void loginOut() {
        Log.d(TAG, "loginOut() called");
    }

    public void cancelUserCheckIfExist() {
        // Removes a queued user check so the retry loop stops.
        Log.d(TAG, "cancelUserCheckIfExist() called");
        mUserCheckHandler.removeMessages(MSG_USER_CHECK);
    }

    /**
     * Stops the retry loop and stores status 3 in the application.
     */
    public void login_give_up() {
        Log.d(TAG, "login_give_up() called");
        cancelUserCheckIfExist();
        MyApplication.getInstance().mUserStatus = 3;
    }

    public void conflict() {
    }

    /**
     * Handles IM maintenance broadcasts. A ping failure reconnects. The error-end-document action
     * also sets a global flag before reconnecting. A chat history sync clears the conversation
     * with the given user on the server and locally, then tells chat screens. A self-data sync
     * reloads the user profile.
     */
    private class My_BroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "com.edu.chengyiping_failed":
                        coreManager.autoReconnect(MainActivity.this);
                        break;
                    case "com.edu.chengyiclosed_on_error_end_document":
                        Constants.IS_CLOSED_ON_ERROR_END_DOCUMENT = true;
                        coreManager.autoReconnect(MainActivity.this);
                        break;
                    case "com.edu.chengyisync_clean_chat_history":
                        String toUserId = intent.getStringExtra("userId");
                        // The server clear runs in the background; the local reset and deletion
                        // below do not wait for it.
                        emptyServerMessage(toUserId);
                        FriendDao.getInstance().resetFriendMessage(coreManager.getSelf().getUserId(), toUserId);
                        ChatMessageDao.getInstance().deleteMessageTable(coreManager.getSelf().getUserId(), toUserId);
                        // Lets an open chat screen know its history was emptied, then refreshes
                        // the message list.
                        sendBroadcast(new Intent("com.edu.chengyichat_history_empty"));
                        MsgBroadcast.broadcastMsgUiUpdate(getApplicationContext());
                        break;
                    case "com.edu.chengyisync_self_data":
                        updateSelfData();
                        break;
                }
            }
        }
    }

    /**
     * Fetches the logged-in user's profile. The cached self is replaced only when the result code
     * is 1, the data is not null and the local database update returns true. Errors are ignored.
     */
    private void updateSelfData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            User user = result.getData();
                            if (UserDao.getInstance().updateByUser(user)) {
                                coreManager.setSelf(user);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });

    }

    /**
     * 清空服务器上与该用户的聊天记录
     */
    private void emptyServerMessage(String toUserId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", String.valueOf(0));
        params.put("toUserId", toUserId);

        HttpUtils.get().url(coreManager.getConfig().EMPTY_SERVER_MESSAGE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {


                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                    }
                });
    }

    //刷新群组
    private void updateRoom() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "0");
        params.put("pageIndex", "0");
        params.put("pageSize", "1000");
        HttpUtils.get().url(coreManager.getConfig().ROOM_LIST_HIS)
                .params(params)
                .build()
                .execute(new ListCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ArrayResult<MucRoom> result) {
                        if (result.getResultCode() == 1) {
                            FriendDao.getInstance().addRooms(mHandler, coreManager.getSelf().getUserId(), result.getData(),
                                    new OnCompleteListener2() {
                                        @Override
                                        public void onLoading(int total, int current) {

                                        }

                                        @Override
                                        public void onCompleted() {
                                            if (coreManager.isLogin()) {
                                                List<Friend> rooms = FriendDao.getInstance().getAllRooms(coreManager.getSelf().getUserId());
                                                for (int i = 0; i < rooms.size(); i++) {
                                                    coreManager.joinMucChat(rooms.get(i).getUserId(), rooms.get(i).getTimeSend());
                                                }
                                            }
                                            MsgBroadcast.broadcastMsgUiUpdate(context);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEventSipEVent eventSip) {
        if (eventSip.number == 100 || eventSip.number == 110) {
            if (!JitsistateMachine.isInCalling) {
                Intent intent = new Intent(this, InComingCallActivity.class);
                if (eventSip.number == 100)
                    intent.putExtra("Audio_Or_Video_Or_Meet", 1);
                else
                    intent.putExtra("Audio_Or_Video_Or_Meet", 2);
                intent.putExtra("fromuserid", eventSip.touserid);
                intent.putExtra("touserid", eventSip.touserid);
                intent.putExtra("name", eventSip.message.getFromUserName());
                // meetUrl is added only when the message carries a non-empty file path.
                if (!TextUtils.isEmpty(eventSip.message.getFilePath())) {
                    intent.putExtra("meetUrl", eventSip.message.getFilePath());
                }
                // FLAG_FROM_BACKGROUND marks the start as not directly requested by the user.
                intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                LogUtil.e(MainActivity.class, "Jitsistate 准备初始化!");
                startActivity(intent);
            } else {
                LogUtil.e(MainActivity.class, "Jitsistate 没有释放!");

            }


        } else if (eventSip.number == 103 || eventSip.number == 113) {
            Log.e("AVI", "收到对方取消协议");
            if (eventSip.message.getTimeLen() == 0)
                EventBus.getDefault().post(new MessageHangUpPhone(eventSip.message));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEventMeetingInvited eventSip) {
        if (!JitsistateMachine.isInCalling) {
            Intent intent = new Intent(this, InComingCallActivity.class);
            intent.putExtra("Audio_Or_Video_Or_Meet", eventSip.type);
            intent.putExtra("fromuserid", eventSip.message.getMeetingRoomJid());
            intent.putExtra("touserid", eventSip.message.getFromUserId());
            intent.putExtra("name", eventSip.message.getFromUserName());
            intent.putExtra("meetingId", eventSip.message.getGeographicStr());
            intent.putExtra("roomId", eventSip.message.getMeetingRoomId());
            intent.putExtra("roomName", eventSip.message.getMeetingRoomName());
            intent.putExtra("isMeeting", true);
            startActivity(intent);
        }

    }

    /**
     * Gives fragments and receivers the same IM core this activity uses.
     */
    public CoreManager getCoreManager() {
        return coreManager;
    }

    /**
     * Time in milliseconds of the last alumni tab click that started a double-click window; 0
     * means no window is open.
     */
    private long isFirst = 0L;

    @OnClick(R.id.rb_alumni)
    public void onClick() {
        doubleOnClick();
    }


    //双击刷新
    private void doubleOnClick() {
        if (System.currentTimeMillis() - isFirst < 500 && System.currentTimeMillis() - isFirst > 0) {
            //执行双击事件
            EventBus.getDefault().post(new RefreshEvent(1));
            isFirst = 0L;
        } else {
            isFirst = System.currentTimeMillis();
        }
    }

    /**
     * Becomes true only inside the push listener callback, so calls made before the callback fires
     * register again.
     */
    private boolean isRegisterPush = false;

    /**
     * Sets a listener that, once the push SDK reports its value, sends userId, tel and keyId to
     * the push registration service. An EDUWXBean carrying wxAppId is added only when that config
     * value is set, otherwise null is passed. It then starts SDK registration.
     */
    private void registerPush() {
        if (isRegisterPush) return;
        PushInterface.getInstance().setDebug(false);
        PushInterface.getInstance().setListener(s -> {
            Log.e("PushInterface", "registerPush: " + s);
            String userIds = UserSPUtil.getString(context, "userId");
            String mobile = UserSPUtil.getString(context, "tel");
            String keyId = UserSPUtil.getString(context, "keyId");
            String wxAppId = ConfigUtil.getString(context, "wxAppId");
            isRegisterPush = true;
            if (TextUtils.isEmpty(wxAppId)) {
                EDUWXBean key = null;
                PushInterface.getInstance().resgister(ServerSetting.url("https://push.school.example/blade-workbench/api/getApi/apiData/adduser/"), userIds, "", mobile, keyId, key);
            } else {
                EDUWXBean key = new EDUWXBean();
                key.setWX_IP(wxAppId);
                PushInterface.getInstance().resgister(ServerSetting.url("https://push.school.example/blade-workbench/api/getApi/apiData/adduser/"), userIds, "", mobile, keyId, key);
            }
        });
        PushInterface.getInstance().registerPush();
    }

    /**
     * pushType and pushJson hold the push that launched the app from pushInfo until startChatPage
     * runs after IM login, because chat screens need the friend records loaded then.
     */
    private String pushType = "";
    private String pushJson = "";

    /**
     * Copies the push data held by the application and clears it there so it is used only once.
     * Type "105" opens MsgNtfActivity right away; other types wait for startChatPage.
     */
    private void pushInfo() {
        pushType = MyApplication.getInstance().getPushType();
        pushJson = MyApplication.getInstance().getPushJson();
        //清除缓存
        MyApplication.getInstance().clearPushInfo();
        //关键消息
        if (!TextUtils.isEmpty(pushType) && !TextUtils.isEmpty(pushJson) && "105".equals(pushType)) {
            Intent intent = new Intent();
            intent.setClass(context, MsgNtfActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs only when both push fields are set. It parses pushJson into PushExtra and looks up the
     * sender among the user's friends. "1031" and "1061" open a single chat, "1032" opens a group
     * chat, and both stop when no friend is found. "104" opens the new friend list, and other
     * types are ignored.
     */
    private void startChatPage() {
        if (TextUtils.isEmpty(pushType) || TextUtils.isEmpty(pushJson)) return;
        PushExtra pushExtra = new Gson().fromJson(pushJson, PushExtra.class);
        Friend friend = FriendDao.getInstance().getFriend(getImId(), pushExtra.getFromUser());
        Intent intent = new Intent();
        switch (pushType) {
            case "1031":
            case "1061":
                if (friend == null) return;
                intent.setClass(context, ChatActivity.class);
                intent.putExtra("friend", friend);
                intent.putExtra("is_notification_bar_coming", true);
                startActivity(intent);
                break;
            case "104":
                intent.setClass(context, NewFriendActivity.class);
                startActivity(intent);
                break;
            case "1032":
                //群聊
                if (friend == null) return;
                intent.setClass(context, MucChatActivity.class);
                intent.putExtra("userId", friend.getUserId());
                intent.putExtra("nickName", friend.getNickName());
                intent.putExtra("is_notification_bar_coming", true);
                startActivity(intent);
                break;
        }
    }

    /*返回键回到桌面*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK ) {//监控/拦截/屏蔽返回键
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void configEvent(ConfigEvent configEvent) {
        if (configEvent.getType() != 1) return;
        UpdateBean bean = configEvent.getUpdateBean();
        int updateType = bean.getUpdateType();
        String remark = bean.getRemark();
        String url = bean.getUrl();
        TipsPUBDialog dialog = new TipsPUBDialog();
        Bundle bundle = new Bundle();
        bundle.putString("text", remark);
        bundle.putString("right", getString(R.string.edu_upgrade_now));
        if (updateType == 1) {
            bundle.putString("title", getString(R.string.edu_important_upgrade));
            bundle.putString("left", getString(R.string.edu_sign_out));
            dialog.setLeftLisenter(this::finish);
            dialog.setRightLisenter(() -> downLoading(url, updateType));
        } else if (updateType == 2) {
            bundle.putString("title", getString(R.string.edu_new_version));
            bundle.putString("left", getString(R.string.edu_next_time));
            dialog.setLeftLisenter(dialog::dismiss);
            dialog.setRightLisenter(() -> downLoading(url, updateType));
        }
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "tip");
    }

    /*==========版本更新===============*/
    private void updateInfo() {
        if (getIntent() == null) return;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;
        String msg = bundle.getString("error");
        DialogUtil.showDialog(msg, getSupportFragmentManager(), "tips");
        int updateType = bundle.getInt("updateType");
        String remark = bundle.getString("remark");
        String url = bundle.getString("url");
        if (updateType == 1) {
            TipsPUBDialog tips = new TipsPUBDialog();
            Bundle bundleMust = new Bundle();
            bundleMust.putString("title", getString(R.string.edu_important_upgrade));
            bundleMust.putString("text", remark);
            bundleMust.putString("left", getString(R.string.edu_sign_out));
            bundleMust.putString("right", getString(R.string.edu_upgrade_now));
            tips.setArguments(bundleMust);
            tips.show(getSupportFragmentManager(), "tip");
            tips.setLeftLisenter(this::finish);
            tips.setRightLisenter(() -> downLoading(url, updateType));

        } else if (updateType == 2) {
            TipsPUBDialog tips = new TipsPUBDialog();
            Bundle bundleMust = new Bundle();
            bundleMust.putString("title", getString(R.string.edu_new_version));
            bundleMust.putString("text", remark);
            bundleMust.putString("left", getString(R.string.edu_next_time));
            bundleMust.putString("right", getString(R.string.edu_upgrade_now));
            tips.setArguments(bundleMust);
            tips.show(getSupportFragmentManager(), "tip");
            tips.setLeftLisenter(tips::dismiss);
            tips.setRightLisenter(() -> downLoading(url, updateType));

        }
    }

    /**
     * Shows the download progress dialog for url. For a required update (1), the left button
     * finishes the activity and the right retries the download. For an optional one (2), left
     * removes the download and right closes the dialog. The actual download is handed to
     * DownloadUtil.selectDownload.
     */
    private void downLoading(String url, int updateType) {
        DownloadingDialog downloadingDialog = new DownloadingDialog();
        Bundle bundleLoading = new Bundle();
        bundleLoading.putInt("type", updateType);
        bundleLoading.putString("url", url);
        downloadingDialog.setArguments(bundleLoading);
        downloadingDialog.show(getSupportFragmentManager(), "downloading");
        downloadingDialog.setLeftLisenter(() -> {
            if (updateType == 1) {
                finish();
            } else if (updateType == 2) {
                downloadingDialog.removeDownload();
            }
        });
        downloadingDialog.setRightLisenter(() -> {
            if (updateType == 1) {
                downloadingDialog.againDownload(url);
            } else if (updateType == 2) {
                downloadingDialog.dismiss();
            }
        });
        downloadingDialog.setDownLoadLisenter(downLoadLisenter -> DownloadUtil.selectDownload(downLoadLisenter, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: 主页回调");
        // Request code 2000 installs the file at DownloadUtil.INSTANT_PATH whatever resultCode
        // came back.
        if (requestCode == 2000) {
            Log.e(TAG, "onActivityResult: " + resultCode);
            DownloadUtil.install(DownloadUtil.INSTANT_PATH, this);
        }
    }

    /**
     * Fetches the privacy policy in the user's language, with the subscription tied to this
     * activity's lifecycle. On status 1000, the dialog is shown only when this version has no
     * stored flag (0) and isAgainRead is 1. Otherwise the version is recorded as read with 2. For
     * example, a new version 3 with isAgainRead 1 shows the dialog until "privacy_version3"
     * becomes 2.
     */
    private void getPrivacyInfo() {
        HttpHelper.getInstance()
                .getUserPrivacy(LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<PrivacyBean>>() {
                    @Override
                    public void onSuccess(Result<PrivacyBean> data) {
                        dismissPromptDialog();
                        if (data.getStatus() == 1000) {
                            PrivacyBean result = data.getResult();
                            if (ConfigUtil.getInt(context, "privacy_version" + result.getVersion()) == 0 && result.getIsAgainRead() == 1) {
                                readerPrivacy(result.getContent(), result.getReminder(), result.getVersion());
                            } else {
                                //已阅读，记录该版本
                                ConfigUtil.putInt(context, "privacy_version" + data.getResult().getVersion(), 2);
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissPromptDialog();
                    }
                });
    }

    /**
     * Shows the full policy. Agreeing stores 2 for this version; declining opens readerPrompt with
     * the reminder text.
     */
    private void readerPrivacy(String content, String reminder, int version) {
        PrivacyDialog privacyDialog = new PrivacyDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.edu_user_privacy));
        bundle.putString("left_btn", getString(R.string.edu_no_agree_privacy));
        bundle.putString("right_btn", getString(R.string.agree));
        bundle.putString("content", content);
        privacyDialog.setArguments(bundle);
        privacyDialog.show(getSupportFragmentManager(), "Privacy");
        privacyDialog.setOnClickListener(new PrivacyDialog.OnClickListener() {
            @Override
            public void noAgree() {
                readerPrompt(content, reminder, version);
            }

            @Override
            public void agree() {
                ConfigUtil.putInt(context, "privacy_version" + version, 2);
            }
        });
    }

    /**
     * Shows the reminder text. Declining again finishes the activity and ends the process;
     * choosing to look returns to readerPrivacy, so the user loops between the two until agreeing
     * or quitting.
     */
    private void readerPrompt(String content, String reminder, int version) {
        PrivacyDialog privacyDialog = new PrivacyDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.edu_user_privacy_prompt));
        bundle.putString("left_btn", getString(R.string.edu_no_agree));
        bundle.putString("right_btn", getString(R.string.edu_look));
        bundle.putString("content", reminder);
        privacyDialog.setArguments(bundle);
        privacyDialog.show(getSupportFragmentManager(), "Privacy");
        privacyDialog.setOnClickListener(new PrivacyDialog.OnClickListener() {
            @Override
            public void noAgree() {
                finish();
                System.exit(0);
            }

            @Override
            public void agree() {
                readerPrivacy(content, reminder, version);
            }
        });

    }

    /**
     * Re-runs push registration and IM login, which return early once they have succeeded, or, for
     * IM, after three failed tries. It also reloads the user's data by keyId and stores it on
     * status 1000, then asks for the services to be fetched through SaveServiceEvent(1).
     */
    private void again() {
        int local = LanguageUtil.getLanguage(this);
        registerPush();
        loginIm();
        UserDataBody userDatabody = new UserDataBody(UserSPUtil.getString(this, "keyId"));
        HttpHelper.getInstance().getUserData(local, userDatabody)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<loginBean>>() {
                    @Override
                    public void onSuccess(Result<loginBean> result) {
                        if (result.getStatus() == 1000) {
                            LogUtil.e("CallBack", "开始更新本地数据！");
                            LoginSave.saveInfo(context, result.getResult(), new Gson());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
        //获取服务
        EventBus.getDefault().post(new SaveServiceEvent(1));
    }

    /*------------网络监听开始----------*/

    /**
     * 网络发生变化时自动去重连
     */
    public void networkStatus() {
        LogUtil.e(TAG, "网络波动！！！！");
        if (UserSPUtil.notLogin(context)) return;
        boolean net = ConfigUtil.getBoolean(context, "net_work");
        ConfigUtil.putBoolean(context, "net_work", NetworkUtils.isNet(MainActivity.this));
        // Refreshes the message list on any change in connectivity, in either direction.
        if (net != NetworkUtils.isNet(MainActivity.this)) {
            MsgBroadcast.broadcastMsgUiUpdate(this);
        }
        // Leaves when the stored state was already online, so online-to-online and
        // online-to-offline stop here.
        if (net) return;
        if (NetworkUtils.isNet(context)) {
            int local = LanguageUtil.getLanguage(MainActivity.this);
            CasBean casBean = ConfigUtil.getData(this, "cas_info", CasBean.class);
            // With no cached CAS config there is nothing to compare, so no request is made.
            if (casBean == null) return;
            HttpHelper.getInstance().getCas(local)
                    .compose(RxJavaUtils.applySchedulers())
                    .as(RxJavaUtils.autoDispose(this))
                    .subscribe(new CallBack<Result<CasBean>>() {
                        @Override
                        public void onSuccess(Result<CasBean> result) {
                            if (result.getStatus() == 1000) {
                                if (!casBean.equals(result.getResult())) {
                                    ConfigUtil.remove(context, "cas_info");
                                    //服务数据变更，程序重启更新配置信息
                                    MyApplication.getInstance().restartApp("程序接入环境变更，请重新启动App！");
                                } else {//是否是游客模式
                                    ConfigUtil.putBoolean(context, "touristMode", result.getResult().isGuestMode() == 1);
                                    LogUtil.e("CallBack", "配置信息未变更 不处理");
                                    //重新获取配置信息
                                    again();
                                }
                            } else {
                                LogUtil.e("CallBack", "获取配置失败,不处理");
                                //重新获取配置信息
                                again();
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            //重新获取配置信息
                            again();
                        }
                    });

        }
    }

}
