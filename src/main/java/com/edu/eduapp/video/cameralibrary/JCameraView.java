/*
 * Builds a camera screen in code: a preview surface, an image view that covers it to show a
 * result, and a bottom area that switches between a capture bar and a result bar. A tap on the
 * capture button takes a JPEG and a long press records an MP4 until the finger lifts or a timer
 * fires. The field state drives everything: PREVIEW moves to PICTURE or RECORDING, RECORDING moves
 * to VIDEO or back to PREVIEW, and retake returns to PREVIEW. The camera is opened when the window
 * becomes visible and released when it is hidden or detached. Results and errors go to listeners
 * found by walking the view's context chain.
 */
package com.edu.eduapp.video.cameralibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.edu.eduapp.R;
import com.edu.eduapp.video.cameralibrary.listener.ClickListener;
import com.edu.eduapp.video.cameralibrary.listener.ErrorListener;
import com.edu.eduapp.video.cameralibrary.listener.JCameraListener;

import java.io.File;

/**
 * 拍照 / 录小视频的控件：轻触拍照，长按录像（松手结束，最长 10 秒，短于 1.5 秒作废）。
 * 拍完显示结果，可重拍、编辑（仅照片）或确定。
 * 相机在窗口可见时打开、不可见时释放（android.hardware.Camera）。
 * 结果和错误回调给所在 Activity 实现的 JCameraListener / ErrorListener。
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "JCameraView";

    /**
     * Only PREVIEW allows capturing, recording and switching cameras. PICTURE and VIDEO decide
     * what confirm delivers, and RECORDING makes touch-up, hiding and detaching stop the recorder.
     */
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_PICTURE = 2;
    private static final int STATE_VIDEO = 3;

    /**
     * Milliseconds, compared against SystemClock.elapsedRealtime differences in stopRecord; a
     * shorter take is deleted and the view returns to preview.
     */
    private static final long MIN_RECORD_TIME = 1500;
    /**
     * Used twice: as MediaRecorder's max duration and as the delay of maxRecordStop, so the view
     * leaves RECORDING and shows the result when the limit is hit, even if the finger is still
     * down.
     */
    private static final int MAX_RECORD_TIME = 10 * 1000;

    /**
     * Main-looper handler, so the timed stopRecord runs on the UI thread like the touch handlers
     * that also call it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One fixed Runnable instance, so removeCallbacks in stopRecord, discardRecord and
     * onDetachedFromWindow cancels exactly the posting made by startRecord.
     */
    private final Runnable maxRecordStop = this::stopRecord;

    private SurfaceView surfaceView;
    private ImageView pictureView;
    private TextView tipView;
    private LinearLayout previewBar;
    private LinearLayout resultBar;
    private TextView editButton;

    /**
     * Null whenever released; openCamera treats null as "must open" and a non-null value as
     * already open.
     */
    private Camera camera;
    /**
     * Kept across release and reopen, so hiding and showing the window reopens the same side; only
     * switchCamera changes it.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Overwritten from CameraInfo on each successful lookup in openCamera; it feeds both
     * displayOrientation and outputRotation.
     */
    private int sensorOrientation = 90;
    /**
     * Null until surfaceCreated and again after surfaceDestroyed; openCamera and startRecord
     * attach a display only when it is set.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Non-null only from startRecord until releaseRecorder; the RECORDING state is what tells
     * other methods it exists.
     */
    private MediaRecorder recorder;
    /**
     * Path of the current take; deleteVideo clears it, and confirm only reports a video while it
     * is non-null.
     */
    private String videoPath;
    private long recordStart;
    private int state = STATE_PREVIEW;
    private Bitmap picture;
    private Bitmap firstFrame;

    private ClickListener leftClickListener;
    private JCameraListener jCameraListener;
    private ErrorListener errorListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Listeners are looked up before any view exists, so they are fixed for the life of the
        // view and are never re-resolved later.
        findListeners(context);
        initView(context);
    }

    /**
     * 左下角“返回”的点击
     */
    public void setLeftClickListener(ClickListener listener) {
        this.leftClickListener = listener;
    }

    /**
     * 显示一张照片等待确认（拍照后，或编辑完成后传回编辑过的图）。
     *
     * @param isVertical 竖拍的图铺满显示，横拍的按比例居中
     */
    public void showPicture(Bitmap bitmap, boolean isVertical) {
        // Also serves the host to hand back an edited bitmap. It always forces PICTURE and shows
        // the edit button, so a later confirm delivers whichever bitmap was passed last.
        picture = bitmap;
        state = STATE_PICTURE;
        pictureView.setScaleType(isVertical ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        pictureView.setImageBitmap(bitmap);
        pictureView.setVisibility(VISIBLE);
        editButton.setVisibility(VISIBLE);
        showResult(true);
    }

    /**
     * Walks outward through ContextWrapper base contexts and keeps the first match for each
     * interface. For example, a theme wrapper around an Activity is checked first, then the
     * Activity itself. The walk stops at the first Activity or at the first context that is not a
     * wrapper.
     */
    private void findListeners(Context context) {
        Context c = context;
        while (c != null) {
            if (jCameraListener == null && c instanceof JCameraListener) {
                jCameraListener = (JCameraListener) c;
            }
            if (errorListener == null && c instanceof ErrorListener) {
                errorListener = (ErrorListener) c;
            }
            if (c instanceof Activity || !(c instanceof ContextWrapper)) {
                break;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
    }

    private void initView(Context context) {
        setBackgroundColor(Color.BLACK);
        // The views are added in order, surface first and pictureView over it, so a visible result
        // image hides the live preview without stopping it.
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pictureView = new ImageView(context);
        pictureView.setBackgroundColor(Color.BLACK);
        pictureView.setVisibility(GONE);
        addView(pictureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        bottomParams.bottomMargin = dp(24);
        addView(bottom, bottomParams);

        tipView = button(context, R.string.jcamera_tip);
        bottom.addView(tipView);

        previewBar = new LinearLayout(context);
        previewBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = button(context, R.string.jcamera_back);
        back.setId(R.id.jcamera_back);
        back.setOnClickListener(v -> {
            if (leftClickListener != null) {
                leftClickListener.onClick();
            }
        });
        TextView capture = button(context, R.string.jcamera_capture);
        capture.setId(R.id.jcamera_capture);
        capture.setTextSize(22);
        capture.setOnClickListener(v -> takePicture());
        // Returning true consumes the long press, so the click listener does not also take a
        // picture when the finger lifts.
        capture.setOnLongClickListener(v -> {
            startRecord();
            return true;
        });
        // Returns false so normal click and long-press detection still run. It only watches for
        // the release, including ACTION_CANCEL when the gesture is taken away, to end a recording.
        capture.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (state == STATE_RECORDING && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                stopRecord();
            }
            return false;
        });
        TextView switchCamera = button(context, R.string.jcamera_switch);
        switchCamera.setId(R.id.jcamera_switch);
        switchCamera.setOnClickListener(v -> switchCamera());
        previewBar.addView(back, weight());
        previewBar.addView(capture, weight());
        previewBar.addView(switchCamera, weight());
        bottom.addView(previewBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        resultBar = new LinearLayout(context);
        resultBar.setGravity(Gravity.CENTER_VERTICAL);
        resultBar.setVisibility(GONE);
        TextView cancel = button(context, R.string.jcamera_retake);
        cancel.setId(R.id.jcamera_retake);
        cancel.setOnClickListener(v -> retake());
        editButton = button(context, R.string.jcamera_edit);
        editButton.setId(R.id.jcamera_edit);
        // Editing is offered only for a still picture; stopRecord hides this button for videos.
        editButton.setOnClickListener(v -> {
            if (state == STATE_PICTURE && picture != null && jCameraListener != null) {
                jCameraListener.onEditClick(picture);
            }
        });
        TextView confirm = button(context, R.string.jcamera_confirm);
        confirm.setId(R.id.jcamera_confirm);
        confirm.setOnClickListener(v -> confirm());
        resultBar.addView(cancel, weight());
        resultBar.addView(editButton, weight());
        resultBar.addView(confirm, weight());
        bottom.addView(resultBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView button(Context context, int text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(8), dp(12), dp(8), dp(12));
        return view;
    }

    private LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }

    private int dp(int value) {
        // Adds 0.5 before truncating to round to the nearest pixel; for example, at density 2.75,
        // dp(24) gives 66 + 0.5 and truncates to 66.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void showResult(boolean result) {
        resultBar.setVisibility(result ? VISIBLE : GONE);
        previewBar.setVisibility(result ? GONE : VISIBLE);
        tipView.setVisibility(result ? GONE : VISIBLE);
    }

    // ---------------------------------------------------------------- 相机

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A running recorder holds the camera unlocked, so it is stopped and its file deleted
        // before the camera is released.
        if (visibility == VISIBLE) {
            openCamera();
        } else {
            if (state == STATE_RECORDING) {
                discardRecord();
            }
            releaseCamera();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending max-length stop so it cannot fire on a detached view.
        handler.removeCallbacks(maxRecordStop);
        if (state == STATE_RECORDING) {
            discardRecord();
        }
        releaseCamera();
        super.onDetachedFromWindow();
    }

    /**
     * 打开当前朝向的摄像头并开始预览；已打开时直接返回 true。失败时回调 onError。
     */
    private boolean openCamera() {
        // Idempotent: callers such as takePicture and startRecord call it to make sure a camera
        // exists without reopening one that is already open.
        if (camera != null) {
            return true;
        }
        try {
            // Picks the first camera with the wanted facing and records its sensor orientation; id
            // stays -1 if none matches.
            int id = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                    sensorOrientation = info.orientation;
                    break;
                }
            }
            // With no matching id, only the back facing gets the parameterless open() fallback, so
            // a missing front camera leaves camera null and goes to error().
            if (id >= 0) {
                camera = Camera.open(id);
            } else if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // 没有摄像头信息时，open() 打开默认的后置摄像头（没有时为 null）
                camera = Camera.open();
                sensorOrientation = 90;
            }
            if (camera == null) {
                error();
                return false;
            }
            // The display orientation is set before startPreview, from the current screen rotation
            // and the sensor angle found above.
            camera.setDisplayOrientation(displayOrientation());
            // If the surface does not exist yet, preview starts without a display and
            // surfaceCreated attaches the holder later.
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.startPreview();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "openCamera: " + e.getMessage());
            // Frees a camera that opened but then failed during setup, and resets the field so the
            // next call tries again from scratch.
            releaseCamera();
            error();
            return false;
        }
    }

    private void releaseCamera() {
        if (camera == null) {
            return;
        }
        try {
            // camera is nulled after this block even if stop or release throws, so the view never
            // keeps a handle it believes is still usable.
            camera.stopPreview();
            camera.release();
        } catch (Exception e) {
            Log.e(TAG, "releaseCamera: " + e.getMessage());
        }
        camera = null;
    }

    private void restartPreview() {
        // After a capture the preview has stopped but the camera is still open, so a plain
        // startPreview resumes it; if the camera was released in between, it is fully reopened.
        if (camera == null) {
            openCamera();
            return;
        }
        try {
            camera.startPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "startPreview: " + e.getMessage());
        }
    }

    private void switchCamera() {
        // Allowed only in PREVIEW, so the camera a recording or result depends on is never
        // swapped.
        if (state != STATE_PREVIEW) {
            return;
        }
        int old = facing;
        facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        releaseCamera();
        // If the other side cannot be opened, the old facing is restored and reopened. For
        // example, on a device with only a back camera, the host still gets onError for the failed
        // front attempt, then the back preview returns.
        if (!openCamera()) {
            facing = old;
            openCamera();
        }
    }

    private int displayRotation() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // A missing WindowManager is treated as natural orientation; the Surface rotation
        // constants are mapped to plain degrees.
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private int displayOrientation() {
        int degrees = displayRotation();
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera formula accounts for the mirrored preview. With the front sensor at
            // 270 and the screen at 0: 270 % 360 = 270, then (360 - 270) % 360 = 90. With the back
            // sensor at 90 and the screen at 90: (90 - 90 + 360) % 360 = 0.
            return (360 - (sensorOrientation + degrees) % 360) % 360;
        }
        return (sensorOrientation - degrees + 360) % 360;
    }

    /**
     * 拍出的图和录像要转的角度，使其和屏幕上看到的方向一致
     */
    private int outputRotation() {
        // For the front camera this is not the same as displayOrientation: a sensor at 270 with
        // the screen at 0 gives 270 here but 90 for the preview, and rotate() then mirrors the
        // image. The back camera uses the same formula as the preview.
        int degrees = displayRotation();
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (sensorOrientation + degrees) % 360;
        }
        return (sensorOrientation - degrees + 360) % 360;
    }

    private void error() {
        if (errorListener != null) {
            errorListener.onError();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Rebinds the new surface to an open camera so the preview shows again after the surface
        // is recreated; this is skipped while recording because the recorder is using the unlocked
        // camera.
        if (camera != null && state != STATE_RECORDING) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                Log.e(TAG, "surfaceCreated: " + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the holder reference is kept; size and format changes do not restart the preview.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so later opens and recordings do not bind a surface that no longer exists.
        surfaceHolder = null;
    }

    // ---------------------------------------------------------------- 拍照

    private void takePicture() {
        // Requires PREVIEW and a camera that is open or can be opened; otherwise the tap does
        // nothing.
        if (state != STATE_PREVIEW || !openCamera()) {
            return;
        }
        try {
            // Only the JPEG callback is registered. The preview stops after a capture, which is
            // why retake and the failure branch call restartPreview.
            camera.takePicture(null, null, (data, cam) -> {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                // A null or undecodable JPEG reports an error and returns to a live preview
                // without changing state.
                if (bitmap == null) {
                    error();
                    restartPreview();
                    return;
                }
                // Captured photos are always shown with isVertical true, which means FIT_XY
                // stretching.
                showPicture(rotate(bitmap), true);
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "takePicture: " + e.getMessage());
            error();
        }
    }

    private Bitmap rotate(Bitmap bitmap) {
        int rotation = outputRotation();
        boolean mirror = facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Returns the same bitmap when no rotation or mirroring is needed. Otherwise it rotates
        // first and then flips horizontally, and the filtered copy is made at the original width
        // and height before the transform.
        if (rotation == 0 && !mirror) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // ---------------------------------------------------------------- 录像

    private void startRecord() {
        if (state != STATE_PREVIEW) {
            return;
        }
        // Checks run in order: state, then the audio permission, since audio is always recorded,
        // then the camera. A missing permission goes to AudioPermissionError instead of onError.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (errorListener != null) {
                errorListener.AudioPermissionError();
            }
            return;
        }
        if (!openCamera()) {
            return;
        }
        // The millisecond timestamp makes each take's name distinct within the app's movie
        // directory.
        videoPath = new File(videoDir(), "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before setCamera hands it to the recorder. The setter
            // order follows MediaRecorder's required sequence: sources, then output format, then
            // encoders and parameters, then prepare, then start.
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Fixed 640x480 output at 2 * 1024 * 1024 = 2,097,152 bits per second.
            recorder.setVideoSize(640, 480);
            recorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            // Stored as a hint in the MP4 so players rotate the video to match what was on screen.
            recorder.setOrientationHint(outputRotation());
            recorder.setMaxDuration(MAX_RECORD_TIME);
            recorder.setOutputFile(videoPath);
            if (surfaceHolder != null) {
                recorder.setPreviewDisplay(surfaceHolder.getSurface());
            }
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "startRecord: " + e.getMessage());
            // On any setup failure everything is undone: recorder freed, camera locked back,
            // partial file removed. The state stays PREVIEW, so the user can try again.
            releaseRecorder();
            relockCamera();
            deleteVideo();
            error();
            return;
        }
        // The state and timer are set only after start() succeeds, so RECORDING always means there
        // is a live recorder.
        recordStart = SystemClock.elapsedRealtime();
        state = STATE_RECORDING;
        tipView.setText(R.string.jcamera_recording);
        handler.postDelayed(maxRecordStop, MAX_RECORD_TIME);
    }

    private void stopRecord() {
        // The guard makes a second call harmless, for example when the finger lifts after the
        // max-length timer has already stopped the recording.
        if (state != STATE_RECORDING) {
            return;
        }
        handler.removeCallbacks(maxRecordStop);
        long duration = SystemClock.elapsedRealtime() - recordStart;
        boolean stopped = true;
        try {
            // The recorder is released and the camera relocked in every path below before the file
            // is judged.
            recorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时 stop 会抛出，文件无效
            stopped = false;
        }
        releaseRecorder();
        relockCamera();
        tipView.setText(R.string.jcamera_tip);
        // For example, releasing after 1200 ms gives 1200 < 1500, so the file is deleted, the tip
        // shows record_too_short, and the preview resumes.
        if (!stopped || duration < MIN_RECORD_TIME) {
            deleteVideo();
            state = STATE_PREVIEW;
            tipView.setText(R.string.record_too_short);
            restartPreview();
            return;
        }
        state = STATE_VIDEO;
        firstFrame = null;
        try {
            // If no thumbnail can be made, firstFrame stays null, pictureView stays hidden with
            // the preview surface behind it, and recordSuccess receives null.
            firstFrame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            Log.e(TAG, "first frame: " + e.getMessage());
        }
        if (firstFrame != null) {
            pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            pictureView.setImageBitmap(firstFrame);
            pictureView.setVisibility(VISIBLE);
        }
        editButton.setVisibility(GONE);
        showResult(true);
    }

    /**
     * 录像中被打断（离开页面）：停止并删掉文件
     */
    private void discardRecord() {
        // Reached only from RECORDING, so recorder is set. A failed stop is ignored because the
        // file is deleted either way.
        handler.removeCallbacks(maxRecordStop);
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
        }
        releaseRecorder();
        relockCamera();
        deleteVideo();
        state = STATE_PREVIEW;
        tipView.setText(R.string.jcamera_tip);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                // reset before release; the field is nulled afterwards so repeated calls do
                // nothing.
                recorder.reset();
                recorder.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "releaseRecorder: " + e.getMessage());
            }
            recorder = null;
        }
    }

    private void relockCamera() {
        if (camera != null) {
            try {
                // Takes the camera back from the recorder so preview and picture calls work on it
                // again.
                camera.lock();
            } catch (RuntimeException e) {
                Log.e(TAG, "lock: " + e.getMessage());
            }
        }
    }

    private void deleteVideo() {
        if (videoPath != null) {
            File file = new File(videoPath);
            // The path is cleared even when deletion fails, so confirm can no longer report that
            // file.
            if (file.exists() && !file.delete()) {
                Log.e(TAG, "cannot delete " + videoPath);
            }
            videoPath = null;
        }
    }

    private File videoDir() {
        // Prefers the app's external Movies directory and falls back to an internal files/Movies
        // directory when external storage gives null. A failed mkdirs is only logged, and the
        // recorder then fails at prepare.
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(getContext().getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
        }
        return dir;
    }

    // ---------------------------------------------------------------- 结果

    private void retake() {
        // Only a video has a file on disk to remove; a picture exists only as the in-memory bitmap
        // dropped below.
        if (state == STATE_VIDEO) {
            deleteVideo();
        }
        state = STATE_PREVIEW;
        picture = null;
        firstFrame = null;
        pictureView.setImageBitmap(null);
        pictureView.setVisibility(GONE);
        showResult(false);
        restartPreview();
    }

    private void confirm() {
        // Delivers the result without changing state, so the view keeps showing the result until
        // the host acts or retake is pressed.
        if (jCameraListener == null) {
            return;
        }
        if (state == STATE_PICTURE && picture != null) {
            jCameraListener.captureSuccess(picture);
        } else if (state == STATE_VIDEO && videoPath != null) {
            jCameraListener.recordSuccess(videoPath, firstFrame);
        }
    }
}
