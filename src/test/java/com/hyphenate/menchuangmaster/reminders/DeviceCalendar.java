package com.hyphenate.menchuangmaster.reminders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's calendar (the content provider of authority com.android.calendar), which Robolectric
 * does not have: calendars, events and reminders kept as rows, registered the way Robolectric
 * offers for providers. Queries answer every row of a table; deletes go by the id in the uri.
 */
public class DeviceCalendar extends ContentProvider {

    final Map<String, List<ContentValues>> tables = new HashMap<>();
    long nextId = 1;

    /** Registers a new, empty calendar for this test and returns it. */
    public static DeviceCalendar install() {
        return Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
    }

    /** The rows of a table ("calendars", "events", "reminders"). */
    public List<ContentValues> rows(String table) {
        return tables.computeIfAbsent(table, name -> new ArrayList<>());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = rows(uri.getPathSegments().get(0));
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put("_id", id);
        rows.add(row);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = rows(uri.getPathSegments().get(0));
        List<String> columns = new ArrayList<>();
        for (ContentValues row : rows) {
            for (String key : row.keySet()) {
                if (!columns.contains(key)) columns.add(key);
            }
        }
        if (columns.isEmpty()) columns.add("_id");
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.size()];
            for (int i = 0; i < values.length; i++) values[i] = row.get(columns.get(i));
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long id = ContentUris.parseId(uri);
        List<ContentValues> rows = rows(uri.getPathSegments().get(0));
        int before = rows.size();
        rows.removeIf(row -> row.getAsLong("_id") == id);
        return before - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
