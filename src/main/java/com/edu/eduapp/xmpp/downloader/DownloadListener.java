package com.edu.eduapp.xmpp.downloader;

import android.view.View;

/**
 * 下载回调（在主线程回调）
 */
public interface DownloadListener {
    void onStarted(String uri, View view);

    void onFailed(String uri, FailReason failReason, View view);

    void onComplete(String uri, String filePath, View view);

    void onCancelled(String uri, View view);
}
