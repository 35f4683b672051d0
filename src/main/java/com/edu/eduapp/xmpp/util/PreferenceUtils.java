/*
 * Reads and writes key-value settings for the IM module in one private SharedPreferences file;
 * every accessor reopens that file, so callers pass only any Context and a key.
 */
package com.edu.eduapp.xmpp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM 模块的偏好设置（聊天背景、群设置开关、阅后即焚标记、集群区域等），保存在单独的文件里。
 */
public class PreferenceUtils {
    private static final String FILE_NAME = "xmpp_preferences";

    private static SharedPreferences sp(Context ctx) {
        // Going through the application context yields the same file whatever Context is passed
        // in, and MODE_PRIVATE limits it to this app.
        return ctx.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key) {
        // A missing key reads as the empty string, not null.
        return getString(ctx, key, "");
    }

    public static String getString(Context ctx, String key, String defValue) {
        return sp(ctx).getString(key, defValue);
    }

    public static void putString(Context ctx, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after this call already sees the new value.
        sp(ctx).edit().putString(key, value).apply();
    }

    public static void putInt(Context ctx, String key, int value) {
        sp(ctx).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return sp(ctx).getBoolean(key, defValue);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        sp(ctx).edit().putBoolean(key, value).apply();
    }
}
