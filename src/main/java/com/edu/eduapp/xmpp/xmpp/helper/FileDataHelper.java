/*
 * Reads an image file's width and height in pixels from its header alone, without decoding the
 * bitmap.
 */
package com.edu.eduapp.xmpp.xmpp.helper;

import android.graphics.BitmapFactory;

/**
 * 本地文件信息
 */
public class FileDataHelper {
    /**
     * 图片的宽和高（像素），无法读取时为 0
     */
    public static int[] getImageParamByIntsFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // A failed decode leaves -1 in both fields, and Math.max turns that into 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
