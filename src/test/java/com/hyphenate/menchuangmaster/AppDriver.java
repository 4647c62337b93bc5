package com.hyphenate.menchuangmaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app the way a user does: from the launcher, screen after screen, against the stand-in backend. */
public final class AppDriver {

    private AppDriver() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher intent of the manifest. */
    public static Intent launcher() {
        BackendServer.start();
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that {@code from} started last (null when it started none). */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** Runs the main looper until {@code done} holds: answers of the backend arrive from other threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
