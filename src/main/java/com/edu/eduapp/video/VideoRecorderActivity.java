/*
 * Hosts a JCameraView and handles its capture, record, edit and error callbacks. initView fixes
 * where results go by storing the "form" extra in fromWebView, and every successful capture or
 * recording then finishes the activity. Editing is a round trip: onEditClick saves the photo and
 * opens IMGEditActivity with an output path kept in editPath. onActivityResult then loads that
 * file back into the camera view.
 */
package com.edu.eduapp.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.WindowManager;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.MessageEventGpu;
import com.edu.eduapp.video.cameralibrary.JCameraView;
import com.edu.eduapp.video.cameralibrary.listener.ErrorListener;
import com.edu.eduapp.video.cameralibrary.listener.JCameraListener;
import com.edu.eduapp.xmpp.adapter.MessageVideoFile;
import com.edu.eduapp.xmpp.util.FileUtil;

import java.io.File;

import me.kareluo.imaging.IMGEditActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 拍照 / 录小视频。
 * 聊天里打开时，结果通过 EventBus 发出：照片 MessageEventGpu(路径)，视频 MessageVideoFile(时长秒, 大小, 路径)。
 * 网页里打开时（extra "form" = "webView"），结果作为 RESULT_OK 返回，extra "path" 为文件路径。
 */
public class VideoRecorderActivity extends BaseActivity implements JCameraListener, ErrorListener {

    /**
     * Request code for the image editor; it is the only code handled in onActivityResult.
     */
    private static final int REQUEST_IMAGE_EDIT = 1;

    private JCameraView jCameraView;
    private boolean fromWebView;
    /**
     * 编辑后的图片写到这里，编辑返回后从这里读
     */
    private String editPath;

    @Override
    protected int setLayout() {
        return R.layout.activity_camera_video;
    }

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected void onCreateViewBefore() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void initView() {
        fromWebView = "webView".equals(getIntent().getStringExtra("form"));
        jCameraView = findViewById(R.id.JCameraView);
        // The left button closes the screen without calling setResult, so a web-view caller gets
        // RESULT_CANCELED.
        jCameraView.setLeftClickListener(this::finish);
    }

    @Override
    public void captureSuccess(Bitmap bitmap) {
        String path = FileUtil.saveBitmap(bitmap);
        // When saving fails, a toast is shown and the activity stays open so the user can try
        // again.
        if (path == null) {
            showToast(R.string.data_exception);
            return;
        }
        if (fromWebView) {
            setResult(RESULT_OK, new Intent().putExtra("path", path));
        } else {
            EventBus.getDefault().post(new MessageEventGpu(path));
        }
        finish();
    }

    @Override
    public void recordSuccess(String url, Bitmap firstFrame) {
        if (fromWebView) {
            // Videos use the same "path" extra as photos, so the web-view caller receives only a
            // file path.
            setResult(RESULT_OK, new Intent().putExtra("path", url));
        } else {
            File file = new File(url);
            // Passes the duration in whole seconds, the size in bytes from File.length (0 if the
            // file is missing) and the path, in that constructor order.
            EventBus.getDefault().post(new MessageVideoFile(videoSeconds(url), file.length(), url));
        }
        finish();
    }

    @Override
    public void onEditClick(Bitmap bitmap) {
        String path = FileUtil.saveBitmap(bitmap);
        if (path == null) {
            showToast(R.string.data_exception);
            return;
        }
        // The saved original goes to the editor as a file Uri and the output target as a plain
        // path. The original written by saveBitmap is left in place.
        editPath = FileUtil.createImageFileForEdit().getAbsolutePath();
        IMGEditActivity.startForResult(this, Uri.fromFile(new File(path)), editPath, REQUEST_IMAGE_EDIT);
    }

    @Override
    public void onError() {
        showToast(R.string.camera_error);
    }

    @Override
    public void AudioPermissionError() {
        showToast(R.string.no_permission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves the camera view as it was.
        if (requestCode == REQUEST_IMAGE_EDIT && resultCode == RESULT_OK) {
            Bitmap bitmap = BitmapFactory.decodeFile(editPath);
            if (bitmap == null) {
                showToast(R.string.data_exception);
            } else {
                jCameraView.showPicture(bitmap, true);
            }
        }
    }

    /**
     * 视频时长（秒），读不出时为 0
     */
    private int videoSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // METADATA_KEY_DURATION is in milliseconds and the division truncates, so "15800"
            // gives 15.
            return duration == null ? 0 : (int) (Long.parseLong(duration) / 1000);
        } catch (Exception e) {
            return 0;
        } finally {
            // release has its own try so that an exception there cannot replace the duration
            // already being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
