/*
 * Covers login on the form for both account kinds, and the start-up after a stored login. Each
 * successful login is checked in four places: the preference store, the backend record (for the
 * signature), the chat SDK's logged-in user, and the push aliases. An alias is the app type digit,
 * a dash and the phone number. The refused cases must start no screen and leave the store's user
 * and chat ids empty.
 */
package com.hyphenate.menchuangmaster.account;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.SplashActivity;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in on the login form as an enterprise user and as a worker; the stored login at the next start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void enterpriseUserLogsIn() {
        // false asks for the enterprise form; login taps the form's kind toggle only when the
        // stored app type does not already match.
        AppDriver.login("13800000001", "123456", false);
        PreferenceStore store = PreferenceStore.getInstance();
        JsonObject user = Account.server().findTsUser("13800000001");
        assertEquals("13800000001", store.getUserTel());
        assertEquals("1001", store.getUserId());
        assertEquals("2", store.getTsFactoryId());
        assertEquals("501", store.getAppMemberId());
        assertEquals("演示店长", store.getUserName());
        assertEquals("1", store.getTsFactoryAccountType());
        assertEquals("1", store.getIsNotCus());
        assertEquals("ts1001", store.getImId());
        // The signature is compared with the backend's stored record, so the test does not depend
        // on its value.
        assertEquals(user.get("UserSig").getAsString(), store.getUserSig());
        assertEquals("ts1001", TIMManager.getInstance().getLoginUser());
        assertTrue(MiPushClient.getAllAlias(AppDriver.app()).contains("0-13800000001"));
    }

    @Test
    public void workerLogsIn() {
        AppDriver.login("13900000001", "123456", true);
        PreferenceStore store = PreferenceStore.getInstance();
        assertEquals("1", store.getAppType());
        assertEquals("2001", store.getUserId());
        assertEquals("演示师傅", store.getUserName());
        assertEquals("3", store.getTaskRemind());
        assertEquals("wk2001", store.getImId());
        assertEquals("wk2001", TIMManager.getInstance().getLoginUser());
        assertTrue(MiPushClient.getAllAlias(AppDriver.app()).contains("1-13900000001"));
    }

    @Test
    public void emptyPasswordAndWrongPasswordAreRefused() {
        Activity login = Account.loginForm();
        Account.type(login, R.id.et_username, "13800000001");
        AppDriver.click(login.findViewById(R.id.bt_login));
        // Only the phone is typed here, so the first tap is refused with the empty-password toast.
        Account.waitForToast("请输入登录密码");

        Account.type(login, R.id.et_password, "000000");
        AppDriver.click(login.findViewById(R.id.bt_login));
        Account.waitForToast("账号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        // With no login saved, the store gives empty strings for these ids, not null.
        assertEquals("", PreferenceStore.getInstance().getUserId());
        assertEquals("", PreferenceStore.getInstance().getImId());
    }

    @Test
    public void storedLoginGoesFromSplashToMain() {
        AppDriver.login("13800000002", "123456", false);
        // Logging out of the chat SDK before the restart makes the last check prove that start-up
        // logs in again from the stored login.
        LoginBusiness.logoutIM(null);

        // launcher drops the static store and rebuilds it from this test's files, so the earlier
        // login reaches the splash only through those saved files.
        Activity splash = AppDriver.open(AppDriver.launcher());
        assertTrue(splash instanceof SplashActivity);
        Activity main = AppDriver.next(splash);
        assertTrue(main instanceof MainActivity);
        assertTrue(splash.isFinishing());
        assertEquals("ts1002", TIMManager.getInstance().getLoginUser());
    }
}
