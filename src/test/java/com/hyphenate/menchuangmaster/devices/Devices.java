package com.hyphenate.menchuangmaster.devices;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.WebActivity;

import java.lang.reflect.Method;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The factory pages (M3 login on the LAN form) and their bridge, as the devices' tests reach them. */
final class Devices {

    private Devices() {
    }

    static WebActivity factoryPages() {
        Activity login = AppDriver.next(AppDriver.open(AppDriver.launcher()));
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        AppDriver.click(login.findViewById(R.id.tv_local_net));
        ((EditText) login.findViewById(R.id.et_ip)).setText("127.0.0.1:" + BackendServer.start().port());
        ((EditText) login.findViewById(R.id.et_username)).setText("m3demo");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        AppDriver.click(login.findViewById(R.id.bt_login));
        Intent[] started = new Intent[1];
        AppDriver.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return AppDriver.open(started[0]);
    }

    static String script(WebActivity web) {
        return shadowOf((android.webkit.WebView) web.mWebView.getView()).getLastEvaluatedJavascript();
    }

    /** The page's script calling {@code object.method(args)} on the app's bridge. */
    static Object call(WebActivity web, String object, String method, Object... args) {
        Object bridge = shadowOf((android.webkit.WebView) web.mWebView.getView()).getJavascriptInterface(object);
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
