/*
 * Computes MD5 digests as 32-character lowercase hex strings; the String overload encodes the text
 * as UTF-8 and hands the bytes to the byte-array overload, which does the hashing and the
 * formatting.
 */
package com.edu.eduapp.xmpp.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 32 位小写十六进制的 MD5；null 按空串计算。
     */
    public static String toMD5(String text) {
        return toMD5(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    public static String toMD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first; the 0xF mask drops sign
                // extension, so byte -1 becomes "ff".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
