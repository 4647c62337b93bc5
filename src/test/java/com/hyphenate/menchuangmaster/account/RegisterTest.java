/*
 * Registers new phone numbers through a two-step flow. The code screen sends and checks an SMS
 * code, and the password screen sets the password and returns to the login form. codeSent and
 * setPassword hold the shared steps; the code comes back through a one-element array because
 * codeSent returns the screen. Each test then reads the backend's records to see which user table
 * got the account. The failure test checks that a wrong code or mismatched passwords stop the flow
 * with nothing stored.
 */
package com.hyphenate.menchuangmaster.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.LoginActivity;
import com.hyphenate.menchuangmaster.ui.RegisterActivity;
import com.hyphenate.menchuangmaster.ui.SetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering from the login form (phone and SMS code, then the password), as enterprise user or worker. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTest {

    /** From the login form to the SMS code screen, code requested for phone; returns that screen. */
    private static Activity codeSent(Activity login, String phone, String[] code) {
        AppDriver.click(login.findViewById(R.id.tv_register));
        Activity register = AppDriver.next(login);
        assertTrue(register instanceof RegisterActivity);
        Account.type(register, R.id.et_phone_num, phone);
        // The code is read from the backend's record of the last SMS for this phone, once the
        // app's sent toast has appeared.
        code[0] = Account.requestCode(register, R.id.get_verification_code, phone);
        return register;
    }

    /** Sets and confirms the password on the last step and returns the login form it opens. */
    private static Activity setPassword(Activity register, String password) {
        Activity setPassword = AppDriver.next(register);
        assertTrue(setPassword instanceof SetPasswordActivity);
        Account.type(setPassword, R.id.et_password, password);
        Account.type(setPassword, R.id.et_confirm_psw, password);
        AppDriver.click(setPassword.findViewById(R.id.btn_confirm));
        Intent started = AppDriver.nextStarted(setPassword);
        // The last step must return to the login form; its intent is opened so the caller can read
        // the form's fields.
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        return AppDriver.open(started);
    }

    @Test
    public void enterpriseUserRegisters() {
        String[] code = new String[1];
        Activity register = codeSent(Account.loginForm(), "13700000001", code);
        Account.type(register, R.id.et_verification_code, code[0]);
        AppDriver.click(register.findViewById(R.id.next_step));
        Activity login = setPassword(register, "abc123");

        JsonObject user = Account.server().findTsUser("13700000001");
        assertEquals("abc123", user.get("PassWord").getAsString());
        // A new enterprise user belongs to no enterprise yet, so the factory id is 0, and no
        // worker record is made for the same phone.
        assertEquals("0", user.get("TSFactoryID").getAsString());
        assertNull(Account.server().findWorkUser("13700000001"));
        // The login form opens with the new phone already filled in.
        assertEquals("13700000001", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
    }

    @Test
    public void workerRegisters() {
        Activity login = Account.loginForm();
        // Tapping the avatar switches the form to the worker kind before Register is tapped, so
        // the worker table is the one that gets the record.
        AppDriver.click(login.findViewById(R.id.civ_login_image));
        String[] code = new String[1];
        Activity register = codeSent(login, "13700000002", code);
        Account.type(register, R.id.et_verification_code, code[0]);
        AppDriver.click(register.findViewById(R.id.next_step));
        setPassword(register, "abc123");

        assertEquals("abc123", Account.server().findWorkUser("13700000002").get("PassWord").getAsString());
        assertNull(Account.server().findTsUser("13700000002"));
    }

    @Test
    public void wrongSmsCodeAndMismatchedPasswordsStopRegistration() {
        // Fixing the next code makes sure that the wrong entry typed below, 222222, differs from
        // the code that was sent.
        Account.server().setNextSmsCode("111111");
        String[] code = new String[1];
        Activity register = codeSent(Account.loginForm(), "13700000003", code);
        Account.type(register, R.id.et_verification_code, "222222");
        AppDriver.click(register.findViewById(R.id.next_step));
        Account.waitForToast("验证码错误，请重试");
        assertNull(shadowOf(register).getNextStartedActivity());
        // The code screen stays open, so the right code can then be typed on the same screen.
        assertFalse(register.isFinishing());

        Account.type(register, R.id.et_verification_code, code[0]);
        AppDriver.click(register.findViewById(R.id.next_step));
        Activity setPassword = AppDriver.next(register);
        Account.type(setPassword, R.id.et_password, "abc123");
        Account.type(setPassword, R.id.et_confirm_psw, "abc124");
        AppDriver.click(setPassword.findViewById(R.id.btn_confirm));
        Account.waitForToast("密码不一致，请重新输入");
        assertNull(shadowOf(setPassword).getNextStartedActivity());
        assertNull(Account.server().findTsUser("13700000003"));
    }
}
