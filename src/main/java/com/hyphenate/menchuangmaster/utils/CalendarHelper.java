/*
 * Writes reminder events into the device calendar through the CalendarContract content provider
 * and deletes them by title. addEvent finds a calendar id, creating a calendar through a
 * sync-adapter insert when the provider has none. It then inserts a 30-second event and an alert
 * reminder for that event. Every call needs calendar read and write permissions at run time, and
 * failures end a method quietly without telling the caller.
 */
package com.hyphenate.menchuangmaster.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.menchuangmaster.app.PreferenceStore;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {

    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";
    /**
     * The account values are read once when the class is initialized, so an IM id stored in
     * PreferenceStore afterwards is not reflected in them.
     */
    private static String accountName = PreferenceStore.getInstance().getImId();
    private static String accountEmail = PreferenceStore.getInstance().getImId() + "@gmail.com";
    private static String accountType = "com.hyphenate.windowstaff";
    private static String calendarDisplayName = "任务提醒";

    /**
     * The provider accepts a new calendar row only from a sync-adapter caller, so the URI carries
     * CALLER_IS_SYNCADAPTER plus an account name and type matching those in contentValues. Returns
     * the new row id, or -1 when the insert returns no URI.
     */
    private static long createCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CalendarContract.Calendars.NAME, accountName);
        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail);
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
        contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountEmail);
        contentValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, contentValues);
        long id = result == null ? -1 : ContentUris.parseId(result);
        return id;
    }

    /**
     * Returns an existing id when there is one; otherwise it creates a calendar and queries again.
     * -1 means both the lookup and the creation failed.
     */
    private static int getOrCreateCalendarId(Context context) {
        int calendarId = queryCalendarId(context);
        if (calendarId >= 0) {
            return calendarId;
        } else {
            if (createCalendar(context) >= 0) {
                return queryCalendarId(context);
            }
        }
        return -1;
    }

    /**
     * Takes the _ID of the first row the provider returns, which may belong to any account on the
     * device, not only the one createCalendar adds; -1 means no cursor or no rows.
     */
    private static int queryCalendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(calendarsUri), null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Returns without doing anything when no calendar id is available or the event insert fails.
     */
    public static void addEvent(Context context, String title, String contents, Calendar calendar) {
        int calendarId = getOrCreateCalendarId(context);
        if (calendarId < 0) {
            return;
        }

        ContentValues eventValues = new ContentValues();
        eventValues.put(CalendarContract.Events.TITLE, title);

        eventValues.put(CalendarContract.Events.DESCRIPTION, contents);
        eventValues.put(CalendarContract.Events.CALENDAR_ID, calendarId);

        // Example: a start of 09:00:00 gives DTSTART at that instant and DTEND 30000 ms later at
        // 09:00:30. Both are epoch milliseconds, and EVENT_TIMEZONE is set to the device zone
        // because the provider requires a zone for an event.
        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(calendar.getTimeInMillis());
        long datetimeStart = calStart.getTime().getTime();
        calStart.setTimeInMillis(datetimeStart + 30 * 1000);
        long datetimeEnd = calStart.getTime().getTime();
        TimeZone timeZone = TimeZone.getDefault();

        eventValues.put(CalendarContract.Events.DTSTART, datetimeStart);
        eventValues.put(CalendarContract.Events.DTEND, datetimeEnd);
        eventValues.put(CalendarContract.Events.HAS_ALARM, 1);

        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
        Uri uri = context.getContentResolver().insert(Uri.parse(eventsUri), eventValues);

        if (uri == null) {
            return;
        }
        // The reminder links to the new event by the id parsed from the returned URI and alerts 10
        // minutes before the start, so a 09:00 event alerts at 08:50; HAS_ALARM was set on the
        // event to go with it.
        ContentValues reminderValues = new ContentValues();
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
        reminderValues.put(CalendarContract.Reminders.MINUTES, 10);
        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        uri = context.getContentResolver().insert(Uri.parse(remindersUri), reminderValues);
        if (uri == null) {

        }
    }

    /**
     * Walks every event in the provider, across all calendars, and deletes each one whose title
     * equals title exactly. A null or empty title deletes nothing, though the whole table is still
     * scanned and every title is logged.
     */
    public static void deleteEvent(Context context, String title) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(eventsUri), null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() != true) {
                    String eventTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    Log.d("eventTitle", String.valueOf(eventTitle));
                    if (!TextUtils.isEmpty(title)) {
                        if (title.equals(eventTitle)) {
                            int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                            // Each delete targets a single row by appending that row's _ID to the
                            // events URI.
                            Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
                            Log.d("deleteUri", deleteUri.toString());
                            int rows = context.getContentResolver().delete(deleteUri, null, null);
                            if (rows == -1) {
                                return;
                            }
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
