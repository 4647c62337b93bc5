/*
 * Checks a cold start with no stored login. The application object is the app's own class, and
 * push registration already holds an id before any screen opens. The launcher's first screen, the
 * splash, then hands on to the login form and finishes itself. AppDriver.launcher resets process
 * state and restarts the backend first, so a login left by an earlier test cannot send the splash
 * to the main screen.
 */
package com.hyphenate.menchuangmaster;

import android.app.Activity;
import android.widget.Button;

import com.hyphenate.menchuangmaster.app.MApplication;
import com.hyphenate.menchuangmaster.ui.LoginActivity;
import com.hyphenate.menchuangmaster.ui.SplashActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app starts from its manifest and, with nobody logged in, lands on the login form. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

    @Test
    public void freshStartLandsOnLoginForm() {
        assertTrue(AppDriver.app() instanceof MApplication);
        assertNotNull("push registered at start", MiPushClient.getRegId(AppDriver.app()));

        Activity splash = AppDriver.open(AppDriver.launcher());
        assertTrue(splash instanceof SplashActivity);
        Activity login = AppDriver.next(splash);
        assertTrue(login instanceof LoginActivity);
        // The splash must be finishing, so it does not stay under the login form in the back
        // stack.
        assertTrue(splash.isFinishing());
        Button button = login.findViewById(R.id.bt_login);
        assertEquals("登录", button.getText().toString());
        assertNotNull(login.findViewById(R.id.et_username));
        assertNotNull(login.findViewById(R.id.et_password));
    }
}
