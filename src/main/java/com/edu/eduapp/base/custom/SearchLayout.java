/*
 * Clickable horizontal row styled as a search box: a search icon and a gray hint on a light
 * rounded background, all built in code. It opens nothing itself; whoever uses it sets the click
 * listener.
 */
package com.edu.eduapp.base.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表顶部的搜索框样子的入口，点击后由使用者打开搜索页。
 */
public class SearchLayout extends LinearLayout {

    public SearchLayout(Context context) {
        super(context);
        init(context);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Makes the row take touches and show a pressed state even before a click listener is set.
        setClickable(true);
        int padding = (int) (8 * density);
        // init runs after super, so this 8dp padding on every side always replaces padding from
        // XML attributes.
        setPadding(padding, padding, padding, padding);
        // The default rounded gray background is used only when none came from attributes, so an
        // XML background wins.
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#F2F2F2"));
            background.setCornerRadius(4 * density);
            setBackground(background);
        }
        // Icon and hint are added only when the layout has no children at this point.
        if (getChildCount() > 0) {
            return;
        }
        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_search);
        // 18dp square, for example 54 px at density 3.
        int size = (int) (18 * density);
        addView(icon, new LayoutParams(size, size));
        TextView hint = new TextView(context);
        hint.setText("搜索");
        hint.setTextColor(Color.parseColor("#999999"));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMarginStart((int) (4 * density));
        addView(hint, params);
    }
}
