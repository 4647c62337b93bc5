/*
 * Helpers for the device tests. factoryPages grants the camera, location and Bluetooth scan and
 * connect permissions before Lan.factoryPages opens the pages, so those permission checks pass.
 * script and call reach the page through the WebActivity's mWebView.
 */
package com.hyphenate.menchuangmaster.devices;

import android.Manifest;
import android.app.Application;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.lan.Lan;
import com.hyphenate.menchuangmaster.ui.WebActivity;

import static org.robolectric.Shadows.shadowOf;

/** The factory pages (M3 login on the LAN form) on a handheld whose user allowed the camera and Bluetooth. */
final class Devices {

    private Devices() {
    }

    static WebActivity factoryPages() {
        shadowOf((Application) AppDriver.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        return Lan.factoryPages("m3demo", false);
    }

    static String script(WebActivity web) {
        // Only the last script the page ran is returned, so each check sees the newest call.
        return Lan.page(web.mWebView).getLastEvaluatedJavascript();
    }

    static Object call(WebActivity web, String object, String method, Object... args) {
        return Lan.call(web.mWebView, object, method, args);
    }
}
