/*
 * Formats timestamps for chat lists, notices, moments and full dates, turns mute durations into
 * text, and checks whether a QR timestamp is fresh. Each timestamp method normalises its input
 * with toMillis and compares calendar days in the device's default time zone through sameDay. Text
 * is rendered with a new SimpleDateFormat per call in the default locale.
 */
package com.edu.eduapp.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示。参数可以是秒也可以是毫秒（小于 1e11 的当作秒）。
 */
public class TimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 二维码的有效期（毫秒）。名片码每分钟刷新一次。
     */
    private static final long QR_VALID = 60 * 1000L;

    /**
     * For example, 1700000000 is below the threshold and becomes 1700000000000, while
     * 1700000000000 is returned unchanged.
     */
    private static long toMillis(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Compares year and day of year rather than elapsed hours, so 23:59 and 00:01 the next morning
     * count as different days.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 会话列表等处的时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd"，更早 "yyyy-MM-dd"。
     */
    public static String getFriendlyTimeDesc(long time) {
        // Zero and negative inputs mean no time and give an empty string.
        if (time <= 0) {
            return "";
        }
        long millis = toMillis(time);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (sameDay(now, then)) {
            return format("HH:mm", millis);
        }
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls over the year boundary, so on January 1 this becomes December 31 of
        // the previous year and sameDay still matches.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            return "昨天 " + format("HH:mm", millis);
        }
        // Reached for other days in the current year, including future ones.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format("MM-dd", millis);
        }
        return format("yyyy-MM-dd", millis);
    }

    /**
     * 通知、资讯的发布时间：今天 "HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd"。
     */
    public static String getNoticeTime(long time) {
        if (time <= 0) {
            return "";
        }
        long millis = toMillis(time);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (sameDay(now, then)) {
            return format("HH:mm", millis);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd", millis);
    }

    /**
     * 校友圈的相对时间：1 分钟内 "刚刚"，1 小时内 "x分钟前"，今天 "x小时前"，昨天 "昨天 HH:mm"，
     * 今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd"。
     */
    public static String getTimeFormatText(long time) {
        if (time <= 0) {
            return "";
        }
        long millis = toMillis(time);
        // diff is negative for timestamps in the future, and those fall into the "刚刚" branch
        // below.
        long diff = System.currentTimeMillis() - millis;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            // Integer division rounds down, so a diff of 59 minutes 59 seconds still shows
            // "59分钟前".
            return diff / MINUTE + "分钟前";
        }
        if (sameDay(now, then)) {
            // Reached only after a full hour has passed. A diff of 150 minutes gives "2小时前".
            return diff / HOUR + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            return "昨天 " + format("HH:mm", millis);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd", millis);
    }

    /**
     * 完整时间 "yyyy-MM-dd HH:mm"。
     */
    public static String newGetTimeFormatText(long time) {
        if (time <= 0) {
            return "";
        }
        return format("yyyy-MM-dd HH:mm", toMillis(time));
    }

    /**
     * 禁言时长（秒）的文字，例如 1800 → "30分钟"，86400 → "1天"，604800 → "1周"，2592000 → "1个月"。
     */
    public static String getMutedTime(String seconds) {
        long s;
        try {
            // Blank input counts as 0 and non-numeric input returns at once; both give an empty
            // string.
            s = TextUtils.isEmpty(seconds) ? 0 : Long.parseLong(seconds.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (s <= 0) {
            return "";
        }
        long days = s / (24 * 3600);
        // Whole days use the largest exact unit, and months (30 days) are checked before weeks. So
        // 2592000 seconds is "1个月", 5184000 is "2个月" and 1209600 (14 days) is "2周".
        if (days > 0 && s % (24 * 3600) == 0) {
            if (days % 30 == 0) {
                return days / 30 + "个月";
            }
            if (days % 7 == 0) {
                return days / 7 + "周";
            }
            return days + "天";
        }
        // Durations over a day that are not whole days round down to days, e.g. 90000 seconds
        // gives "1天".
        if (days > 0) {
            return days + "天";
        }
        if (s >= 3600) {
            return s / 3600 + "小时";
        }
        if (s >= 60) {
            return s / 60 + "分钟";
        }
        return s + "秒";
    }

    /**
     * 二维码上的生成时间是否还在有效期内。
     */
    public static boolean isTime(long time) {
        // Math.abs accepts a timestamp up to one minute either side of now, so a sender whose
        // clock is slightly ahead still passes. A time of 0 stays 0 after toMillis, lies far in
        // the past, and fails.
        long diff = System.currentTimeMillis() - toMillis(time);
        return Math.abs(diff) <= QR_VALID;
    }
}
