/*
 * Gates WorkFragment.openCamera behind the CAMERA permission. checkCameraPermission opens the
 * camera at once if the permission is granted, otherwise it requests it with code 10. The fragment
 * must forward its permission results to onCameraPermissionResult, which opens the camera after a
 * grant.
 */
package com.hyphenate.menchuangmaster.fragment;

import permissions.dispatcher.PermissionUtils;

final class WorkFragmentPermissions {
    private static final String[] CAMERA_PERMISSIONS = new String[] {"android.permission.CAMERA"};

    static void checkCameraPermission(WorkFragment receiver) {
        if (PermissionUtils.hasSelfPermissions(receiver.getActivity(), CAMERA_PERMISSIONS)) {
            receiver.openCamera();
        } else {
            receiver.requestPermissions(CAMERA_PERMISSIONS, 10);
        }
    }

    /**
     * Ignores every request code except 10 and opens the camera only if every result is a grant; a
     * denial does nothing.
     */
    static void onCameraPermissionResult(WorkFragment receiver, int requestCode, int[] grantResults) {
        if (requestCode == 10) {
            boolean cameraGranted = PermissionUtils.verifyPermissions(grantResults);
            if (cameraGranted) {
                receiver.openCamera();
            }
        }
    }
}
