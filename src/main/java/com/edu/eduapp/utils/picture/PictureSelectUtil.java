/*
 * Wraps the single-image photo picker. selectPicture builds a PhotoPickerIntent in single mode
 * with the camera entry and starts it for REQUEST_SELECT_PICTURE from the activity or a fragment.
 * The caller must forward the result to NewOnResult, which keeps only the first returned path and
 * passes it to the listener if the file exists.
 */
package com.edu.eduapp.utils.picture;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.edu.eduapp.widget.photopicker.SelectModel;
import com.edu.eduapp.widget.photopicker.intent.PhotoPickerIntent;

import java.io.File;
import java.util.ArrayList;

/**
 * 选一张图片（头像等）：打开相册选择页（可拍照），结果要由页面的 onActivityResult 转给 NewOnResult，
 * 选中后把文件交给 setOnFileLisenter 设置的回调。
 */
public class PictureSelectUtil {

    public static final int REQUEST_SELECT_PICTURE = 7101;

    private final Activity activity;
    private FileLisenter lisenter;

    public PictureSelectUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 从 Activity 打开选择页，结果回到这个 Activity。
     */
    public void selectPicture() {
        activity.startActivityForResult(intent(), REQUEST_SELECT_PICTURE);
    }

    /**
     * 从 Fragment 打开选择页，结果回到这个 Fragment。
     */
    public void selectPicture(Fragment fragment) {
        fragment.startActivityForResult(intent(), REQUEST_SELECT_PICTURE);
    }

    private Intent intent() {
        PhotoPickerIntent intent = new PhotoPickerIntent(activity);
        intent.setSelectModel(SelectModel.SINGLE);
        intent.setShowCarema(true);
        // An empty pre-selection list means the picker always opens with nothing checked.
        intent.setSelectedPaths(new ArrayList<>());
        return intent;
    }

    public void setOnFileLisenter(FileLisenter lisenter) {
        this.lisenter = lisenter;
    }

    /**
     * The fragment argument is not used; this overload only forwards to the three-argument one.
     */
    public void NewOnResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        NewOnResult(requestCode, resultCode, data);
    }

    public void NewOnResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled pickers and missing data are ignored silently, so one
        // onActivityResult can forward every result here.
        if (requestCode != REQUEST_SELECT_PICTURE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> result = data.getStringArrayListExtra(PhotoPickerIntent.EXTRA_RESULT);
        if (result == null || result.isEmpty() || TextUtils.isEmpty(result.get(0))) {
            return;
        }
        File file = new File(result.get(0));
        // Nothing is reported when no listener is set or the path no longer points to an existing
        // file.
        if (lisenter != null && file.exists()) {
            lisenter.getFile(file);
        }
    }

    public interface FileLisenter {
        void getFile(File file);
    }
}
