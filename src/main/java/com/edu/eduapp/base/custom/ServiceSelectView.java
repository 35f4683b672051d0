/*
 * Segmented indicator: a full-width light line with a darker segment drawn over it at the selected
 * index. setCount and setSelect clamp their values so count stays at least 1 and select stays
 * within 0..count-1, then redraw. When the layout gives no exact size, the view measures 48dp by
 * 10dp.
 */
package com.edu.eduapp.base.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分页指示条：一条底线分成 count 段，高亮第 select 段（从 0 开始）。
 */
public class ServiceSelectView extends View {

    private int count = 1;
    private int select = 0;
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ServiceSelectView(Context context) {
        super(context);
        init();
    }

    public ServiceSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ServiceSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        selectPaint.setColor(Color.parseColor("#008BFF"));
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeCap(Paint.Cap.ROUND);
        background.setColor(Color.parseColor("#E5F4FF"));
        background.setStyle(Paint.Style.STROKE);
        background.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCount(int count) {
        // Zero or negative counts become 1, which also keeps onDraw from dividing by zero; the
        // selection is pulled in if it no longer fits.
        this.count = Math.max(1, count);
        if (select >= this.count) {
            select = this.count - 1;
        }
        invalidate();
    }

    public void setSelect(int select) {
        // For example, with count 4, setSelect(7) gives 3 and setSelect(-2) gives 0.
        this.select = Math.max(0, Math.min(select, count - 1));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (48 * density), widthMeasureSpec);
        int height = resolveSize((int) (10 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is half the view height, and round caps stick out by half a stroke, so both
        // ends are inset by stroke/2. For a 200x20 view: stroke 10, line x 5..195, and with count
        // 4 select 1 spans 52.5..100.
        float stroke = getHeight() / 2f;
        selectPaint.setStrokeWidth(stroke);
        background.setStrokeWidth(stroke);
        float y = getHeight() / 2f;
        float start = stroke / 2;
        float length = getWidth() - stroke;
        canvas.drawLine(start, y, start + length, y, background);
        float unit = length / count;
        canvas.drawLine(start + select * unit, y, start + (select + 1) * unit, y, selectPaint);
    }
}
