package com.hyphenate.menchuangmaster.shell;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.PhoneAlbum;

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
            File file = new File(folder(), "IMG_" + System.nanoTime() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(selector).receiveResult(app.intent, Activity.RESULT_OK, new Intent().setData(PhoneAlbum.of(file)));
        }
        AppDriver.waitFor(selector::isFinishing);
        shadowOf(host).receiveResult(opened.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }
}
