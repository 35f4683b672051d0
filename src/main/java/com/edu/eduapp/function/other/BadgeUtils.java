/*
 * Pushes an unread count to the launcher icon badge through two independent channels: the generic
 * badge-count broadcast and Huawei's launcher content provider. Both need the class name of the
 * app's launch activity, which is looked up through the package manager. If the app has no launch
 * intent, nothing is sent at all.
 */
package com.edu.eduapp.function.other;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 桌面图标上的未读角标。各厂商桌面做法不同：通用的角标广播，华为桌面另用它的接口。
 */
public class BadgeUtils {

    public static void sendBadegNumber(int count, Context context) {
        if (context == null) {
            return;
        }
        // Clamps the count to 0..99, so 150 becomes 99 and -3 becomes 0.
        int number = Math.max(0, Math.min(count, 99));
        ComponentName launcher = getLauncher(context);
        if (launcher == null) {
            return;
        }
        // Each channel has its own try block, so a launcher that rejects one channel still gets
        // the other.
        try {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", number);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launcher.getClassName());
            context.sendBroadcast(intent);
        } catch (Exception ignored) {
        }
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", launcher.getClassName());
            extra.putInt("badgenumber", number);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception ignored) {
        }
    }

    private static ComponentName getLauncher(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent == null ? null : intent.getComponent();
    }
}
