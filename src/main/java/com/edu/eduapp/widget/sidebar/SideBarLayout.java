/*
 * Vertical index bar. setLitter rebuilds one TextView per letter, and onTouchEvent maps the
 * finger's y position to the child under it. Each newly touched letter is reported to the listener
 * once per change. The letters array and the child views must stay in step, because the touch code
 * uses a child's index to look up its letter.
 */
package com.edu.eduapp.widget.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引栏：竖排显示 setLitter 给出的字母，手指按住或滑过某个字母时回调它。
 */
public class SideBarLayout extends LinearLayout {

    private OnSideBarLayoutListener listener;
    /**
     * Never null: it starts empty and setLitter replaces null with an empty array, so the length
     * checks need no null test.
     */
    private String[] letters = new String[0];
    /**
     * The letter last reported during the current gesture. It is cleared on finger up or cancel,
     * so touching the same letter again fires again.
     */
    private String current;

    public SideBarLayout(Context context) {
        super(context);
        init();
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setSideBarLayout(OnSideBarLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * 设置显示的字母；null 时清空。
     */
    public void setLitter(String[] letters) {
        this.letters = letters == null ? new String[0] : letters;
        // Old views are removed first so that child index i always matches letters[i].
        removeAllViews();
        for (String letter : this.letters) {
            TextView textView = new TextView(getContext());
            textView.setText(letter);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setTextColor(Color.parseColor("#666666"));
            // This is 2 dp in pixels. At density 3 that gives 6 px top and bottom and 12 px left
            // and right.
            int padding = (int) (2 * getResources().getDisplayMetrics().density);
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // INVISIBLE hides the bar but keeps its space in the layout.
        setVisibility(this.letters.length == 0 ? INVISIBLE : VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // Returning true on DOWN is what keeps the following MOVE events coming to this view.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < getChildCount(); i++) {
                    // A y exactly on a child's bottom edge belongs to the next child, so each
                    // point matches at most one letter. Points in gaps or outside all children
                    // report nothing.
                    if (event.getY() >= getChildAt(i).getTop() && event.getY() < getChildAt(i).getBottom()) {
                        // Only a change of letter triggers the callback, so sliding within one
                        // letter fires once.
                        if (!letters[i].equals(current)) {
                            current = letters[i];
                            if (listener != null) {
                                listener.onSideBarScrollUpdateItem(current);
                            }
                        }
                        break;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnSideBarLayoutListener {
        void onSideBarScrollUpdateItem(String word);
    }
}
