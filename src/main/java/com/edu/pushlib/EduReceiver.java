/*
 * Base receiver for notification-click broadcasts: it drops null intents and passes the rest to
 * the subclass's onclickNoticeBar.
 */
package com.edu.pushlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 点击推送通知时收到的广播（各厂商通道统一转成这个广播），附带的 JSON 在 extra "myJson" 里。
 * 应用继承它并在清单里按 ACTION_NOTICE_CLICK 注册。
 */
public abstract class EduReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTICE_CLICK = "com.edu.pushlib.action.NOTICE_CLICK";
    public static final String EXTRA_JSON = "myJson";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Subclasses can therefore rely on a non-null intent; they read the extra themselves,
        // since nothing here does.
        if (intent == null) {
            return;
        }
        onclickNoticeBar(context, intent);
    }

    /**
     * 用户点击了通知栏里的推送。
     */
    protected abstract void onclickNoticeBar(Context context, Intent intent);
}
