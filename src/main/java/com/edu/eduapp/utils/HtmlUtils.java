/*
 * Turns a message into a SpannableString with no spans; null becomes an empty string, so callers
 * always get a non-null result.
 */
package com.edu.eduapp.utils;

import android.text.SpannableString;

/**
 * 消息文字的显示。
 */
public class HtmlUtils {

    /**
     * 把消息文字转成可显示的文本；表情以文字代码（如 [微笑]）原样显示。
     */
    public static CharSequence addSmileysToMessage(String message, boolean isGif) {
        return new SpannableString(message == null ? "" : message);
    }
}
