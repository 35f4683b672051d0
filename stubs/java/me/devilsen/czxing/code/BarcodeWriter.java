// Stand-in for me.devilsen.czxing.code.BarcodeWriter (czxing, a native writer), which no registry
// serves: draws QR codes and CODE_128 bar codes with zxing core.
package me.devilsen.czxing.code;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeWriter {

    /**
     * A square QR code of side size, dark modules in color on white; null if it cannot be drawn.
     */
    public Bitmap write(String text, int size, int color) {
        return encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size, color);
    }

    /**
     * A CODE_128 bar code of the given size, black on white; null if it cannot be drawn.
     */
    public Bitmap writeBarCode(String text, int width, int height) {
        return encode(text, com.google.zxing.BarcodeFormat.CODE_128, width, height, Color.BLACK);
    }

    private static Bitmap encode(String text, com.google.zxing.BarcodeFormat format, int width, int height, int color) {
        if (text == null || text.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix m = new MultiFormatWriter().encode(text, format, width, height, hints);
            int w = m.getWidth();
            int h = m.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = m.get(x, y) ? color : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
