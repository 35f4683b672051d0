/*
 * Draws a fixed 140×30 pixel track with a highlighted segment that marks which of maxCount slots
 * is selected, and slides that segment when the selection changes. setPosition stores the target
 * and calls startMove, which starts a background thread. The thread raises progress by one pixel
 * every 5 ms, up to one segment width, and requests a redraw at each step. onDraw shifts the
 * segment from oldPosition by progress toward the target. Once the loop ends, oldPosition takes
 * the new position and the segment is drawn there without an offset.
 */
package com.edu.eduapp.base.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class CircleSelectView extends View {


    private int maxCount = 3;
    private final int viewLength = 120;
    private int position = 0;
    private int progress;
    private int oldPosition = 0;
    private Paint select;
    private Paint background;

    public CircleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        select = new Paint();
        select.setColor(Color.parseColor("#008BFF"));
        select.setStyle(Paint.Style.STROKE);
        select.setStrokeWidth(10);
        select.setAntiAlias(true);
        select.setStrokeCap(Paint.Cap.ROUND);

        background = new Paint();
        background.setColor(Color.parseColor("#E5F4FF"));
        background.setStyle(Paint.Style.STROKE);
        background.setStrokeWidth(10);
        background.setAntiAlias(true);
        background.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored; the size is raw pixels, not dp.
        setMeasuredDimension(140, 30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track spans x = 10 to 130, which is the 120 pixels of viewLength.
        canvas.drawLine(10, 15, 130, 15, background);
        if (oldPosition == position) {
            // Example: with maxCount 3 the unit is 40, so position 1 is drawn from x = 50 to 90;
            // integer division with 7 slots gives 17 and leaves 1 pixel of track uncovered.
            int unit = viewLength / maxCount;
            canvas.drawLine(10 + (position * unit), 15, 10 + unit + (position * unit), 15, select);
        } else {
            int unit = viewLength / maxCount;
            // The slide always covers one unit, whatever the distance between positions, and the
            // segment jumps to its target when oldPosition is updated.
            if (oldPosition > position) {
                canvas.drawLine((10 + (oldPosition * unit)) - progress, 15, (10 + unit + (oldPosition * unit)) - progress, 15, select);
            } else {
                canvas.drawLine((10 + (oldPosition * unit)) + progress, 15, (10 + unit + (oldPosition * unit)) + progress, 15, select);
            }

        }
    }

    public void setPosition(int position) {
        this.position = position;
        startMove();
    }

    public void setMaxCount(int count) {
        // The count must be positive, because onDraw and startMove divide by it.
        this.maxCount = count;
        Log.e("text", "onPageSizeChanged: 刷新");
        postInvalidate();
    }

    private void startMove() {
        if (position == oldPosition) {
            postInvalidate();
            return;
        }
        // The loop runs off the UI thread, which is why it redraws with postInvalidate rather than
        // invalidate.
        new Thread(() -> {
            progress = 0;
            while (progress <= viewLength / maxCount) {
                postInvalidate();
                progress++;
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            oldPosition = position;
        }).start();
    }
}
