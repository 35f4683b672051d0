/*
 * Converts dp to pixels by multiplying by the screen density and rounding to the nearest pixel.
 */
package com.edu.eduapp.utils;

import android.content.Context;

/**
 * dp 与 px 换算。
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 1.5dp at density 1.5 gives 2.25 + 0.5,
        // which becomes 2, and 1dp at density 2.75 gives 3.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 同 dip2px，参数为整数 dp（用作圆角半径等）。
     */
    public static int dip2pxRatio(Context context, int dpValue) {
        // The int argument widens to float, so results match dip2px exactly.
        return dip2px(context, dpValue);
    }
}
