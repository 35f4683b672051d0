/*
 * Reads the system brightness setting and sets a per-window brightness override for an activity.
 */
package com.edu.eduapp.function;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenUtil {
    public static void setLight(Activity activity, float value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Multiplying by 0.003921569 is dividing by 255: 255 gives about 1.0, and 125 gives about
        // 0.49.
        lp.screenBrightness = value * 0.003921569F;
        activity.getWindow().setAttributes(lp);
    }

    //获取系统亮度
    public static int getScreenBrightness(Activity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        // Returns 125 when the setting is not found.
        return android.provider.Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 125);
    }
}
