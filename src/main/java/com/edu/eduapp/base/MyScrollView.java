/*
 * ScrollView that passes every vertical scroll position to one optional listener. The listener
 * gets only the offset, not whether the bottom has been reached.
 */
package com.edu.eduapp.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 会报告滚动距离的 ScrollView。
 */
public class MyScrollView extends ScrollView {

    private IsBottomListener listener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsBottomListener(IsBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the superclass update on each scroll change; t is the new scrollY in px, and
        // horizontal values are ignored.
        if (listener != null) {
            listener.ScrolledY(t);
        }
    }

    public interface IsBottomListener {
        /**
         * @param scrolledY 当前纵向滚动距离（px）
         */
        void ScrolledY(int scrolledY);
    }
}
