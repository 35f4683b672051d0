/*
 * Classifies a path as video by its extension. It first checks a fixed lowercase set, then asks
 * MimeTypeMap whether any other extension maps to a video/ type.
 */
package com.edu.eduapp.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 媒体文件类型判断。
 */
public class MediaFileUtil {

    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "avi", "mkv", "mov", "wmv", "asf", "flv", "rm", "rmvb", "ts", "webm", "mpg", "mpeg"));

    /**
     * 按扩展名判断是不是视频文件。
     */
    public static boolean isVideoFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // No dot, or a trailing dot such as "clip.", means there is no extension.
        if (dot < 0 || dot == path.length() - 1) {
            return false;
        }
        // Locale.ROOT avoids locale-specific case rules such as the Turkish dotless i, so "MP4"
        // still matches "mp4".
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (VIDEO.contains(ext)) {
            return true;
        }
        // Fallback for extensions outside the set; an unknown extension gives null and thus false.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime != null && mime.startsWith("video/");
    }
}
