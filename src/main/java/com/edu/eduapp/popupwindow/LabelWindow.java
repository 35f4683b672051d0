/*
 * Builds the popup's rows in the constructor. It adds one fixed-height TextView per label to a
 * vertical container, tints the row whose id equals selectedId, and makes each row's click pass
 * its bean to the listener. The listener is read at click time, so setLisenter may be called after
 * construction; show then places the popup under a view.
 */
package com.edu.eduapp.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.http.bean.AlumniLabelBean;

import java.util.List;

/**
 * 校友圈发布类型的下拉选择：列出所有类型，当前类型高亮，点某一项回调 setLisenter（是否关闭由调用方决定）。
 */
public class LabelWindow extends PopupWindow {

    /**
     * Read when a row is clicked, not when rows are built; null means clicks do nothing.
     */
    private Lisenter lisenter;

    public LabelWindow(Activity activity, List<AlumniLabelBean> list, int selectedId) {
        super(activity);
        // Inflated with a null parent because the popup supplies its own window.
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_label_window, null);
        LinearLayout container = view.findViewById(R.id.label_list);
        // dp-to-px factor; at density 3, for example, the 16dp padding becomes 48px and each row
        // is 132px tall.
        float density = activity.getResources().getDisplayMetrics().density;
        // A null list gives an empty popup rather than an error.
        if (list != null) {
            for (AlumniLabelBean bean : list) {
                TextView item = new TextView(activity);
                item.setText(bean.getContent());
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                item.setGravity(Gravity.CENTER_VERTICAL);
                // Ids are compared with ==; a selectedId that matches no label leaves every row in
                // the default colour.
                item.setTextColor(bean.getId() == selectedId ? Color.parseColor("#008BFF") : Color.parseColor("#333333"));
                int padding = (int) (16 * density);
                item.setPadding(padding, 0, padding, 0);
                // Captures this iteration's bean, so each row reports its own label.
                item.setOnClickListener(v -> {
                    if (lisenter != null) {
                        lisenter.select(bean);
                    }
                });
                container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            }
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a non-null background, so a tap outside or Back
        // closes the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * 显示在 anchor 下方。
     */
    public void show(View anchor) {
        // Default drop-down placement: aligned to the anchor's bottom-left with no offset.
        showAsDropDown(anchor);
    }

    public void setLisenter(Lisenter lisenter) {
        this.lisenter = lisenter;
    }

    public interface Lisenter {
        void select(AlumniLabelBean bean);
    }
}
