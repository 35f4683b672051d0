/*
 * Keeps the difference between the server and device clocks so IM timestamps follow the server;
 * responseTime sets that offset, the getters add it to the device clock and return whole or
 * fractional seconds, and one helper formats millisecond times as text.
 */
package com.edu.eduapp.xmpp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 与服务器校准后的时间。消息的 timeSend 以秒计（doubleTimeSend 带小数），
 * 服务器返回的 currentTime 以毫秒计。
 */
public class TimeUtils {
    // 服务器时间减本地时间（毫秒）
    private static volatile long sOffsetMillis = 0;

    /**
     * 用服务器返回的当前时间（毫秒）校准本地时间；0 或负数表示服务器没有给出时间，忽略。
     */
    public static void responseTime(long serverTimeMillis) {
        if (serverTimeMillis <= 0) {
            return;
        }
        // Example: server 1700000005000 against device 1700000000000 gives +5000, so later
        // readings run five seconds ahead of the device; each valid call replaces the offset.
        sOffsetMillis = serverTimeMillis - System.currentTimeMillis();
    }

    private static long sk_time_current_time_millis() {
        return System.currentTimeMillis() + sOffsetMillis;
    }

    /**
     * 校准后的当前时间，单位秒。
     */
    public static long sk_time_current_time() {
        // Integer division truncates, so 1700000000999 ms gives 1700000000.
        return sk_time_current_time_millis() / 1000;
    }

    /**
     * 校准后的当前时间，单位秒，保留毫秒小数，例如 1700000000.123。
     */
    public static double sk_time_current_time_double() {
        return sk_time_current_time_millis() / 1000.0;
    }

    /**
     * 毫秒时间转成 "yyyy-MM-dd HH:mm:ss"。
     */
    public static String f_long_2_str(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeMillis));
    }
}
