/*
 * Thin wrapper over one private SharedPreferences file that is reopened through get on every call.
 * The helpers below each save a single change with apply, while getShare hands out an editor for
 * several changes at once.
 */
package com.edu.eduapp.utils.share_data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 校友圈的本地草稿（发布草稿、未发出的评论），存在自己的 "alumni_cache" 文件里。
 */
public class AlumniCacheUtil {

    private static final String FILE_NAME = "alumni_cache";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 返回一个新的 Editor，调用方 apply/commit 后才保存。
     */
    public static SharedPreferences.Editor getShare(Context context) {
        return get(context).edit();
    }

    /**
     * 没有时为空串。
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }
        return get(context).getString(key, "");
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * following getString already sees the new value.
     */
    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        get(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        if (context == null || key == null) {
            return;
        }
        get(context).edit().remove(key).apply();
    }

    /**
     * Removes every draft in this file only; other preference files are untouched.
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        get(context).edit().clear().apply();
    }
}
