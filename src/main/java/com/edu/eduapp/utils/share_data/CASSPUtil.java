/*
 * Stores and reads boolean switches in one private SharedPreferences file, opening it on every
 * call.
 */
package com.edu.eduapp.utils.share_data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * CAS 相关开关，存在自己的 "cas_config" 文件里（退出登录清 UserSPUtil 时不受影响）：
 * "openCas"（是否接入 CAS）、"isSelfCas"、"face"（人脸登录）、"fingerprint"（指纹登录）。
 */
public class CASSPUtil {

    private static final String FILE_NAME = "cas_config";

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        if (context == null) {
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A missing key or a null context both read as false, so every switch is off until it is
        // explicitly turned on.
        return settings.getBoolean(key, false);
    }
}
