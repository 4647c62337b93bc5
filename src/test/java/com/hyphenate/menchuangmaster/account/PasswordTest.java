/*
 * Checks both ways of changing a password end to end: a forgotten password reset from the login
 * form with an SMS code, and a change from settings by a logged-in worker. Each flow ends with
 * done, which taps the confirm button and opens the login form that screen starts.
 * onlyNewPasswordWorks then proves the old password is refused and the new one reaches the main
 * screen. Between them, the backend's stored user record is read directly to see which password it
 * holds.
 */
package com.hyphenate.menchuangmaster.account;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.AccountWithSafeActivity;
import com.hyphenate.menchuangmaster.ui.FindPasswordActivity;
import com.hyphenate.menchuangmaster.ui.LoginActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.ModifyPasswordActivity;
import com.hyphenate.menchuangmaster.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password from the login form, change password from the settings: the next login takes the new one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppTest {

    /** Taps the screen's 完成 and returns the login form it opens. */
    private static Activity done(Activity screen) {
        // The confirm button must start the login form; any other screen fails the assertion below
        // instead of being opened.
        AppDriver.click(screen.findViewById(R.id.btn_done));
        Intent started = AppDriver.nextStarted(screen);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        return AppDriver.open(started);
    }

    /** On the login form: the old password is refused, the new one opens the main screen. */
    private static void onlyNewPasswordWorks(Activity login, String phone, String oldPassword, String newPassword) {
        Account.type(login, R.id.et_username, phone);
        Account.type(login, R.id.et_password, oldPassword);
        // Both tries run on the one login screen: the old-password tap shows the error toast and
        // starts nothing, so the wait inside submitLogin can only see the start caused by the new
        // password.
        AppDriver.click(login.findViewById(R.id.bt_login));
        Account.waitForToast("账号或密码错误");
        Intent main = Account.submitLogin(login, phone, newPassword);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsReset() {
        Activity login = Account.loginForm();
        AppDriver.click(login.findViewById(R.id.tv_losePassword));
        Activity find = AppDriver.next(login);
        assertTrue(find instanceof FindPasswordActivity);
        Account.type(find, R.id.et_phone_num, "13800000001");
        String code = Account.requestCode(find, R.id.getyanzhengma, "13800000001");
        Account.type(find, R.id.et_yanzhengma, code);
        Account.type(find, R.id.et_password, "654321");
        Account.type(find, R.id.et_password_check, "654321");
        Activity next = done(find);

        // The backend record is checked before logging in, so a failure here points at the reset
        // request rather than at the login.
        assertEquals("654321", Account.server().findTsUser("13800000001").get("PassWord").getAsString());
        onlyNewPasswordWorks(next, "13800000001", "123456", "654321");
    }

    @Test
    public void workerChangesPasswordInSettings() {
        MainActivity main = AppDriver.login("13900000002", "123456", true);
        // The bar's item container is found through the navigation library's own id; its last
        // child is the last tab, the one that shows the settings entry tapped next.
        ViewGroup tabs = main.findViewById(R.id.bottom_navigation_bar)
                .findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        AppDriver.click(tabs.getChildAt(tabs.getChildCount() - 1));
        AppDriver.click(main.findViewById(R.id.my_setting));
        Activity settings = AppDriver.next(main);
        assertTrue(settings instanceof SettingActivity);
        AppDriver.click(settings.findViewById(R.id.dutesetting_acount));
        Activity account = AppDriver.next(settings);
        assertTrue(account instanceof AccountWithSafeActivity);
        assertEquals("13900000002", ((TextView) account.findViewById(R.id.mobilePhone)).getText().toString());
        AppDriver.click(account.findViewById(R.id.login_password_linear));
        Activity modify = AppDriver.next(account);
        assertTrue(modify instanceof ModifyPasswordActivity);

        String code = Account.requestCode(modify, R.id.getyanzhengma, "13900000002");
        Account.type(modify, R.id.et_yanzhengma, code);
        Account.type(modify, R.id.et_password, "654321");
        // The confirmation differs by one digit, so the screen must show the mismatch toast, start
        // nothing and leave the stored password as it was.
        Account.type(modify, R.id.et_password_yanzheng, "654320");
        AppDriver.click(modify.findViewById(R.id.btn_done));
        Account.waitForToast("密码不一致，请重新输入");
        assertNull(shadowOf(modify).getNextStartedActivity());
        assertEquals("123456", Account.server().findWorkUser("13900000002").get("PassWord").getAsString());

        // Only the confirmation is retyped; the code and new password typed above stay in their
        // fields.
        Account.type(modify, R.id.et_password_yanzheng, "654321");
        Activity login = done(modify);
        assertEquals("654321", Account.server().findWorkUser("13900000002").get("PassWord").getAsString());
        onlyNewPasswordWorks(login, "13900000002", "123456", "654321");
    }
}
