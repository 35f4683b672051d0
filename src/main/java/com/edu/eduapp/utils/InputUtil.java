/*
 * Three helpers around InputMethodManager. hideInput closes the keyboard using whatever window
 * token it can find. openInput makes an EditText focusable and asks for the keyboard on the next
 * frame, while showKeyBoard asks immediately with a forced flag. All three return quietly on null
 * arguments or a missing service.
 */
package com.edu.eduapp.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开和收起。
 */
public class InputUtil {

    /**
     * 收起软键盘（当前有焦点的控件，没有时用窗口的根视图）。
     */
    public static void hideInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Current focus can be null when nothing is focused; the decor view still carries the
        // window token needed to hide the keyboard.
        View view = activity.getCurrentFocus();
        if (view == null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 让输入框获得焦点并弹出软键盘；界面刚创建时控件还没有附着到窗口，所以放到下一帧做。
     */
    public static void openInput(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        // Ensures requestFocus can succeed even if the view was set non-focusable in its layout.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * 立即弹出软键盘。
     */
    public static void showKeyBoard(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, unlike the
            // SHOW_IMPLICIT used in openInput.
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }
}
