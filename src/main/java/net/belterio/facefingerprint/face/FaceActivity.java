/*
 * Captures one still from the front camera and sends it through the face services of
 * InterfaceData. onCreate builds the preview layout in code and opens the camera, and
 * surfaceCreated starts the preview. The capture button takes a picture, whose bytes go to
 * liveness detection. After that they go either to upload-and-bind (type 0) or to comparison with
 * the cached login name (any other type). Every outcome ends in finishWith, which sets the result
 * and closes the page.
 */
package net.belterio.facefingerprint.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.belterio.facefingerprint.httpnetwork.InterfaceCode;
import net.belterio.facefingerprint.httpnetwork.InterfaceData;
import net.belterio.facefingerprint.httpnetwork.bean.BiopsyUserBean;
import net.belterio.facefingerprint.httpnetwork.bean.upLoadFaceBean;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 人脸采集页面：用相机拍一张照片，先做活体检测，再按 type 处理：
 * 0 录入（上传图片并绑定人脸），1 验证（与当前用户比对）。
 * 成功时返回 RESULT_OK 和 status=1000、msg；失败时提示 msg 并返回 RESULT_CANCELED（同样带 status、msg）。
 * 没有可用相机时直接 RESULT_CANCELED。
 */
public class FaceActivity extends Activity implements SurfaceHolder.Callback {
    private int type;
    private Camera camera;
    private TextView tips;
    private Button capture;
    /**
     * Set on the first capture and never reset, so each page takes at most one picture, and every
     * path afterwards ends in finishWith.
     */
    private boolean working = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        tips = new TextView(this);
        tips.setTextColor(Color.WHITE);
        tips.setText(type == 0 ? "请正对屏幕，录入人脸" : "请正对屏幕，进行人脸验证");
        capture = new Button(this);
        capture.setText("拍摄");
        capture.setOnClickListener(v -> takePicture());
        bottom.addView(tips);
        bottom.addView(capture);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(bottom, lp);
        setContentView(root);
        // The callback is registered before the camera is opened. If opening fails, surfaceCreated
        // returns early.
        surfaceView.getHolder().addCallback(this);

        // With no usable camera the page closes with RESULT_CANCELED and no status or msg extras.
        if (!openCamera()) {
            Toast.makeText(this, "相机不可用", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 打开前置摄像头（没有前置时用第一个）
     */
    private boolean openCamera() {
        try {
            int count = Camera.getNumberOfCameras();
            if (count <= 0) {
                return false;
            }
            // Falls back to camera 0 when no camera faces front. For example, on a device with a
            // single back camera, id stays 0.
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    break;
                }
            }
            // Camera.open throws when the camera is busy or permission is missing, and the catch
            // then reports failure.
            camera = Camera.open(id);
            return camera != null;
        } catch (Exception e) {
            camera = null;
            return false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            // The preview must be running before takePicture. A failure here closes the page with
            // status 9999.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            finishWith(9999, "相机预览失败");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void takePicture() {
        if (camera == null || working) {
            return;
        }
        working = true;
        capture.setEnabled(false);
        tips.setText("正在识别...");
        try {
            // Only the JPEG callback is supplied. Its bytes reach onFrame on the looper of the
            // thread that opened the camera, which here is the main thread.
            camera.takePicture(null, null, (data, cam) -> onFrame(data));
        } catch (Exception e) {
            finishWith(9999, "拍摄失败");
        }
    }

    private void onFrame(byte[] data) {
        if (data == null) {
            finishWith(9999, "未采集到人脸，请重试");
            return;
        }
        // 图片里有没有人脸由活体检测判断
        String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
        // 活体检测
        InterfaceData.getInstance().biopsyUser(base64, (t, status, msg, obj) -> {
            if (status != 1000) {
                finishWith(status, msg);
                return;
            }
            // The face token comes from BiopsyUserBean when present and may be null. Only
            // enrolment uses it.
            String faceToken = obj instanceof BiopsyUserBean ? ((BiopsyUserBean) obj).getFaceToken() : null;
            // Verification sends the same Base64 image, not a file, and passes the comparison's
            // status and message straight to finishWith.
            if (type == 0) {
                bindFace(data, faceToken);
            } else {
                InterfaceData.getInstance().compareFaceWithUser(base64, InterfaceCode.getLoginName(this),
                        (t1, status1, msg1, obj1) -> finishWith(status1, msg1));
            }
        });
    }

    /**
     * 录入：保存图片、上传、绑定
     */
    private void bindFace(byte[] data, String faceToken) {
        // A file in the cache directory, named with a timestamp, holds the JPEG for the upload.
        File file = new File(getCacheDir(), "face_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            finishWith(9999, "图片保存失败");
            return;
        }
        InterfaceData.getInstance().uploadPicture(file, (t, status, msg, obj) -> {
            // The temporary file is deleted as soon as the upload answers, whatever the outcome.
            file.delete();
            if (status != 1000 || !(obj instanceof upLoadFaceBean)) {
                finishWith(status, msg);
                return;
            }
            // Binding needs both the uploaded image URL from upLoadFaceBean and the face token
            // from liveness detection.
            InterfaceData.getInstance().bindFaceInfo(((upLoadFaceBean) obj).getUrl(), faceToken,
                    (t1, status1, msg1, obj1) -> finishWith(status1, msg1));
        });
    }

    private void finishWith(int status, String msg) {
        // Returns once finishing has begun, so only the first outcome sets the result and any
        // later callback is ignored.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("status", status);
        intent.putExtra("msg", msg);
        if (status == 1000) {
            setResult(RESULT_OK, intent);
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the camera so it can be opened again. Errors are ignored because the
        // page is being destroyed.
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception ignored) {
            }
            camera = null;
        }
        super.onDestroy();
    }
}
