/*
 * Sets up the shared call screen for an outgoing call. initData reads the peer and media type from
 * the extras, then initView shows the dialing state and starts the base class's no-answer timer.
 * The two overridden string resources give the base class its cancel and refusal texts.
 */
package com.edu.eduapp.function.chat.call;

import android.text.TextUtils;

import com.edu.eduapp.R;

/**
 * 拨出的一对一通话（ChatActivity 发出 100/110 邀请后打开）。extras："isvoice"（语音为 true，视频为 false）或
 * "isTalk"、"fromuserid" 自己、"touserid" 对方、"username" 对方名字、可选 "meetUrl" 会议地址。
 * 等对方接听（102/112）后开始计时；对方拒绝（103/113）或挂断（104/114）时关闭；60 秒无应答自动取消。
 */
public class DialCallActivity extends BaseCallActivity {

    private String mMeetUrl;

    @Override
    protected void initData() {
        mPeerId = getIntent().getStringExtra("touserid");
        mPeerName = getIntent().getStringExtra("username");
        // Video only when both flags are false. A missing isvoice defaults to voice, and isTalk
        // true forces voice even when isvoice is false.
        mVideo = !getIntent().getBooleanExtra("isvoice", true) && !getIntent().getBooleanExtra("isTalk", false);
        mMeetUrl = getIntent().getStringExtra("meetUrl");
    }

    @Override
    protected void initView() {
        super.initView();
        // With no peer id there is nobody to wait for, so the screen closes before the timer
        // starts.
        if (TextUtils.isEmpty(mPeerId)) {
            finish();
            return;
        }
        mTvState.setText(R.string.chat_call_dialing);
        startNoAnswerTimer();
    }

    /**
     * 会议地址（开启集群时由服务器分配），通话媒体的占位界面不使用它。
     */
    public String getMeetUrl() {
        return mMeetUrl;
    }

    @Override
    protected int cancelContent() {
        return R.string.chat_call_cancel_content;
    }

    @Override
    protected int cancelTip() {
        return R.string.chat_call_refused;
    }
}
