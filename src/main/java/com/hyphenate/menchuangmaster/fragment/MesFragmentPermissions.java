/*
 * Starts MESFragment's camera scan at once when the CAMERA permission is already granted.
 * Otherwise it has the fragment request the permission under request code 4, and this class does
 * not start the scan after the user answers.
 */
package com.hyphenate.menchuangmaster.fragment;

import permissions.dispatcher.PermissionUtils;

final class MesFragmentPermissions {
    private static final String[] CAMERA_PERMISSIONS = new String[] {"android.permission.CAMERA"};

    static void checkCameraPermission(MESFragment receiver) {
        if (PermissionUtils.hasSelfPermissions(receiver.getActivity(), CAMERA_PERMISSIONS)) {
            receiver.startCameraScan();
        } else {
            receiver.requestPermissions(CAMERA_PERMISSIONS, 4);
        }
    }
}
