/*
 * Delegates entirely to NotificationManagerCompat, which gives an app-level answer across API
 * levels without checking individual channels.
 */
package com.edu.eduapp.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知权限。
 */
public class IsNotificationUtil {

    /**
     * 系统设置里是否允许本应用发通知。
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
