package com.hyphenate.menchuangmaster.ui;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.a_2;

/**
 * Defers deleteTask until WRITE_CALENDAR is granted, and runs it immediately if the permission is
 * already held.
 */
final class WorryTaskPermissions {

    private static final String[] CALENDAR_PERMISSIONS = new String[]{Manifest.permission.WRITE_CALENDAR};

    private static final int REQUEST_CALENDAR = 11;
    /**
     * Static, so one pending delete waits here until the result arrives. A newer request
     * overwrites it.
     */
    private static a_2 pendingRequest;

    static void deleteTaskWithPermission(WorryTaskActivity target, final int position) {
        if (PermissionUtils.hasSelfPermissions(target, CALENDAR_PERMISSIONS)) {
            target.deleteTask(position);
        } else {
            pendingRequest = new PendingDeleteRequest(target, position);
            ActivityCompat.requestPermissions(target, CALENDAR_PERMISSIONS, REQUEST_CALENDAR);
        }
    }

    static void onCalendarPermissionResult(WorryTaskActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CALENDAR) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (pendingRequest != null) {
                    pendingRequest.a();
                }
            }
            // Reset on every result for this code, granted or not, so an old position is never
            // reused.
            pendingRequest = null;
        }
    }

    private static final class PendingDeleteRequest implements a_2 {

        /**
         * Weak, so the pending delete doesn't keep the activity alive. If it was collected, the
         * delete is dropped.
         */
        private final WeakReference<WorryTaskActivity> weakTarget;

        /**
         * Position captured when the delete was requested. It indexes tasks when the grant
         * arrives.
         */
        private final int position;

        private PendingDeleteRequest(WorryTaskActivity target, int position) {
            this.weakTarget = new WeakReference<WorryTaskActivity>(target);
            this.position = position;
        }

        @Override
        public void a() {
            WorryTaskActivity target = weakTarget.get();
            if (target == null) return;
            target.deleteTask(position);
        }
    }
}
