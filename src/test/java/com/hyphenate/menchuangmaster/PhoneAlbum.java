/*
 * Answers picture queries the way the phone's gallery does. of registers this provider under the
 * authority "media" and builds a content Uri whose last segment is the encoded file path. query
 * returns that segment, decoded, as the one _data column, so code that resolves a picked Uri to a
 * file gets the original path back. Writes change nothing, and every Uri reports a JPEG type.
 */
package com.hyphenate.menchuangmaster;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;

/** The phone's media store: a picture's row holds its file (_data), as the gallery hands it out. */
public class PhoneAlbum extends ContentProvider {

    /** The content Uri the gallery gives for {@code picture}. */
    public static Uri of(File picture) {
        Robolectric.setupContentProvider(PhoneAlbum.class, "media");
        // Uri.encode also encodes the slashes, so the whole path stays one segment: /sdcard/a.jpg
        // becomes …/media/%2Fsdcard%2Fa.jpg, and getLastPathSegment gives /sdcard/a.jpg again.
        return Uri.parse("content://media/external/images/media/" + Uri.encode(picture.getAbsolutePath()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        cursor.addRow(new Object[]{uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
