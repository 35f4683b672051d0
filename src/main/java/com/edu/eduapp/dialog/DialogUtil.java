/*
 * Helper bound to one FragmentManager for a loading dialog, plus a static helper for one-off
 * warning dialogs. showPromptDialog and dismissPromptDialog pair through the single dialog field.
 * Exceptions thrown while showing or dismissing are logged, not propagated.
 */
package com.edu.eduapp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

/**
 * 不在 BaseActivity 里的页面（fragment 等）显示加载框和提示框用。
 */
public class DialogUtil {

    private final FragmentManager manager;
    /**
     * Holds only the most recently shown LoadingDialog; an earlier one left open loses its
     * reference here and can no longer be closed through this object.
     */
    private LoadingDialog dialog;

    public DialogUtil(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * 显示一个只有"确定"的提示框；msg 为空时什么也不做。
     */
    public static void showDialog(String msg, FragmentManager manager, String tag) {
        // A null or empty message, or a null manager, shows nothing and returns silently.
        if (TextUtils.isEmpty(msg) || manager == null) {
            return;
        }
        WaringTipsDialog tips = new WaringTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("text", msg);
        tips.setArguments(bundle);
        tips.show(manager, tag);
    }

    /**
     * 每次都新建加载框，dismissPromptDialog 只关闭最近的一个。
     */
    public void showPromptDialog() {
        if (manager == null) {
            return;
        }
        try {
            dialog = new LoadingDialog();
            Bundle arguments = new Bundle();
            // Lets the user close the loading dialog by tapping outside it.
            arguments.putBoolean("OnTouch", true);
            dialog.setArguments(arguments);
            dialog.show(manager, "DialogUtil");
        } catch (Exception e) {
            Log.e("DialogUtil", "showPromptDialog: " + e.getMessage());
        }
    }

    public void dismissPromptDialog() {
        try {
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            Log.e("DialogUtil", "dismissPromptDialog: " + e.getMessage());
        }
    }
}
