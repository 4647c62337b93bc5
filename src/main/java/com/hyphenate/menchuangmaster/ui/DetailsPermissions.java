/*
 * Lets the details screen place a phone call only with CALL_PHONE: requestCallPhone calls straight
 * away when the permission is held and otherwise asks the system, and onCallPhoneResult calls only
 * when the answer carries REQUEST_CALL_PHONE and every result is granted, so a denial does
 * nothing.
 */
package com.hyphenate.menchuangmaster.ui;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DetailsPermissions {

    private static final String[] CALL_PHONE_PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE};

    private static final int REQUEST_CALL_PHONE = 3;

    static void requestCallPhone(DetailsActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CALL_PHONE_PERMISSIONS)) {
            target.callPhone();
        } else {
            ActivityCompat.requestPermissions(target, CALL_PHONE_PERMISSIONS, REQUEST_CALL_PHONE);
        }
    }

    static void onCallPhoneResult(DetailsActivity target, int requestCode, int[] grantResults) {
        if ((requestCode == REQUEST_CALL_PHONE) && PermissionUtils.verifyPermissions(grantResults)) {
            target.callPhone();
        }
    }
}
