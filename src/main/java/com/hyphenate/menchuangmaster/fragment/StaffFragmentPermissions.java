/*
 * Gates StaffFragment.startScan behind the CAMERA permission. checkCameraPermission scans
 * immediately if the permission is granted, otherwise it requests it with code 7. The fragment
 * must forward its permission results to onCameraPermissionResult, which starts the scan after a
 * grant.
 */
package com.hyphenate.menchuangmaster.fragment;

import permissions.dispatcher.PermissionUtils;

final class StaffFragmentPermissions {
    private static final String[] CAMERA_PERMISSIONS = new String[] {"android.permission.CAMERA"};

    static void checkCameraPermission(StaffFragment receiver) {
        if (PermissionUtils.hasSelfPermissions(receiver.getActivity(), CAMERA_PERMISSIONS)) {
            receiver.startScan();
        } else {
            receiver.requestPermissions(CAMERA_PERMISSIONS, 7);
        }
    }

    /**
     * Ignores every request code except 7 and starts the scan only when every result in
     * grantResults is a grant; a denial does nothing.
     */
    static void onCameraPermissionResult(StaffFragment receiver, int requestCode, int[] grantResults) {
        if (requestCode == 7) {
            boolean cameraGranted = PermissionUtils.verifyPermissions(grantResults);
            if (cameraGranted) {
                receiver.startScan();
            }
        }
    }
}
