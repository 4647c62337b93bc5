/*
 * Runs two calendar-writing actions of the add-clock screen once WRITE_CALENDAR is held: saving a
 * clock as a calendar event, and notifying a task reminder. Each entry method acts at once when
 * the permission is granted; otherwise it stores its arguments in a static pending request and
 * asks the system with its own request code. onPermissionResult, called from the activity's result
 * callback, picks the pending request by code, runs it only if every result is granted, and clears
 * it either way. A later request of the same kind replaces an earlier unanswered one.
 */
package com.hyphenate.menchuangmaster.ui;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.GrantableRequest;

final class AddClockPermissions {

    private static final String[] CLOCK_PERMISSIONS = new String[]{Manifest.permission.WRITE_CALENDAR};

    private static final int REQUEST_CLOCK = 1;

    /**
     * Holds the save call awaiting the REQUEST_CLOCK answer; it is static so it outlives the gap
     * between request and callback, and it is null when nothing is waiting.
     */
    private static GrantableRequest pendingSaveRequest;

    private static final String[] CALL_PERMISSIONS = new String[]{Manifest.permission.WRITE_CALENDAR};

    private static final int REQUEST_CALL = 2;

    private static GrantableRequest pendingTelRequest;

    static void saveTelWithPermission(AddClockActivity target, String value) {
        if (PermissionUtils.hasSelfPermissions(target, CALL_PERMISSIONS)) {
            target.notifyTaskReminder(value);
        } else {
            pendingTelRequest = new PendingTelRequest(target, value);
            ActivityCompat.requestPermissions(target, CALL_PERMISSIONS, REQUEST_CALL);
        }
    }

    static void saveClockWithPermission(AddClockActivity target, String time, String clockId) {
        if (PermissionUtils.hasSelfPermissions(target, CLOCK_PERMISSIONS)) {
            target.addCalendarEvent(time, clockId);
        } else {
            pendingSaveRequest = new PendingSaveClockRequest(target, time, clockId);
            ActivityCompat.requestPermissions(target, CLOCK_PERMISSIONS, REQUEST_CLOCK);
        }
    }

    /**
     * Each pending field is cleared even on denial, so a refused request never runs later on an
     * unrelated grant; an unknown code changes nothing.
     */
    static void onPermissionResult(AddClockActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CLOCK:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingSaveRequest != null) {
                        pendingSaveRequest.grant();
                    }
                }
                pendingSaveRequest = null;
                break;
            case REQUEST_CALL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingTelRequest != null) {
                        pendingTelRequest.grant();
                    }
                }
                pendingTelRequest = null;
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the activity weakly so a waiting request does not hold a destroyed screen in memory;
     * grant does nothing once it has been collected.
     */
    private static final class PendingSaveClockRequest implements GrantableRequest {

        private final WeakReference<AddClockActivity> weakTarget;

        private final String time;

        private final String clockId;

        private PendingSaveClockRequest(AddClockActivity target, String time, String clockId) {
            this.weakTarget = new WeakReference<AddClockActivity>(target);
            this.time = time;
            this.clockId = clockId;
        }

        @Override
        public void grant() {
            AddClockActivity target = weakTarget.get();
            if (target == null) return;
            target.addCalendarEvent(time, clockId);
        }

        // No rationale is shown before the request, so nothing proceeds or cancels it.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Same pattern as the clock request, carrying the single value handed on to
     * notifyTaskReminder.
     */
    private static final class PendingTelRequest implements GrantableRequest {

        private final WeakReference<AddClockActivity> weakTarget;

        private final String tel;

        private PendingTelRequest(AddClockActivity target, String value) {
            this.weakTarget = new WeakReference<AddClockActivity>(target);
            this.tel = value;
        }

        @Override
        public void grant() {
            AddClockActivity target = weakTarget.get();
            if (target == null) return;
            target.notifyTaskReminder(tel);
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
