/*
 * A single shared player for voice messages. play always stops whatever is playing first. stop
 * releases the MediaPlayer, resets the packet id and then runs the caller's onStop, so tapping the
 * same message twice turns it off. Both methods are synchronized, so the player, packet id and
 * callback change together.
 */
package com.edu.eduapp.xmpp.audio_x;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

/**
 * 语音消息播放器（单例）。记录正在播放的语音消息的 packetId，撤回或删除时据此停止播放。
 */
public class VoicePlayer {
    private static VoicePlayer instance;

    private MediaPlayer mMediaPlayer;
    /**
     * An empty string rather than null means nothing is playing.
     */
    private String mVoiceMsgId = "";
    private Runnable mOnStop;

    public static synchronized VoicePlayer instance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    private VoicePlayer() {
    }

    /**
     * 正在播放的语音消息 packetId，没有播放时为空串（调用方直接 equals，所以不返回 null）
     */
    public String getVoiceMsgId() {
        return mVoiceMsgId;
    }

    /**
     * 播放一条语音消息（本地路径或网络地址）。正在播放的是同一条时改为停止。
     * 播完、停止或出错时在主线程调用 onStop。
     *
     * @return 是否开始播放
     */
    public synchronized boolean play(String packetId, String source, Runnable onStop) {
        // This is checked before stop() clears mVoiceMsgId. An empty or null packetId never counts
        // as the same message.
        boolean same = !TextUtils.isEmpty(packetId) && packetId.equals(mVoiceMsgId);
        // Runs the previous message's onStop, so its UI can reset before the new one starts.
        stop();
        if (same || TextUtils.isEmpty(source)) {
            return false;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(source);
            // Completion and error both go through stop(), so the same onStop runs however
            // playback ends.
            player.setOnCompletionListener(mp -> stop());
            player.setOnErrorListener((mp, what, extra) -> {
                stop();
                return true;
            });
            // prepare() is synchronous, so a network source blocks the calling thread until it is
            // ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("VoicePlayer", "play: " + e.getMessage());
            player.release();
            // This failure path never reaches stop(), so onStop is run here directly. The fields
            // are still cleared from the earlier stop().
            if (onStop != null) {
                onStop.run();
            }
            return false;
        }
        mMediaPlayer = player;
        mVoiceMsgId = packetId == null ? "" : packetId;
        mOnStop = onStop;
        return true;
    }

    public synchronized void stop() {
        // The callback is taken and cleared before it runs, so it fires at most once per play even
        // if stop is called again.
        Runnable onStop = mOnStop;
        mOnStop = null;
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mVoiceMsgId = "";
        if (onStop != null) {
            onStop.run();
        }
    }
}
