/*
 * Gates MessageFragment.startScan behind the CAMERA permission. checkCameraPermission scans
 * immediately if the permission is held, otherwise it requests it with code 6. The fragment's
 * permission-result callback must then pass its arguments to onCameraPermissionResult to start the
 * scan after a grant.
 */
package com.hyphenate.menchuangmaster.fragment;

import permissions.dispatcher.PermissionUtils;

final class MessageFragmentPermissions {
    private static final String[] CAMERA_PERMISSIONS = new String[] {"android.permission.CAMERA"};

    static void checkCameraPermission(MessageFragment receiver) {
        if (PermissionUtils.hasSelfPermissions(receiver.getActivity(), CAMERA_PERMISSIONS)) {
            receiver.startScan();
        } else {
            receiver.requestPermissions(CAMERA_PERMISSIONS, 6);
        }
    }

    /**
     * Other request codes are ignored, so the fragment can forward every result here. The scan
     * starts only when verifyPermissions finds every result granted, and a denial does nothing.
     */
    static void onCameraPermissionResult(MessageFragment receiver, int requestCode, int[] grantResults) {
        if (requestCode == 6) {
            boolean cameraGranted = PermissionUtils.verifyPermissions(grantResults);
            if (cameraGranted) {
                receiver.startScan();
            }
        }
    }
}
