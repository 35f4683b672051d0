/*
 * Plays one chat video as a page of the preview pager, using the local file when it exists and the
 * message content otherwise. Playback starts only once the view is built and the page is visible
 * to the user, and it pauses when the page stops being visible. A path starting with "http" also
 * triggers a download through the activity; when the matching DownFileEvent arrives, the path
 * switches to the downloaded file for later plays. Two java.util.Timer tasks run off the main
 * thread and post to the handler. One advances the elapsed time every 20 ms and redraws the time
 * label and seek bar; the other hides the controls 2.5 s after they are shown.
 */
package com.edu.eduapp.function.chat.preview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.edu.eduapp.R;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.util.FileUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoViewbyXuan;
import fm.jiecao.jcvideoplayer_lib.OnJcvdListener;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatVideoFragment extends Fragment implements Handler.Callback, SeekBar.OnSeekBarChangeListener,
        OnJcvdListener {

    /**
     * Tick length in milliseconds. ProgressTimerTask adds it to mCurTimer on each tick, so the
     * elapsed time is counted in ticks rather than read from the player.
     */
    private static final int ONECE_TIME = 20;

    @BindView(R.id.loadingAnim)
    ProgressBar loadingAnim;
    @BindView(R.id.x_video)
    JCVideoViewbyXuan mVideoView;
    @BindView(R.id.iv_start)
    ImageView ivStart;
    @BindView(R.id.current)
    TextView tvCurrt;
    @BindView(R.id.total)
    TextView tvTotal;
    @BindView(R.id.bottom_seek_progress)
    SeekBar mSeekBar;
    @BindView(R.id.loading)
    ProgressBar mLoadBar;
    @BindView(R.id.thumbVideo)
    ImageView thumbVideo;
    @BindView(R.id.rl_control)
    FrameLayout rlContol;

    private String path;
    private ChatMessage message;
    /**
     * Elapsed milliseconds. Timer ticks and seeks move it, and completion resets it to 0.
     */
    private long mCurTimer;
    /**
     * Total length in milliseconds; it is set in onPrepared and stays 0 before that.
     */
    private long mDuration;
    private Handler handler = new Handler(this);
    private Timer DISMISS_CONTROL_VIEW_TIMER;
    private Timer SEEKBAR_VIEW_TIMER;
    private DismissControlViewTimerTask mDismissControlViewTimerTask;
    private ProgressTimerTask mProgressTask;

    /**
     * Set only after the views are bound, so that setUserVisibleHint starts playback only when
     * onCreateView has finished.
     */
    private boolean isCreate = false;

    public ChatVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_chat_preview_video, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        message = getArguments().getParcelable("chatMessage");
        if (FileUtil.isExist(message.getFilePath())) {
            path = message.getFilePath();
        } else
            path = message.getContent();
        mVideoView.loop = false;
        mVideoView.addOnJcvdListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mVideoView.setOnClickListener(v -> onClick(v));
        ivStart.setOnClickListener(v -> onClick(v));
        rlContol.setVisibility(View.INVISIBLE);
        mVideoView.loop = false;
        isCreate = true;
        // The thumbnail always comes from the message content, even when a local file exists;
        // onPrepared hides it.
        AvatarHelper.getInstance().asyncDisplayOnlineVideoThumb(message.getContent(), thumbVideo);
        if (getUserVisibleHint()) {
            mVideoView.play(path);
        }
        // A long press sends the broadcast that ChatPreviewActivity's receiver turns into
        // moreAction. Returning false leaves the long click unconsumed.
        mVideoView.setOnLongClickListener(v -> {
            Intent intent = new Intent("com.edu.chengyilongpress");
            MyApplication.getInstance().sendBroadcast(intent);
            return false;
        });
        ChatPreviewActivity activity = (ChatPreviewActivity) getActivity();
        if (activity != null) {
            // Only an http-prefixed path starts a download, so a page that already has a local
            // file does not download it again.
            if (path.startsWith("http")) {
                activity.downLoadFile(message);
            }
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataUI(DownFileEvent event) {
        ChatMessage chatMessage = event.getMessage();
        if (chatMessage.get_id() != message.get_id()) {
            return;
        }
        // The downloaded path is stored but not played right away; the next play call uses it.
        if (event.getStatus() == 2) {
            message.setFilePath(chatMessage.getFilePath());
            path = chatMessage.getFilePath();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            // Minutes and seconds: 75000 ms shows "01:15".
            String time = String.format("%02d:%02d", mCurTimer / 60000, mCurTimer / 1000 % 60);
            if (tvCurrt != null) {
                tvCurrt.setText(time);
            }
            // Scales elapsed time to the 0–100 seek bar, e.g. 30000 of 120000 ms gives 25.
            int pos = (int) (((float) mCurTimer / (float) mDuration) * 100);
            if (mSeekBar != null) {
                mSeekBar.setProgress(pos);
            }
        } else if (msg.what == 2) {
            if (rlContol != null) {
                rlContol.setVisibility(View.INVISIBLE);
            }
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Both timers stop while the thumb is dragged, so ticks can't move the bar or hide the
        // controls under the user's finger.
        cancelDismissControlViewTimer();
        cancelProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Maps the seek bar percentage back to milliseconds, e.g. progress 50 with a 120000 ms
        // duration gives 60000, which is seeked to and shown as "01:00". The timers restart only
        // when the video is playing, so a paused video keeps its controls visible.
        double p = ((double) seekBar.getProgress() / (double) 100) * mDuration;
        mCurTimer = (long) p;
        mVideoView.seekTo((int) mCurTimer);
        String time = String.format("%02d:%02d", mCurTimer / 60000, mCurTimer / 1000 % 60);
        tvCurrt.setText(time);
        if (mVideoView.isPlaying()) {
            startDismissControlViewTimer();
            startProgressTimer();
        }
    }

    /**
     * Runs on the Timer's thread, so it only posts message 2; the actual hiding happens in
     * handleMessage on the main thread.
     */
    public class DismissControlViewTimerTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(2);
        }
    }

    public class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            // mCurTimer is written here on the Timer thread and read in handleMessage on the main
            // thread.
            mCurTimer += ONECE_TIME;
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Cancels the Timer and its task and clears both fields, so the start methods always build a
     * new Timer; a cancelled java.util.Timer can't schedule new tasks.
     */
    private void cancelDismissControlViewTimer() {
        if (DISMISS_CONTROL_VIEW_TIMER != null) {
            DISMISS_CONTROL_VIEW_TIMER.cancel();
            DISMISS_CONTROL_VIEW_TIMER = null;
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
            mDismissControlViewTimerTask = null;
        }

    }

    private void cancelProgressTimer() {
        if (SEEKBAR_VIEW_TIMER != null) {
            SEEKBAR_VIEW_TIMER.cancel();
            SEEKBAR_VIEW_TIMER = null;
        }
        if (mProgressTask != null) {
            mProgressTask.cancel();
            mProgressTask = null;
        }
    }

    /**
     * Shows the controls and schedules a single hide after 2500 ms. Calling it again cancels the
     * pending hide and restarts the countdown.
     */
    private void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        rlContol.setVisibility(View.VISIBLE);
        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 2500);
    }

    private void startProgressTimer() {
        cancelProgressTimer();
        SEEKBAR_VIEW_TIMER = new Timer();
        mProgressTask = new ProgressTimerTask();
        // The first tick fires with no delay, and later ticks follow every 20 ms.
        SEEKBAR_VIEW_TIMER.schedule(mProgressTask, 0, ONECE_TIME);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The catch covers calls that arrive before the views are bound, when mVideoView has not
        // been set yet.
        try {
            if (!getUserVisibleHint()) {//不可见
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
            } else {
                if (isCreate) {
                    mVideoView.play(path);
                }
            }
        } catch (Exception e) {
            Log.d("视频", "setUserVisibleHint: " + e.getMessage());
        }
    }

    /**
     * Tapping the video toggles the controls, and tapping the start button pauses playback or
     * plays path.
     */
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.x_video:
                if (rlContol.getVisibility() == View.VISIBLE) {
                    rlContol.setVisibility(View.INVISIBLE);
                    cancelDismissControlViewTimer();
                } else {
                    startDismissControlViewTimer();
                }
                break;
            case R.id.iv_start:
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    if (mVideoView.mCurrState == 7) {
                        return;
                    }
                    mVideoView.play(path);
                }
                break;
        }
    }

    @Override
    public void onPrepared() {
        thumbVideo.setVisibility(View.GONE);
        loadingAnim.setVisibility(View.GONE);
        // The duration is read here, the timers start and the total is shown, e.g. 95000 ms
        // displays "01:35". With a non-empty path, the loading bar is hidden and the pause icon
        // set 300 ms later.
        mDuration = mVideoView.getDuration();
        startProgressTimer();
        startDismissControlViewTimer();
        String time = String.format("%02d:%02d", mDuration / 60000, mDuration / 1000 % 60);
        tvTotal.setText(time);
        if (!TextUtils.isEmpty(path)) {
            tvTotal.postDelayed(() -> {
                mLoadBar.setVisibility(View.GONE);
                ivStart.setImageResource(R.drawable.jc_click_pause_selector);
            }, 300);
        } else {
            ivStart.setImageResource(R.drawable.jc_click_pause_selector);
        }
    }

    @Override
    public void onCompletion() {
        // The elapsed time goes back to 0, and with the dismiss timer cancelled the controls stay
        // visible with the play icon.
        mCurTimer = 0;
        try {
            ivStart.setImageResource(R.drawable.jc_click_play_selector);
            cancelDismissControlViewTimer();
            cancelProgressTimer();
            rlContol.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {

    }

    /**
     * Works like completion except that mCurTimer is left as it is, so the count carries on from
     * there when ticks resume.
     */
    @Override
    public void onSuspend() {
        ivStart.setImageResource(R.drawable.jc_click_play_selector);
        cancelDismissControlViewTimer();
        cancelProgressTimer();
        rlContol.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onDestroy() {
        // The player is reset and both timers are cancelled before the fragment is torn down.
        // Unregistering from EventBus matches the registration in onCreateView.
        if (mVideoView != null) {
            mVideoView.reset();
        }
        cancelDismissControlViewTimer();
        cancelProgressTimer();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
