/*
 * Sums the byte sizes of the internal and external cache directories recursively, then formats the
 * total as KB, MB or GB with at most two decimals. clearAllCache passes both directories to
 * fileUtils.deleteAllFiles.
 */
package com.edu.eduapp.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存的大小和清理（内部缓存目录和外部缓存目录）。
 */
public class MyDataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can be null when external storage is unavailable; getFolderSize
        // counts that as 0.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        fileUtils.deleteAllFiles(context.getCacheDir());
        fileUtils.deleteAllFiles(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and such folders count as 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 例如 0 → "0KB"，2048 → "2KB"，3 * 1024 * 1024 → "3MB"。
     */
    private static String getFormatSize(double size) {
        // Worked example: 1536000 bytes is 1500 KB, which is at least 1024 KB, so it becomes 1500
        // / 1024 = 1.4648, printed as 1.46MB.
        double kiloByte = size / 1024;
        // Anything under 1024 bytes, even a non-empty cache, shows as 0KB.
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // stripTrailingZeros drops ".00", so exactly 2 KB prints "2KB"; toPlainString keeps
            // values such as 10.00 from printing as "1E+1".
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "GB";
    }
}
