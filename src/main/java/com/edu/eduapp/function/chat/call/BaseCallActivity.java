/*
 * Shared base for one-to-one call screens. Subclasses set mPeerId, mPeerName and mVideo before
 * initView, which binds the views, marks the app as in a call and registers for chat messages.
 * State moves one way, from ringing to connected to ended. mConnected and mEnded gate every timer,
 * signal and listener callback, so repeated hang-ups or late messages do nothing. onDestroy clears
 * the global flags only while this class is still the current call screen.
 */
package com.edu.eduapp.function.chat.call;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.call.JitsistateMachine;
import com.edu.eduapp.xmpp.call.MessageEventCancelOrHangUp;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.edu.eduapp.xmpp.xmpp.ListenerManager;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;
import com.edu.eduapp.xmpp.xmpp.listener.ChatMessageListener;

import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 一对一音视频通话页的公共部分。通话的媒体（Jitsi 会议）在这里只是一个占位界面：显示对方、状态和通话时长；
 * 信令都是聊天消息：100/110 邀请，102/112 接听，103/113 接通前取消或拒绝，104/114 挂断（带时长）。
 * 取消和挂断交给 MainActivity（MessageEventCancelOrHangUp）发送并保存到聊天记录，接听在这里直接发送。
 */
public abstract class BaseCallActivity extends BaseActivity implements ChatMessageListener {

    /**
     * 正在进行的通话页（CallingActivity 据此回到通话）。
     */
    static Class<? extends BaseCallActivity> sCurrent;

    /**
     * One minute, counted from startNoAnswerTimer and not from initView.
     */
    private static final long NO_ANSWER_TIMEOUT = 60 * 1000;

    protected String mPeerId;
    protected String mPeerName;
    protected boolean mVideo;
    protected TextView mTvState;
    protected TextView mBtnAnswer;
    private boolean mConnected;
    private boolean mEnded;
    private long mConnectedAt;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every second only while connected and not ended. Setting mEnded stops the
     * chain, and onDestroy removes any pending post.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mConnected && !mEnded) {
                mTvState.setText(getString(R.string.chat_call_talking, duration()));
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.activity_chat_call;
    }

    @Override
    protected void initView() {
        ImageView avatar = findViewById(R.id.iv_call_avatar);
        mTvState = findViewById(R.id.tv_call_state);
        mBtnAnswer = findViewById(R.id.btn_call_answer);
        ((TextView) findViewById(R.id.tv_call_name)).setText(TextUtils.isEmpty(mPeerName) ? mPeerId : mPeerName);
        if (!TextUtils.isEmpty(mPeerId)) {
            AvatarHelper.getInstance().displayAvatar(mPeerId, avatar);
        }
        findViewById(R.id.btn_call_hangup).setOnClickListener(v -> hangUp());
        mBtnAnswer.setOnClickListener(v -> answer());
        // These globals are undone in onDestroy, and only while sCurrent still names this class.
        JitsistateMachine.isInCalling = true;
        sCurrent = getClass();
        ListenerManager.getInstance().addChatMessageListener(this);
    }

    /**
     * 等对方接听的超时（拨出时）。
     */
    protected void startNoAnswerTimer() {
        // Fires once. If the peer answered or the call ended in the meantime, the check turns it
        // into a no-op.
        mHandler.postDelayed(() -> {
            if (!mConnected && !mEnded) {
                showToast(R.string.chat_call_no_answer);
                hangUp();
            }
        }, NO_ANSWER_TIMEOUT);
    }

    protected boolean isConnected() {
        return mConnected;
    }

    /**
     * 点了接听（来电页）。
     */
    protected void answer() {
    }

    /**
     * 接通：显示通话时长。
     */
    protected void onConnected() {
        // Callers check mConnected first, because a second call would restart the clock and post a
        // second ticker.
        mConnected = true;
        mConnectedAt = SystemClock.elapsedRealtime();
        mBtnAnswer.setVisibility(View.GONE);
        mHandler.post(mTicker);
    }

    private int seconds() {
        // Whole seconds on the monotonic clock, so changes to the wall clock do not affect it. It
        // is 0 before the call connects.
        return mConnected ? (int) ((SystemClock.elapsedRealtime() - mConnectedAt) / 1000) : 0;
    }

    private String duration() {
        int s = seconds();
        // Example: 125 seconds gives 02:05. Minutes are not capped, so 3700 seconds gives 61:40.
        return String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * 发送一条通话信令（接听）。
     */
    protected void sendSignal(int type, String content) {
        ChatMessage msg = new ChatMessage();
        msg.setType(type);
        // Falls back to getImId and getImName when coreManager has no self user.
        msg.setFromUserId(coreManager.getSelf() != null ? coreManager.getSelf().getUserId() : getImId());
        msg.setFromUserName(coreManager.getSelf() != null ? coreManager.getSelf().getNickName() : getImName());
        msg.setToUserId(mPeerId);
        msg.setContent(content);
        msg.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
        // A random UUID with its dashes removed gives a 32-character packet id.
        msg.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        coreManager.sendChatMessage(mPeerId, msg);
    }

    /**
     * 挂断：接通后发 104/114（带时长），接通前发 103/113。
     */
    protected void hangUp() {
        // Once the call has ended, later hang-ups from back presses or the timeout send nothing.
        if (mEnded) {
            return;
        }
        // Without a peer id no signal is posted, but the screen still ends.
        if (!TextUtils.isEmpty(mPeerId)) {
            if (mConnected) {
                EventBus.getDefault().post(new MessageEventCancelOrHangUp(mVideo ? 114 : 104, mPeerId,
                        getString(R.string.chat_call_duration, duration()), Math.max(seconds(), 1)));
            } else {
                EventBus.getDefault().post(new MessageEventCancelOrHangUp(mVideo ? 113 : 103, mPeerId,
                        getString(cancelContent()), 0));
            }
        }
        // end sets mEnded, which blocks any second signal from hangUp and stops onNewMessage from
        // reacting afterwards.
        end(R.string.chat_call_ended);
    }

    /**
     * 接通前挂断时消息的内容（拨出为"已取消"，来电为"已拒绝"）。
     */
    protected abstract int cancelContent();

    /**
     * 结束通话并关闭页面。
     */
    protected void end(int tip) {
        if (mEnded) {
            return;
        }
        mEnded = true;
        // The tip appears in the state text and as a toast before the screen finishes.
        mTvState.setText(tip);
        showToast(tip);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never just closes the screen. It always goes through hangUp, so the peer receives a
        // cancel or hang-up signal.
        hangUp();
    }

    @Override
    public void onMessageSendStateChange(int messageState, String packetId) {
    }

    /**
     * 对方发来的信令：102/112 接听，103/113 取消或拒绝，104/114 挂断。
     */
    @Override
    public boolean onNewMessage(String fromUserId, ChatMessage message, boolean isGroupMsg) {
        // Only private messages from the current peer count, and none after the call has ended.
        // Every path returns false.
        if (isGroupMsg || mEnded || mPeerId == null || !mPeerId.equals(message.getFromUserId())) {
            return false;
        }
        switch (message.getType()) {
            case 102:
            case 112:
                // A repeated answer signal is ignored once the call is connected.
                if (!mConnected) {
                    onConnected();
                }
                return false;
            case 103:
            case 113:
                // Example: a 103 before connection ends with cancelTip, and a 103 after connection
                // ends with the generic ended text.
                end(mConnected ? R.string.chat_call_ended : cancelTip());
                return false;
            case 104:
            case 114:
                end(R.string.chat_call_ended);
                return false;
        }
        return false;
    }

    /**
     * 对方在接通前挂断时的提示。
     */
    protected abstract int cancelTip();

    @Override
    protected void onDestroy() {
        // Removes the ticker and the no-answer timeout, so neither runs against a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        ListenerManager.getInstance().removeChatMessageListener(this);
        // If a call screen of a different class set sCurrent later, the globals are left for that
        // screen.
        if (sCurrent == getClass()) {
            sCurrent = null;
            JitsistateMachine.isInCalling = false;
        }
        super.onDestroy();
    }
}
