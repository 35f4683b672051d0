/*
 * Shows short toasts using the application context from MyApplication, so callers need no Context
 * of their own. show(String) sends the work to showNow on the main thread. showNow keeps the
 * single current Toast in a static field so it can cancel that toast before showing the next.
 */
package com.edu.eduapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.edu.eduapp.base.MyApplication;

/**
 * 吐司。任何线程都可以调用：显示总是放到主线程去做，新的提示会替换还在显示的旧提示。
 */
public class ToastUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * This field is read and written only inside showNow, which always runs on the main thread.
     */
    private static Toast toast;

    public static void show(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(message);
        } else {
            HANDLER.post(() -> showNow(message));
        }
    }

    public static void show(int resId) {
        try {
            // Any exception from resolving the text, such as an unknown id or a null application
            // context, is swallowed, and no toast appears.
            show(MyApplication.getContext().getString(resId));
        } catch (Exception ignored) {
        }
    }

    private static void showNow(String message) {
        if (MyApplication.getContext() == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
