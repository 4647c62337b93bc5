package com.hyphenate.menchuangmaster.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.R;

import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

/** Steps the account tests share: the login form from the app's start, typing, SMS codes, the form's answer. */
final class Account {

    private Account() {
    }

    static Store server() {
        return BackendServer.start().store();
    }

    /** Fresh start of the app: the splash hands on to the login form. */
    static Activity loginForm() {
        return AppDriver.next(AppDriver.open(AppDriver.launcher()));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the "get code" view and waits for the app's "sent" toast; returns the code the SMS brought. */
    static String requestCode(Activity activity, int button, String phone) {
        AppDriver.click(activity.findViewById(button));
        AppDriver.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        return server().lastSmsCode(phone);
    }

    /** Fills the login form, taps 登录 and waits for the screen it starts (MainActivity). */
    static Intent submitLogin(Activity login, String phone, String password) {
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, password);
        AppDriver.click(login.findViewById(R.id.bt_login));
        return AppDriver.nextStarted(login);
    }

    /** Waits until the latest toast reads {@code text}. */
    static void waitForToast(String text) {
        AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
