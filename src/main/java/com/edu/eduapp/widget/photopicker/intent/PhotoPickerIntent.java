/*
 * Builds the intent that opens PhotoPickerActivity. Each setter stores one extra under a fixed
 * key. The caller reads the picked paths and the original-image flag back from the returned intent
 * under EXTRA_RESULT and EXTRA_ORIGINAL.
 */
package com.edu.eduapp.widget.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.edu.eduapp.widget.photopicker.PhotoPickerActivity;
import com.edu.eduapp.widget.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * 打开相册选择页的 Intent，用 startActivityForResult 启动。
 * 结果：EXTRA_RESULT（"select_result"，选中图片路径的 ArrayList），EXTRA_ORIGINAL（"select_result_Original"，是否选了原图）。
 * 另外可以 putExtra("supportGif", false) 不列出 GIF，putExtra("show_original", false) 不显示"原图"选项。
 */
public class PhotoPickerIntent extends Intent {

    /**
     * These key strings are shared with whatever reads the extras, so renaming a value here
     * changes what the other side finds.
     */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECTED_PATHS = "default_list";
    public static final String EXTRA_FROM_CHAT = "from_chat";
    public static final String EXTRA_SUPPORT_GIF = "supportGif";
    public static final String EXTRA_SHOW_ORIGINAL = "show_original";
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_ORIGINAL = "select_result_Original";

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        // Stores the enum's name rather than the enum itself, so the reader has to turn the string
        // back with SelectModel.valueOf. A null model throws here.
        putExtra(EXTRA_SELECT_MODE, model.name());
    }

    public void setShowCarema(boolean showCamera) {
        putExtra(EXTRA_SHOW_CAMERA, showCamera);
    }

    /**
     * 已经选中的图片，打开时显示为选中。
     */
    public void setSelectedPaths(ArrayList<String> paths) {
        // The list is stored as a string array list extra under EXTRA_SELECTED_PATHS.
        putStringArrayListExtra(EXTRA_SELECTED_PATHS, paths);
    }

    /**
     * 从聊天打开：同时列出视频。
     */
    public void setFromChat(boolean fromChat) {
        putExtra(EXTRA_FROM_CHAT, fromChat);
    }
}
