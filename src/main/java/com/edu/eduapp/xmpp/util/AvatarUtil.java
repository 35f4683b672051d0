package com.edu.eduapp.xmpp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成默认头像：把名字（取最后两个字）画在纯色底上；列表里有多项时按宫格拼成群头像，
 * 每一项可以是名字或 Bitmap。
 */
public class AvatarUtil {
    /** 圆形 */
    public static final int SHAPE_CIRCLE = 17;
    /** 方形 */
    public static final int SHAPE_SQUARE = 0;

    public static Builder getBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private int shape = SHAPE_SQUARE;
        private List<Object> list = new ArrayList<>();
        private int textSize = 40;
        private int textColor = Color.WHITE;
        private int textBgColor = Color.GRAY;
        private int width = 120;
        private int height = 120;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setList(List<Object> list) {
            this.list = list == null ? new ArrayList<>() : list;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * 文字颜色，可以是颜色资源 id（如 R.color.white）或颜色值。
         */
        public Builder setTextColor(int color) {
            this.textColor = resolveColor(color);
            return this;
        }

        public Builder setTextBgColor(int color) {
            this.textBgColor = resolveColor(color);
            return this;
        }

        public Builder setBitmapSize(int width, int height) {
            this.width = Math.max(1, width);
            this.height = Math.max(1, height);
            return this;
        }

        private int resolveColor(int color) {
            // 资源 id 的高 8 位是包号（应用为 0x7f，系统为 0x01），颜色值不会是这两种形式之外的合法 id
            if ((color >>> 24) == 0x7f || (color >>> 24) == 0x01) {
                try {
                    return ContextCompat.getColor(context, color);
                } catch (Resources.NotFoundException ignored) {
                    // 不是资源 id，按颜色值使用
                }
            }
            return color;
        }

        public Bitmap create() {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (shape == SHAPE_CIRCLE) {
                Path clip = new Path();
                clip.addOval(new RectF(0, 0, width, height), Path.Direction.CW);
                canvas.clipPath(clip);
            }
            int count = Math.min(list.size(), 9);
            if (count <= 1) {
                drawCell(canvas, count == 0 ? null : list.get(0), new Rect(0, 0, width, height), textSize);
                return bitmap;
            }
            int columns = count <= 4 ? 2 : 3;
            int rows = (count + columns - 1) / columns;
            int cellW = width / columns;
            int cellH = height / rows;
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(textBgColor);
            canvas.drawRect(0, 0, width, height, bg);
            for (int i = 0; i < count; i++) {
                int left = (i % columns) * cellW;
                int top = (i / columns) * cellH;
                Rect cell = new Rect(left + 1, top + 1, left + cellW - 1, top + cellH - 1);
                drawCell(canvas, list.get(i), cell, textSize / columns);
            }
            return bitmap;
        }

        private void drawCell(Canvas canvas, Object item, Rect rect, int size) {
            if (item instanceof Bitmap) {
                canvas.drawBitmap((Bitmap) item, null, rect, new Paint(Paint.FILTER_BITMAP_FLAG));
                return;
            }
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(textBgColor);
            canvas.drawRect(rect, bg);
            String text = item == null ? "" : shortName(String.valueOf(item));
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(textColor);
            paint.setTextSize(size);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = rect.exactCenterY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, rect.exactCenterX(), baseline, paint);
        }

        /**
         * 名字超过两个字时取最后两个字，英文名取首字母大写。
         */
        private static String shortName(String name) {
            name = name.trim();
            if (name.isEmpty() || "null".equals(name)) {
                return "";
            }
            char first = name.charAt(0);
            if (first < 0x80) {
                return String.valueOf(Character.toUpperCase(first));
            }
            return name.length() > 2 ? name.substring(name.length() - 2) : name;
        }
    }
}
