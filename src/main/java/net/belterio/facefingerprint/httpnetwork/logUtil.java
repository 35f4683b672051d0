/*
 * Writes error-level logs through android.util.Log and substitutes the text "null" for a null
 * message.
 */
package net.belterio.facefingerprint.httpnetwork;

import android.util.Log;

/**
 * SDK 日志
 */
public class logUtil {
    /**
     * This constant is true, so every call logs; setting it to false silences all calls.
     */
    private static final boolean DEBUG = true;

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg == null ? "null" : msg);
        }
    }
}
