/*
 * Writes an event into the system calendar provider in two inserts. addEvent gets a calendar id
 * from getCalendarId and inserts the event. It then inserts one alert reminder, keyed by the new
 * event id taken from the returned URI. getCalendarId reuses the first calendar the provider
 * returns, or creates a local one through sync-adapter parameters. Any failure, including missing
 * calendar permission, shows up only as a false return.
 */
package com.edu.eduapp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.TimeZone;

/**
 * 往系统日历里加日程和提醒。需要日历读写权限。
 */
public class CalendarUtil {

    /**
     * Used as account name, calendar name, display name and owner when a calendar has to be
     * created.
     */
    private static final String ACCOUNT_NAME = "edu";
    private static final String ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;

    /**
     * @param start  开始时间（毫秒）
     * @param end    结束时间（毫秒）
     * @param remind 提醒时间（毫秒），早于开始时间时按相差的分钟数提前提醒，否则在开始时提醒
     * @return 是否加入成功
     */
    public static boolean addEvent(Context context, String title, String describe, String address, long start, long end, long remind) {
        try {
            long calendarId = getCalendarId(context);
            // -1 from getCalendarId means that creating a calendar failed.
            if (calendarId < 0) {
                return false;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, describe);
            event.put(CalendarContract.Events.EVENT_LOCATION, address);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, end);
            // Marks the event as having alarms, matching the reminder inserted below.
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The provider requires a timezone for events that are not all-day; the device default
            // is used.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            // The inserted event's URI ends in its row id; for example, a URI ending in /events/42
            // gives event id 42.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            // Minutes before start: start 10:00 with remind 9:45 gives 900000 / 60000 = 15. A
            // remind at or after start clamps to 0, so the alert fires at start. Integer division
            // drops leftover seconds.
            reminder.put(CalendarContract.Reminders.MINUTES, Math.max(0, (start - remind) / 60000));
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // If this insert fails, the event stays in the calendar but the method still returns
            // false.
            return context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
        } catch (Exception e) {
            // Reached on any exception, such as a SecurityException without calendar permission or
            // a NumberFormatException from parsing the id.
            return false;
        }
    }

    /**
     * 取第一个日历账户；没有时建一个本地账户。
     */
    private static long getCalendarId(Context context) {
        // try-with-resources closes the cursor even on the early return inside it.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            // No sort order is given, so "first" is whatever order the provider returns.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Creating a calendar needs the sync-adapter flag plus a matching account name and type in
        // the URI, otherwise the provider rejects the insert.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        Uri result = context.getContentResolver().insert(uri, value);
        // The empty-segment guard keeps Long.parseLong from throwing on a malformed result.
        if (result == null || TextUtils.isEmpty(result.getLastPathSegment())) {
            return -1;
        }
        return Long.parseLong(result.getLastPathSegment());
    }
}
