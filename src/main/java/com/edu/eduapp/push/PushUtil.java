/*
 * Manages one notification channel, edu_push. setSoundAndVibrate builds a fresh channel with the
 * requested sound and vibration and puts it in place of the existing one. CHANNEL_ID is the public
 * id shared with code that posts to this channel.
 */
package com.edu.eduapp.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 推送通知的提醒方式。
 */
public class PushUtil {

    /**
     * 推送通知所用的通知渠道。
     */
    public static final String CHANNEL_ID = "edu_push";
    private static final String CHANNEL_NAME = "消息通知";

    /**
     * 设置推送通知是否响铃、是否振动。渠道建好后系统不许改它的提醒方式，所以删掉重建。
     */
    public static void setSoundAndVibrate(boolean sound, boolean vibrate, Context context) {
        // Notification channels exist only from Android 8.0 (API 26); on earlier versions the call
        // does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // If the service is missing, the existing channel is left unchanged.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(vibrate);
        if (!vibrate) {
            // A pattern of one zero-length entry means no vibration.
            channel.setVibrationPattern(new long[]{0});
        }
        if (!sound) {
            // A null sound turns off the channel's default notification sound.
            channel.setSound(null, null);
        }
        manager.deleteNotificationChannel(CHANNEL_ID);
        manager.createNotificationChannel(channel);
    }
}
