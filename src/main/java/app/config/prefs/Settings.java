package app.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the device packages (app.usb, app.printer), kept in the application's
 * "device_settings" preferences.
 */
public final class Settings {
    private static final String PREFS_NAME = "device_settings";

    private Settings() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = preferences();
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    /** These packages get no Context from their callers, so the running application's is used. */
    private static SharedPreferences preferences() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app == null ? null : app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
