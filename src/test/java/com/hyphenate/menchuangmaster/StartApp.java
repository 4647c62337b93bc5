/*
 * Runs the app by hand rather than checking it: it starts the backend, follows the chain of
 * screens from the launcher intent, then lays out, prints and renders the screen it ends on. Each
 * pass builds the activity the current intent names and drains the main looper, so start-up work
 * such as the splash's hand-off runs. It then takes the next intent that screen started. The walk
 * stops when a screen starts nothing or after ten screens. dump walks the visible view tree
 * printing non-empty texts, and the same tree is drawn into a 480 by 800 bitmap saved as PNG.
 */
package com.hyphenate.menchuangmaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (not a test; surefire's default pattern skips it): starts the stand-in backend of
 * stubs/server, launches the manifest's launcher activity, follows the screens start-up opens, prints the
 * texts of the screen it lands on and saves target/screen.png.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        System.out.println("Application: " + ctx.getClass().getName() + "   launcher: " + intent.getComponent().getClassName());
        Activity activity = null;
        // Capped at ten screens, so two screens that keep starting each other cannot loop forever;
        // activity ends as the last screen built.
        for (int step = 0; intent != null && step < 10; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("-> " + cls.getSimpleName());
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // The decor view is measured with EXACTLY specs and laid out at a fixed 480 by 800, so
        // both the text dump and the drawing see the same size as the bitmap.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("=== screen of " + activity.getClass().getSimpleName() + " ===");
        dump(root);
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v) {
        // A view that is not VISIBLE is skipped together with all its children, so GONE or
        // INVISIBLE parts of the layout print nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }
}
