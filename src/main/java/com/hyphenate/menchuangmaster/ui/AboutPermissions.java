/*
 * Gates the About screen's APK download behind write access to external storage:
 * requestStoragePermission downloads at once when access is held and otherwise asks the system,
 * and onStoragePermissionResult, fed from the activity's permission callback, starts the download
 * only for this request code with every result granted.
 */
package com.hyphenate.menchuangmaster.ui;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AboutPermissions {

    private static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_STORAGE = 0;

    static void requestStoragePermission(AboutActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.downloadApk();
        } else {
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    static void onStoragePermissionResult(AboutActivity target, int requestCode, int[] grantResults) {
        if ((requestCode == REQUEST_STORAGE) && PermissionUtils.verifyPermissions(grantResults)) {
            target.downloadApk();
        }
    }
}
