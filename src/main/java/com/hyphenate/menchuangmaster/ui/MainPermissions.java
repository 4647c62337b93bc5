/*
 * Starts the main screen's update service only once external storage write access is held:
 * requestStoragePermission starts it at once or asks the system, and onStoragePermissionResult,
 * fed from the activity's callback, starts it only for request code 5 with every result granted,
 * so a denial leaves the service unstarted.
 */
package com.hyphenate.menchuangmaster.ui;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainPermissions {

    private static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_STORAGE = 5;

    static void requestStoragePermission(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.startUpdateService();
        } else {
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    static void onStoragePermissionResult(MainActivity target, int requestCode, int[] grantResults) {
        if ((requestCode == REQUEST_STORAGE) && PermissionUtils.verifyPermissions(grantResults)) {
            target.startUpdateService();
        }
    }
}
