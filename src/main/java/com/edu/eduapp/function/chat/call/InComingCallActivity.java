package com.edu.eduapp.function.chat.call;

import android.text.TextUtils;
import android.view.View;

import com.edu.eduapp.R;
import com.edu.eduapp.xmpp.call.MessageHangUpPhone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 来电（MainActivity 收到 100/110 邀请或会议邀请时打开）。extras："Audio_Or_Video_Or_Meet"（1 语音，2 视频，
 * 3/4/5 会议）、"fromuserid"、"touserid" 邀请人、"name" 邀请人名字、可选 "meetUrl"；会议另有 "meetingId"、"roomId"、
 * "roomName"、"isMeeting"。接听时给对方发 102/112，拒绝发 103/113；对方在接通前取消（MessageHangUpPhone）时关闭。
 * 会议没有一对一的信令，接听只是进入会议的占位界面。
 */
public class InComingCallActivity extends BaseCallActivity {

    private int mCallType;
    private boolean mMeeting;

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        mCallType = getIntent().getIntExtra("Audio_Or_Video_Or_Meet", 1);
        mMeeting = getIntent().getBooleanExtra("isMeeting", false);
        mPeerId = getIntent().getStringExtra("touserid");
        mPeerName = getIntent().getStringExtra("name");
        mVideo = mCallType == 2 || mCallType == 4;
    }

    @Override
    protected void initView() {
        super.initView();
        if (TextUtils.isEmpty(mPeerId)) {
            finish();
            return;
        }
        if (mMeeting) {
            String roomName = getIntent().getStringExtra("roomName");
            mTvState.setText(TextUtils.isEmpty(roomName) ? getString(R.string.chat_call_incoming_meeting)
                    : getString(R.string.chat_call_incoming_meeting) + "（" + roomName + "）");
        } else {
            mTvState.setText(mVideo ? R.string.chat_call_incoming_video : R.string.chat_call_incoming_voice);
        }
        mBtnAnswer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void answer() {
        if (isConnected()) {
            return;
        }
        if (!mMeeting) {
            sendSignal(mVideo ? 112 : 102, getString(R.string.chat_call_answered));
        }
        onConnected();
    }

    @Override
    protected void hangUp() {
        if (mMeeting) {
            // 会议没有一对一的取消和挂断消息
            end(R.string.chat_call_ended);
            return;
        }
        super.hangUp();
    }

    /**
     * 对方在接通前取消了邀请。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHangUp(MessageHangUpPhone event) {
        if (event.chatMessage != null && mPeerId.equals(event.chatMessage.getFromUserId()) && !isConnected()) {
            end(R.string.chat_call_cancelled);
        }
    }

    @Override
    protected int cancelContent() {
        return R.string.chat_call_refuse_content;
    }

    @Override
    protected int cancelTip() {
        return R.string.chat_call_cancelled;
    }
}
