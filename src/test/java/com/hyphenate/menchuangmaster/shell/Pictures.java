package com.hyphenate.menchuangmaster.shell;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.hyphenate.menchuangmaster.AppDriver;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone side of the picture selector: a camera app, the media store of the gallery, the permissions granted.
 * A screen opens the selector; answer() plays the camera / the gallery and hands the selector's result back.
 */
final class Pictures {

    private Pictures() {
    }

    /** The media store: a picture's row holds its file (_data), as the gallery hands it out. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{new File(folder(), uri.getLastPathSegment()).getAbsolutePath()});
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

    private static File folder() {
        File folder = new File(AppDriver.app().getExternalFilesDir(null), "DCIM");
        folder.mkdirs();
        return folder;
    }

    static void allow() throws ReflectiveOperationException {
        shadowOf((Application) AppDriver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.CaptureActivity";
        shadowOf(AppDriver.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** A photo of w x h pixels in one colour. */
    static Bitmap photo(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The selector host opened (request code requestCode) is answered: the camera takes the picture or the gallery
     * hands it over; the selector's result goes back to host.
     */
    static void answer(Activity host, int requestCode, Bitmap picture) throws IOException {
        ShadowActivity.IntentForResult opened = Shell.startedFor(host, requestCode);
        Activity selector = AppDriver.open(opened.intent);
        ShadowActivity.IntentForResult app = shadowOf(selector).getNextStartedActivityForResult();
        // A second with the camera / the gallery (the selector ignores an opening within 600 ms of the last one).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(app.intent.getAction())) {
            Uri output = app.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = AppDriver.app().getContentResolver().openOutputStream(output)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(selector).receiveResult(app.intent, Activity.RESULT_OK, new Intent());
        } else {
            String name = "IMG_" + System.nanoTime() + ".jpg";
            try (OutputStream out = new FileOutputStream(new File(folder(), name))) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(selector).receiveResult(app.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/" + name)));
        }
        AppDriver.waitFor(selector::isFinishing);
        shadowOf(host).receiveResult(opened.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }
}
