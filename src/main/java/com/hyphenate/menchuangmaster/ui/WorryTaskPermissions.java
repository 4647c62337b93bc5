/*
 * Runs a reminder deletion only once WRITE_CALENDAR is held. deleteTaskWithPermission deletes at
 * once when the permission is granted; otherwise it stores the position in a static pending
 * request and asks the system with REQUEST_CALENDAR. onCalendarPermissionResult runs the pending
 * delete only when every result is granted and clears it for this code whether granted or not;
 * other codes are ignored.
 */
package com.hyphenate.menchuangmaster.ui;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.GrantableRequest;

final class WorryTaskPermissions {

    private static final String[] CALENDAR_PERMISSIONS = new String[]{Manifest.permission.WRITE_CALENDAR};

    private static final int REQUEST_CALENDAR = 11;
    /**
     * Only one delete can wait at a time: a second request before the answer replaces the first.
     */
    private static GrantableRequest pendingRequest;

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
                    pendingRequest.grant();
                }
            }
            pendingRequest = null;
        }
    }

    private static final class PendingDeleteRequest implements GrantableRequest {

        /**
         * Weak so a pending delete does not keep a destroyed activity alive; grant skips the
         * delete once it has been collected.
         */
        private final WeakReference<WorryTaskActivity> weakTarget;

        private final int position;

        private PendingDeleteRequest(WorryTaskActivity target, int position) {
            this.weakTarget = new WeakReference<WorryTaskActivity>(target);
            this.position = position;
        }

        @Override
        public void grant() {
            WorryTaskActivity target = weakTarget.get();
            if (target == null) return;
            target.deleteTask(position);
        }

        // No rationale is shown before the request, so nothing proceeds or cancels it.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }
}
