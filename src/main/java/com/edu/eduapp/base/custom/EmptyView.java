/*
 * Vertical, centered LinearLayout that builds its own gray placeholder label in code, so it needs
 * no layout file.
 */
package com.edu.eduapp.base.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表没有数据时显示的提示。
 */
public class EmptyView extends LinearLayout {

    private TextView tips;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The label is added only when the layout has no children at this point; if it is skipped,
        // tips stays null.
        if (getChildCount() > 0) {
            return;
        }
        tips = new TextView(context);
        tips.setText("暂无数据");
        tips.setTextColor(Color.parseColor("#999999"));
        tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 40dp in pixels, for example 120 px at density 3 above and below the text; the cast drops
        // any fraction.
        int padding = (int) (40 * context.getResources().getDisplayMetrics().density);
        tips.setPadding(0, padding, 0, padding);
        addView(tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
