/*
 * Robolectric tests of the settings screen reached from the 我的 tab: the About page and its
 * agreement link, clearing the storage folder, logging out, and the push switches. Each test logs
 * in and reaches settings through the settings helper. It then clicks through views and checks
 * dialogs, toasts, the privateInfo preferences and the state of the chat and push SDKs.
 */
package com.hyphenate.menchuangmaster.shell;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.StoragePaths;
import com.hyphenate.menchuangmaster.ui.AboutActivity;
import com.hyphenate.menchuangmaster.ui.LoginActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.NewsNotificationActivity;
import com.hyphenate.menchuangmaster.ui.SettingActivity;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.X5WebView;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMValueCallBack;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** About, clear cache and logout, push settings: the screens under 我的 → 设置. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /**
     * Logs in with the fixed test password, with worker choosing the kind of account. It then
     * opens the 我的 tab, taps its settings row and returns the activity that tap started as the
     * settings screen.
     */
    private static SettingActivity settings(String phone, boolean worker) {
        MainActivity main = AppDriver.login(phone, "123456", worker);
        Shell.openTab(main, "我的");
        AppDriver.click(main.findViewById(R.id.my_setting));
        return AppDriver.next(main);
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() {
        SettingActivity settings = settings("13800000001", false);
        AppDriver.click(settings.findViewById(R.id.dutesetting_detail));
        AboutActivity about = AppDriver.next(settings);
        // The installed version shows as 1.0; UpdateTest's same-version case sets the backend to
        // 1.0 so that no update is offered.
        assertEquals("门窗大师1.0", ((TextView) about.findViewById(R.id.mTvVersion)).getText().toString());
        // A non-worker login expects the enterprise-side label, leading space included.
        assertEquals(" 企业端", ((TextView) about.findViewById(R.id.mTvAppType)).getText().toString());
        AppDriver.click(about.findViewById(R.id.mLlAgreement));
        WebActivity page = AppDriver.next(about);
        assertEquals("服务协议", ((LightTitleBar) page.findViewById(R.id.titleBar)).titleText.getText().toString());
        // The web view must end on the exact agreement address on the demo backend.
        assertEquals("http://appsrv2.demo.example:8021/APPAbout/ServiceAgreement.html",
                ((X5WebView) page.findViewById(R.id.web_view)).getUrl());
    }

    @Test
    public void clearCacheEmptiesTheStorageFolder() throws Exception {
        // The file sits two folders deep, so clearing has to remove nested content, not just the
        // top level of the storage folder.
        File cached = new File(StoragePaths.storageDir, "M3MES/1/label.png");
        // createNewFile throws if the parent folders are missing, so mkdirs runs first.
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        SettingActivity settings = settings("13800000001", false);
        AppDriver.click(settings.findViewById(R.id.dutesetting_clear));
        // The click just opened the confirm, so the latest shown dialog is that appcompat
        // AlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Shell.texts(confirm.getWindow().getDecorView()).contains("是否确定清除缓存"));
        AppDriver.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // Checking the file itself, not only the toast, shows that the folder was really emptied.
        assertFalse(cached.exists());
    }

    @Test
    public void logoutKeepsOnlyTheAccountAndAddressKeys() {
        SettingActivity settings = settings("13800000002", false);
        // Login registers a push alias made of the app type kept as APP_TYPE below, a dash and the
        // phone; logout must drop it.
        assertTrue(MiPushClient.getAllAlias(settings).contains("0-13800000002"));
        AppDriver.click(settings.findViewById(R.id.dutesetting_logout));
        // The logout sheet is a plain Dialog with its own layout, so its confirm button is found
        // by id rather than as a dialog button.
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppDriver.click(sheet.findViewById(R.id.logout_light_sure));
        // Logout ends by finishing the settings screen, so the checks below wait for that.
        AppDriver.waitFor(settings::isFinishing);

        // After logout the chat SDK reports an empty login user.
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertFalse(MiPushClient.getAllAlias(settings).contains("0-13800000002"));
        Map<String, Object> kept = new HashMap<>();
        kept.put("UserTel", "13800000002");
        kept.put("APP_TYPE", "0");
        kept.put("LocalIP", "");
        kept.put("OffLineLocalIP", "");
        kept.put("M3Name", "m3demo");
        kept.put("M3PassWord", "123456");
        // The maps must match exactly: any other key left in privateInfo fails the test, and both
        // address keys must survive even with empty values.
        assertEquals(kept, settings.getSharedPreferences("privateInfo", Context.MODE_PRIVATE).getAll());

        LoginActivity login = AppDriver.next(settings);
        // The intent's flags are masked to just these two, so other flags do not matter; both must
        // be set so that the back stack is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getIntent().getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The login form is prefilled from the UserTel value kept above.
        assertEquals("13800000002", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
    }

    @Test
    public void pushSwitchIsKeptByTheChatService() {
        SettingActivity settings = settings("13900000002", true);
        AppDriver.click(settings.findViewById(R.id.dutesetting_notification));
        NewsNotificationActivity screen = AppDriver.next(settings);
        SwitchCompat accept = screen.findViewById(R.id.btn_switch_accept);
        // Aiming for the opposite of the current state keeps the test valid whatever the default
        // is.
        boolean wanted = !accept.isChecked();
        accept.performClick();
        assertEquals(wanted, accept.isChecked());

        // Turning reception on or off moves the sound switch with it.
        assertEquals(wanted, ((SwitchCompat) screen.findViewById(R.id.btn_switch_sound)).isChecked());

        // A one-element array lets the callback hand the settings back, since the anonymous class
        // can only capture effectively final locals.
        TIMOfflinePushSettings[] kept = new TIMOfflinePushSettings[1];
        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess(TIMOfflinePushSettings settings) {
                kept[0] = settings;
            }
        });
        // The SDK answers through the callback, possibly later, so the test waits until the array
        // is filled.
        AppDriver.waitFor(() -> kept[0] != null);
        assertEquals(wanted, kept[0].isEnabled());
        // The reminder sound is set exactly when push is enabled: null when it is off, non-null
        // when it is on.
        assertEquals(wanted, kept[0].getC2cMsgRemindSound() != null);
    }
}
