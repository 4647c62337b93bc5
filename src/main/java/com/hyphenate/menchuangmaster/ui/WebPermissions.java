/*
 * Handles camera and storage permission answers for the web screen. requestCameraPermission starts
 * a camera capture when CAMERA is held and otherwise asks the system. onCameraPermissionResult
 * dispatches both request codes: a fully granted camera answer starts the capture, a fully granted
 * storage answer starts the update download, and denials or other codes do nothing.
 */
package com.hyphenate.menchuangmaster.ui;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WebPermissions {

    private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    private static final int REQUEST_CAMERA = 8;

    private static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_STORAGE = 9;

    static void requestCameraPermission(WebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.startCameraCapture();
        } else {
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }
    }

    static void onCameraPermissionResult(WebActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCameraCapture();
                }
                break;
            // Codes 8 and 9 must stay distinct, or a storage answer would be taken for a camera
            // answer and start a capture.
            case REQUEST_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startUpdateDownload();
                }
                break;
            default:
                break;
        }
    }
}
