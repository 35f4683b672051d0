/*
 * Records microphone audio to an AAC .m4a file in app storage, using one button that toggles
 * between start and finish. A tick on the main thread updates the mm:ss display once per second
 * and ends the recording when it reaches maxTime. finishRecord hands the file path and length to
 * the static ResultListener. Cancel, back and destruction stop the recorder and delete the file.
 * The listener is cleared whenever the screen ends, so each listener receives at most one result.
 */
package com.edu.eduapp.function.other;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;

import java.io.File;
import java.util.Locale;

/**
 * 网页录音（JS apiGetRecording）：点“开始录音”开始，点“完成”或到达最长时长（extra maxTime，秒）结束，
 * 录音文件路径和时长（秒）交给 setResultListener 设置的回调；取消时删除文件、不回调。
 */
public class RecordActivity extends BaseActivity {
    /**
     * Static so the caller can set it before starting the activity. finishRecord and cancel null
     * it, so a later recording screen never reuses it.
     */
    private static ResultListener resultListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView recordTime;
    private TextView recordBtn;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private int maxTime;
    /**
     * True only between a successful recorder.start and stopRecorder. The tick, finishRecord,
     * cancel and onDestroy all check it, so calls made after stopping do nothing.
     */
    private boolean recording = false;

    public static void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_record_audio;
    }

    @Override
    protected void initView() {
        // A missing or non-positive maxTime falls back to 180 seconds, which displays as 03:00.
        maxTime = getIntent().getIntExtra("maxTime", 180);
        if (maxTime <= 0) {
            maxTime = 180;
        }
        recordTime = findViewById(R.id.recordTime);
        recordBtn = findViewById(R.id.recordBtn);
        recordTime.setText(format(0) + " / " + format(maxTime));
        recordBtn.setOnClickListener(v -> {
            if (recording) {
                finishRecord();
            } else {
                startRecord();
            }
        });
        findViewById(R.id.recordBack).setOnClickListener(v -> cancel());
    }

    private void startRecord() {
        // The external files directory can be null, so the internal files directory is used
        // instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        // The millisecond timestamp in the name keeps separate sessions from writing to the same
        // file.
        file = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            releaseRecorder();
            file.delete();
            showToast("录音失败，请检查麦克风权限");
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        recordBtn.setText("完成");
        // The first tick runs at once and shows 00:00, then each tick reposts itself one second
        // later.
        handler.post(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            int seconds = elapsedSeconds();
            recordTime.setText(format(seconds) + " / " + format(maxTime));
            // A tick that reads 60 elapsed seconds with maxTime 60 finishes the recording instead
            // of rescheduling.
            if (seconds >= maxTime) {
                finishRecord();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private int elapsedSeconds() {
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    private void finishRecord() {
        if (!recording) {
            return;
        }
        // The clamp keeps a late tick from reporting more than maxTime. For example, 61 seconds
        // elapsed with maxTime 60 reports 60.
        int seconds = Math.min(elapsedSeconds(), maxTime);
        stopRecorder();
        // The listener is taken and cleared before it is called, so it fires once and is not kept
        // for another screen.
        ResultListener listener = resultListener;
        resultListener = null;
        if (listener != null) {
            listener.result(file.getAbsolutePath(), seconds);
        }
        finish();
    }

    private void cancel() {
        if (recording) {
            stopRecorder();
            file.delete();
        }
        resultListener = null;
        finish();
    }

    private void stopRecorder() {
        recording = false;
        // recording is cleared and pending ticks are removed before stopping, so no tick can call
        // finishRecord on a released recorder.
        handler.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (Exception ignored) {
            // 录音时间过短时 stop 会抛出异常
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private static String format(int seconds) {
        // For example, 125 seconds formats as 02:05.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onDestroy() {
        if (recording) {
            stopRecorder();
            file.delete();
        }
        super.onDestroy();
    }

    public interface ResultListener {
        /**
         * @param fileName   录音文件路径
         * @param timeLength 时长（秒）
         */
        void result(String fileName, int timeLength);
    }
}
