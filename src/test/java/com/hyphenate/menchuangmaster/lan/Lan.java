package com.hyphenate.menchuangmaster.lan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.R;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The LAN login form and the factory pages' side of the web bridge. */
final class Lan {

    private Lan() {
    }

    /** The address a user types for the factory system: this machine and the stand-in's port. */
    static String address() {
        return "127.0.0.1:" + BackendServer.start().port();
    }

    /** The login screen of a fresh start, switched to the LAN version. */
    static Activity lanForm() {
        Activity login = AppDriver.next(AppDriver.open(AppDriver.launcher()));
        AppDriver.click(login.findViewById(R.id.tv_local_net));
        return login;
    }

    /** Fills the LAN form and taps login; returns the screen it started, or null once the answer came without one. */
    static Intent submit(Activity login, String address, String name, String password) {
        ((EditText) login.findViewById(R.id.et_ip)).setText(address);
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ShadowToast.reset();
        AppDriver.click(login.findViewById(R.id.bt_login));
        Intent[] started = new Intent[1];
        AppDriver.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null
                || ShadowToast.getLatestToast() != null);
        return started[0];
    }

    /** Taps "确定" on the confirm dialog the screen shows under {@code tag} (DialogHelper.showConfirmDialog). */
    static void confirm(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        AppDriver.click(((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static ShadowWebView page(WebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    /** The page's script calling {@code object.method(args)} on the app's bridge. */
    static Object call(WebView webView, String object, String method, Object... args) {
        Object bridge = page(webView).getJavascriptInterface(object);
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no bridge method " + object + "." + method);
    }
}
