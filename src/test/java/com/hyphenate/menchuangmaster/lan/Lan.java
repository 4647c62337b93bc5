package com.hyphenate.menchuangmaster.lan;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The LAN login form and the factory pages' side of the web bridge. */
public final class Lan {

    private Lan() {
    }

    /** The address a user types for the factory system: this machine and the stand-in's port. */
    public static String address() {
        return "127.0.0.1:" + BackendServer.start().port();
    }

    /** The login screen of a fresh start, switched to the LAN version. */
    static Activity lanForm() {
        Activity login = AppDriver.next(AppDriver.open(AppDriver.launcher()));
        AppDriver.click(login.findViewById(R.id.tv_local_net));
        return login;
    }

    /** A fresh start logged in to the factory system (M3, or MES after one tap on the type button): its pages. */
    public static WebActivity factoryPages(String name, boolean mes) {
        Activity login = lanForm();
        if (mes) {
            AppDriver.click(login.findViewById(R.id.login_type));
        }
        return AppDriver.open(submit(login, address(), name, "123456"));
    }

    /** A picture file of the given size, as a camera or the gallery would leave it. */
    static File picture(String name, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        File file = new File(AppDriver.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * Taps an item of the list dialog a page's call opened (拍照 / 相册 / 视频). The picker drops a
     * call within 600 ms of the last one by the time since boot, which on this host starts near 0
     * in every fresh process: the clock is moved on as a device's would be.
     */
    static void choose(String item) {
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                shadowOf(dialog).clickOnItem(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** What the picker hands back for one picked file. */
    static Intent picked(File file, String mimeType) {
        LocalMedia media = LocalMedia.generateLocalMedia(file.getPath(), mimeType);
        media.setRealPath(file.getPath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        return PictureSelector.putIntentResult(list);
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

    public static ShadowWebView page(WebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    /** The page's script calling {@code object.method(args)} on the app's bridge. */
    public static Object call(WebView webView, String object, String method, Object... args) {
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
