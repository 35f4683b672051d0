/*
 * Callback for reporting progress and completion of batch database writes.
 */
package com.edu.eduapp.xmpp.db.dao;

/**
 * 批量写入数据库的进度回调，在主线程（或调用方给的 Handler 所在线程）回调。
 */
public interface OnCompleteListener2 {
    void onLoading(int progress, int total);

    void onCompleted();
}
