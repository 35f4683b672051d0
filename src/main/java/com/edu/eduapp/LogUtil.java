/*
 * String.valueOf turns a null msg into the text "null", so a null message is still logged under
 * the given tag.
 */
package com.edu.eduapp;

import android.util.Log;

/**
 * 日志输出。tag 可以是字符串，也可以是类（取类名）。
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Class<?> clazz, String msg) {
        Log.e(clazz.getSimpleName(), String.valueOf(msg));
    }

    public static void d(Class<?> clazz, String msg) {
        Log.d(clazz.getSimpleName(), String.valueOf(msg));
    }
}
