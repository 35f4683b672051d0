/*
 * Shows an unread-count badge in a TextView: hidden for zero or negative counts, capped at "99+",
 * and a null view is ignored.
 */
package com.edu.eduapp.xmpp.util;

import android.view.View;
import android.widget.TextView;

public class UiUtils {

    /**
     * 未读数角标：0 及以下隐藏，超过 99 显示 "99+"。
     */
    public static void updateNum(TextView textView, int num) {
        if (textView == null) {
            return;
        }
        if (num <= 0) {
            textView.setText("");
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setText(num > 99 ? "99+" : String.valueOf(num));
            textView.setVisibility(View.VISIBLE);
        }
    }
}
