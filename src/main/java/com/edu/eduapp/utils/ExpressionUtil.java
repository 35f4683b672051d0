/*
 * Wraps comment text in a SpannableString with no spans added, so a null input still yields a
 * non-null, empty result.
 */
package com.edu.eduapp.utils;

import android.text.SpannableString;

/**
 * 评论等文字里的表情。
 */
public class ExpressionUtil {

    /**
     * 可显示的文本；表情以文字代码原样显示，null 当作空串。
     */
    public static CharSequence getContent(String content) {
        return new SpannableString(content == null ? "" : content);
    }
}
