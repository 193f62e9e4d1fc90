package com.example.yuanren123.learnjanpanese.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Puts reminders into the system calendar (needs READ_CALENDAR and WRITE_CALENDAR). Events go to
 * the first calendar on the device, or to a local calendar of this app made on first use.
 */
public class CalendarProviderUtil {
    private static final String ACCOUNT = "learnjapanese";

    /**
     * Adds a one-hour event starting at startMillis, with an alert previousMinutes before it.
     * Returns false when the calendar could not be written.
     */
    public static boolean addCalendarEvent(Context context, String title, String description, long startMillis, int previousMinutes) {
        try {
            ContentResolver resolver = context.getContentResolver();
            long calendarId = calendarId(resolver);
            if (calendarId < 0) {
                return false;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, startMillis);
            event.put(CalendarContract.Events.DTEND, startMillis + 60 * 60 * 1000L);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, previousMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
        } catch (RuntimeException e) {
            // SecurityException without the calendar permissions, or no calendar provider.
            return false;
        }
    }

    private static long calendarId(ContentResolver resolver) {
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues cal = new ContentValues();
        cal.put(CalendarContract.Calendars.NAME, ACCOUNT);
        cal.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT);
        cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "日语学习提醒");
        cal.put(CalendarContract.Calendars.VISIBLE, 1);
        cal.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT);
        cal.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        cal.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // A local calendar may only be created by a sync adapter.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, cal);
        return created == null ? -1 : Long.parseLong(created.getLastPathSegment());
    }
}
