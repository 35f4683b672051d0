/*
 * Wraps MediaRecorder for one recording at a time. start discards any unfinished recording, stop
 * hands the finished file over through getFile, and cancel deletes an unfinished file. mFile is
 * the file still being recorded and mLastFile the one last handed over; only mFile is ever
 * deleted.
 */
package com.edu.eduapp.xmpp.audio_x;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;

/**
 * 录制语音消息（AMR）。start 开始录到指定文件，stop 结束并返回时长（秒），cancel 丢弃录音。
 */
public class VoiceRecorder {
    private static final String TAG = "VoiceRecorder";

    private MediaRecorder mRecorder;
    private File mFile;
    private File mLastFile;
    private long mStartTime;

    /**
     * @return 是否开始录音（没有录音权限或设备不可用时为 false）
     */
    public synchronized boolean start(File file) {
        // A recording still running is stopped and its file deleted before the new one starts.
        cancel();
        File dir = file.getParentFile();
        // Creates missing parent folders so that setOutputFile has somewhere to write.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start: " + e.getMessage());
            // On failure the fields keep the values cancel() left, so isRecording stays false.
            recorder.release();
            return false;
        }
        mRecorder = recorder;
        mFile = file;
        mStartTime = SystemClock.elapsedRealtime();
        return true;
    }

    public synchronized boolean isRecording() {
        return mRecorder != null;
    }

    /**
     * 结束录音。
     *
     * @return 录音时长（秒，不足 1 秒记为 0）；没有在录音时为 -1
     */
    public synchronized int stop() {
        if (mRecorder == null) {
            return -1;
        }
        // Measured before stopping and truncated by integer division: 2.9 s gives 2, 0.8 s gives
        // 0.
        int seconds = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音太短时 stop 会抛出异常，按失败处理
            Log.e(TAG, "stop: " + e.getMessage());
            seconds = 0;
        }
        // The recorder is released and dropped even after a failed stop, so it is never reused.
        mRecorder.release();
        mRecorder = null;
        // 录好的文件交给调用方，之后的 cancel 不再删除它
        mLastFile = mFile;
        mFile = null;
        return seconds;
    }

    /**
     * 最近一次 stop 得到的录音文件。
     */
    public synchronized File getFile() {
        return mLastFile;
    }

    /**
     * 放弃录音并删除文件。
     */
    public synchronized void cancel() {
        if (mRecorder != null) {
            try {
                // Errors are ignored here because the recording is being thrown away anyway.
                mRecorder.stop();
            } catch (RuntimeException ignored) {
            }
            mRecorder.release();
            mRecorder = null;
        }
        if (mFile != null && mFile.exists()) {
            mFile.delete();
        }
        mFile = null;
    }
}
