/*
 * Window settings applied from each dialog's onStart, once the Dialog and its Window exist. Both
 * methods make the window background transparent so the layout's own shape shows. They then place
 * the window either centered at a fixed width or along the bottom at full width. Both return
 * silently on a null dialog or window.
 */
package com.edu.eduapp.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 本包对话框共用的窗口设置。
 */
class DialogWindow {

    /**
     * 居中，宽度为屏幕宽度的 ratio。
     */
    static void center(Dialog dialog, float ratio) {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Example: a 1080-pixel-wide screen with ratio 0.8 gives 864 pixels; the int cast drops
        // any fraction.
        int width = (int) (window.getContext().getResources().getDisplayMetrics().widthPixels * ratio);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * 贴在屏幕底部，占满宽度。
     */
    static void bottom(Dialog dialog) {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }
}
