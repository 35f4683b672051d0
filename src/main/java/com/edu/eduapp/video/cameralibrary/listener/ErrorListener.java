package com.edu.eduapp.video.cameralibrary.listener;

/**
 * 相机出错回调。JCameraView 从它所在的 Activity 取这个接口（Activity 实现它即可）。
 */
public interface ErrorListener {

    /**
     * 相机打不开、拍照或录像失败
     */
    void onError();

    /**
     * 没有录音权限，不能录像
     */
    void AudioPermissionError();
}
