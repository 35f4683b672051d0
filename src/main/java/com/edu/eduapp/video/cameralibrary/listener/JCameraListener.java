/*
 * Receives JCameraView's outcomes: the confirmed photo, the confirmed video path with its
 * thumbnail, and the photo to edit.
 */
package com.edu.eduapp.video.cameralibrary.listener;

import android.graphics.Bitmap;

/**
 * 拍摄结果回调：拍照确认、录像确认、拍照后点编辑。
 * JCameraView 从它所在的 Activity 取这个接口（Activity 实现它即可）。
 */
public interface JCameraListener {

    void captureSuccess(Bitmap bitmap);

    /**
     * @param url        录好的视频文件路径
     * @param firstFrame 视频第一帧，取不到时为 null
     */
    void recordSuccess(String url, Bitmap firstFrame);

    void onEditClick(Bitmap bitmap);
}
