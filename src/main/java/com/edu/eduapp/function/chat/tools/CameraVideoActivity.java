/*
 * Hosts a camera view for taking a photo or recording a short video, then hands the result on
 * through the EventBus and closes. A captured photo is saved to a file and its path is posted as a
 * MessageEventGpu. A recorded video is posted as a MessageVideoFile with its size on disk. The
 * edit path saves the photo, opens IMGEditActivity to write into a fresh file, and on success
 * decodes that file back into the camera view. The filter listener passes the chosen filter's name
 * to the AR SDK.
 */
package com.edu.eduapp.function.chat.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;

import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.MessageEventGpu;
import com.edu.eduapp.video.PictrueFilterPreviewDialog;
import com.edu.eduapp.video.cameralibrary.JCameraView;
import com.edu.eduapp.video.cameralibrary.listener.ErrorListener;
import com.edu.eduapp.video.cameralibrary.listener.JCameraListener;
import com.edu.eduapp.video.camfilter.FilterTypeHelper;
import com.edu.eduapp.video.camfilter.GPUCamImgOperator;
import com.edu.eduapp.xmpp.adapter.MessageVideoFile;
import com.edu.eduapp.xmpp.util.FileUtil;
import com.xiaojigou.luo.xjgarsdk.XJGArSdkApi;

import java.io.File;

import me.kareluo.imaging.IMGEditActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 小视频页面
 */
public class CameraVideoActivity extends BaseActivity implements ErrorListener, JCameraListener {

    /**
     * Request code that marks the image-edit result in onActivityResult.
     */
    private static final int REQUEST_IMAGE_EDIT = 1;

    @BindView(R.id.JCameraView)
    JCameraView jCameraView;
    /**
     * Output file for the editor; set in onEditClick before the editor starts and read back in
     * onActivityResult.
     */
    private String editPath;

    /**
     * Turns the picked filter type into a filter name and applies it through the AR SDK;
     * dismissing the dialog does nothing.
     */
    PictrueFilterPreviewDialog.OnUpdateFilterListener mFilterListener = new PictrueFilterPreviewDialog.OnUpdateFilterListener() {

        @Override
        public void select(GPUCamImgOperator.GPUImgFilterType filterType) {
            XJGArSdkApi.XJGARSDKChangeFilter(
                FilterTypeHelper.FilterType2FilterName(filterType));
        }

        @Override
        public void dismiss() {
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.activity_camera_video;
    }

    @Override
    protected void onCreateViewBefore() {
        // The translucent bar flags are only added on KitKat and later, the first level that
        // defines them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明导航栏

        }
    }

    @Override
    protected void initView() {
        // The left button closes the page without posting any result.
        jCameraView.setLeftClickListener(() -> finish());
    }

    // 错误回调
    @Override
    public void onError() {
        showToast(R.string.camera_error);
    }

    // 录音权限错误
    @Override
    public void AudioPermissionError() {
        showToast(R.string.no_permission);
        // Closes the page right after the toast, so no recording is attempted without audio
        // permission.
        finish();
    }

    @Override
    public void captureSuccess(Bitmap bitmap) {
        // The bitmap is written to a file first, so the event carries only the saved path.
        String path = FileUtil.saveBitmap(bitmap);
        MessageEventGpu messageEvent = new MessageEventGpu(path);
        EventBus.getDefault().post(messageEvent);
        finish();
    }

    @Override
    public void onEditClick(Bitmap bitmap) {
        // The original is saved so the editor can read it through a file URI; the edited image
        // goes to a separate new file.
        final String path = FileUtil.saveBitmap(bitmap);
        File file = FileUtil.createImageFileForEdit();
        editPath = file.getAbsolutePath();
        IMGEditActivity.startForResult(this, Uri.fromFile(new File(path)), editPath, REQUEST_IMAGE_EDIT);
    }

    @Override
    public void recordSuccess(String url, Bitmap bitmap) {
        // The listener form always reports type 0.
        recordSuccess(0, url, bitmap);
    }

    public void recordSuccess(int type, String url, Bitmap bitmap) {
        File file = new File(url);
        // Size comes from the file on disk at the recorded path.
        MessageVideoFile messageVideoFile = new MessageVideoFile(type, file.length(), url);
        EventBus.getDefault().post(messageVideoFile);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits and other request codes are ignored, leaving the camera view as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_EDIT) {
                Bitmap bitmap = BitmapFactory.decodeFile(editPath);
                // Decoding gives null when the edited file cannot be read as an image, so a toast
                // is shown instead.
                if (null == bitmap) {
                    showToast(R.string.data_exception);
                } else {
                    jCameraView.showPicture(bitmap, true);
                }
            }
        }
    }
}
