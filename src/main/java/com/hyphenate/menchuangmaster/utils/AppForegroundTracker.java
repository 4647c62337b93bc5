/*
 * Tracks whether any activity of the app is in the foreground, using activity lifecycle callbacks
 * on one shared instance. A resume marks the app foreground at once. A pause only schedules a
 * check 200 ms later, and a resume arriving before then cancels it, so switching between two
 * activities never reads as going to background. register must be called with the Application
 * before activities resume, otherwise isForeground stays false.
 */
package com.hyphenate.menchuangmaster.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static String TAG = AppForegroundTracker.class.getSimpleName();
    private static AppForegroundTracker INSTANCE = new AppForegroundTracker();
    /**
     * paused is true from a pause until the next resume; foreground is only cleared by the delayed
     * check, never directly by a pause.
     */
    private boolean foreground = false, paused = true;
    private Handler handler = new Handler();
    private Runnable delayedBackgroundCheck;

    private AppForegroundTracker() {

    }

    public static AppForegroundTracker getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        foreground = true;
        if (delayedBackgroundCheck != null) {
            handler.removeCallbacks(delayedBackgroundCheck);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (delayedBackgroundCheck != null) {
            handler.removeCallbacks(delayedBackgroundCheck);
        }
        // Example: A pauses at t=0 and B resumes at t=80 ms, so the check is removed and
        // foreground stays true; if nothing resumes by t=200 ms the check sees foreground &&
        // paused and clears foreground. Any earlier check is removed first, so at most one is
        // pending.
        handler.postDelayed(delayedBackgroundCheck = new Runnable() {
            @Override
            public void run() {
                if (foreground && paused) {
                    foreground = false;
                    Log.i(TAG, "went background");
                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        }, 200);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public boolean isForeground() {
        return foreground;
    }
}
