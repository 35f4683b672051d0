// Stand-in for me.devilsen.czxing.view.ScanBoxView (czxing), which no registry serves: the scan frame
// drawn over the camera preview (corners, border, optional dark mask).
package me.devilsen.czxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class ScanBoxView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cornerColor = Color.WHITE;
    private int borderColor = Color.WHITE;
    private List<Integer> scanLineColors;
    private boolean dark = true;

    public ScanBoxView(Context context) {
        this(context, null);
    }

    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerColor(int color) {
        cornerColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setScanLineColor(List<Integer> colors) {
        scanLineColors = colors;
        invalidate();
    }

    public void setDark(boolean dark) {
        this.dark = dark;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int side = Math.min(w, h) * 2 / 3;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        if (dark) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x66000000);
            canvas.drawRect(0, 0, w, top, paint);
            canvas.drawRect(0, top + side, w, h, paint);
            canvas.drawRect(0, top, left, top + side, paint);
            canvas.drawRect(left + side, top, w, top + side, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(borderColor);
        canvas.drawRect(left, top, left + side, top + side, paint);
        paint.setStrokeWidth(8);
        paint.setColor(cornerColor);
        int c = side / 10;
        canvas.drawLine(left, top, left + c, top, paint);
        canvas.drawLine(left, top, left, top + c, paint);
        canvas.drawLine(left + side, top, left + side - c, top, paint);
        canvas.drawLine(left + side, top, left + side, top + c, paint);
        canvas.drawLine(left, top + side, left + c, top + side, paint);
        canvas.drawLine(left, top + side, left, top + side - c, paint);
        canvas.drawLine(left + side, top + side, left + side - c, top + side, paint);
        canvas.drawLine(left + side, top + side, left + side, top + side - c, paint);
        // Only the first colour is used, for a still line across the middle of the frame; czxing's
        // own view moves a scan line through the frame.
        if (scanLineColors != null && !scanLineColors.isEmpty()) {
            paint.setStrokeWidth(3);
            paint.setColor(scanLineColors.get(0));
            canvas.drawLine(left, top + side / 2f, left + side, top + side / 2f, paint);
        }
    }
}
