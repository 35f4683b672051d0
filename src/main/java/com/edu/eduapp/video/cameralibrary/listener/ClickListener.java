/*
 * Plain no-argument tap callback, used for JCameraView's back button.
 */
package com.edu.eduapp.video.cameralibrary.listener;

/**
 * 拍摄界面上按钮的点击（如左下角的返回）。
 */
public interface ClickListener {
    void onClick();
}
