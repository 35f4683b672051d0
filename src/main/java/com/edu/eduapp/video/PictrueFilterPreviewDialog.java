/*
 * Builds its content in code: one horizontally scrolling row with a TextView for each
 * GPUImgFilterType value, shown across the bottom of the screen. A tap calls the listener's select
 * with that item's type and leaves the dialog open. The dismiss callback is registered once in the
 * constructor.
 */
package com.edu.eduapp.video;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.eduapp.video.camfilter.GPUCamImgOperator;

/**
 * 拍摄时选滤镜的底部弹窗：一排滤镜名字，点一个就通过 OnUpdateFilterListener.select 通知，
 * 弹窗关闭时通知 dismiss。
 */
public class PictrueFilterPreviewDialog extends Dialog {

    /**
     * 各滤镜显示的名字，顺序同 GPUImgFilterType。
     */
    private static final String[] TITLES = {"原图", "白猫", "黑猫", "美白", "浪漫", "樱花", "温暖",
            "复古", "怀旧", "宁静", "拿铁", "温柔", "清凉", "素描"};

    private final OnUpdateFilterListener listener;

    public PictrueFilterPreviewDialog(Context context, OnUpdateFilterListener listener) {
        super(context);
        this.listener = listener;
        // Registered here so the listener hears every dismissal, whether it comes from dismiss(),
        // the back key or a touch outside.
        setOnDismissListener(dialog -> {
            if (this.listener != null) {
                this.listener.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // This is 12dp in pixels; on a screen with density 3.0 it is 36px.
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        GPUCamImgOperator.GPUImgFilterType[] types = GPUCamImgOperator.GPUImgFilterType.values();
        for (int i = 0; i < types.length; i++) {
            GPUCamImgOperator.GPUImgFilterType type = types[i];
            TextView item = new TextView(getContext());
            // Titles are matched to filter types by index, and any type beyond TITLES falls back
            // to its enum name.
            item.setText(i < TITLES.length ? TITLES[i] : type.name());
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            // type is a new local in each iteration, so each item reports its own filter.
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.select(type);
                }
            });
            row.addView(item);
        }
        scrollView.addView(row);
        setContentView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnUpdateFilterListener {
        void select(GPUCamImgOperator.GPUImgFilterType filterType);

        void dismiss();
    }
}
