/*
 * Encodes text as UTF-8 bytes in URL-safe Base64 without line breaks or padding, and decodes that
 * form back to text. A null input returns early when encoding and throws when decoding.
 */
package net.belterio.facefingerprint.httpnetwork;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 一步编码：把 JSON 文本编码成可放进 URL 参数和二维码的字符串（UTF-8 + URL 安全的 Base64，无换行），
 * 以及反向解码。App 的二维码（com.edu.eduapp.http.OneStepHttpConstant）用同一算法。
 */
public class OneStepHttpConstant {

    public static String oneStepEncode(String str) {
        if (str == null) {
            return "";
        }
        // For example, "hi" encodes to "aGk" once the padding is dropped.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * @throws IllegalArgumentException 不是本编码生成的字符串
     */
    public static String oneStepDecode(String str) {
        if (str == null) {
            throw new IllegalArgumentException("null");
        }
        // Leading and trailing whitespace is trimmed before decoding, and the flags must match
        // those used by oneStepEncode.
        byte[] bytes = Base64.decode(str.trim(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
