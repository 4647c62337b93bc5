package com.hyphenate.menchuangmaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app the way a user does: from the launcher, screen after screen, against the stand-in backend. */
public final class AppDriver {

    /** The screens this test opened, each with the controller that takes it through its lifecycle. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private AppDriver() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new process for the app: Robolectric keeps static fields between the tests of one JVM, so the
     * store singleton of the last test (with its login) is dropped and made again over this test's files,
     * and neither the sticky events the last test posted nor its screens listening for chat messages are left.
     * The libraries' statics start again too (the picture picker's last opening, the file provider's
     * roots), and the storage root the app read once at its first start stays this device's.
     */
    public static void fresh() {
        try {
            java.lang.reflect.Field instance = PreferenceStore.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            java.lang.reflect.Field lastOpened = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
            lastOpened.setAccessible(true);
            lastOpened.setLong(null, -1000);
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        PreferenceStore.init(app());
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        com.tencent.qcloud.presentation.event.MessageEvent.getInstance().clear();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new java.io.File(com.hyphenate.menchuangmaster.api.StoragePaths.storageDir).getParentFile().toPath());
    }

    /** The launcher intent of the manifest, in a fresh process, with the backend stand-in fresh from its seed. */
    public static Intent launcher() {
        fresh();
        BackendServer.stop();
        BackendServer.start();
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    public static <T extends Activity> T open(Intent intent) {
        return AppDriver.<T>start(intent).get();
    }

    /** Opens the screen the intent names and keeps its controller, so that the test's end closes it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            screens.add(controller);
            ShadowLooper.idleMainLooper();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The system's part when the test ends: every screen still open is paused, stopped and destroyed, the last opened first. */
    public static void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).close();
        }
        screens.clear();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the screen that {@code from} started last (null when it started none). */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** A tap; the app's click listeners drop a second tap within 500 ms of the last one. */
    public static void click(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue("clickable: " + view, view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Waits until {@code from} starts a screen and returns the intent that starts it. */
    public static Intent nextStarted(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts the app, logs in on the login form (enterprise user, or worker) and returns the main screen. */
    public static MainActivity login(String phone, String password, boolean worker) {
        return logIn(next(open(launcher())), phone, password, worker);
    }

    /** Fills the login form on {@code login} (enterprise user, or worker), taps 登录 and returns the main screen. */
    public static MainActivity logIn(Activity login, String phone, String password, boolean worker) {
        if (worker == PreferenceStore.getInstance().getAppType().equals("0")) {
            click(login.findViewById(R.id.civ_login_image));
        }
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login.findViewById(R.id.bt_login));
        return open(nextStarted(login));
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
