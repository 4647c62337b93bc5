/*
 * Robolectric tests of the update flow: after login, or from About, the app asks the backend for
 * the latest version and offers an update when it is newer. Accepting the offer goes through a
 * mobile-data confirm and starts AppUpdateService. The downloaded apk then leads to a request for
 * the unknown-sources settings screen and finally to an install intent. The same-version case
 * changes the backend data before login and checks that neither check offers anything.
 */
package com.hyphenate.menchuangmaster.shell;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.service.AppUpdateService;
import com.hyphenate.menchuangmaster.ui.AboutActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check at start (and in About), the download by AppUpdateService, the install request. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {

    /**
     * Tells the update offer apart from other dialogs by its text naming version 1.1.
     */
    private static boolean offered(Dialog dialog) {
        return Shell.texts(dialog.getWindow().getDecorView()).contains("检测到新版本 1.1");
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // Storage state and write permission are set before login, because the version check runs
        // once the main screen is up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((Application) AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        // Other dialogs may show after login, so the test waits until the latest one is the offer.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && offered(ShadowDialog.getLatestDialog()));
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        // The release notes arrive as one text with a newline between the items.
        assertTrue(Shell.texts(update.getWindow().getDecorView()).contains("1. 优化派工流程\n2. 修复已知问题"));
        AppDriver.click(update.getButton(DialogInterface.BUTTON_POSITIVE));
        // On mobile data the app asks once more.
        AlertDialog mobile = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Shell.texts(mobile.getWindow().getDecorView()).contains("当前处于移动网络，是否确定继续下载更新"));
        AppDriver.click(mobile.getButton(DialogInterface.BUTTON_POSITIVE));

        // The service is only recorded as started; the test checks its class and then runs it
        // itself.
        Intent download = shadowOf((Application) AppDriver.app()).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(AppUpdateService.class, download).create().startCommand(0, 1);
        // The apk is expected in a windowMaster folder under the external files dir for "mounted",
        // and it is named after version 1.1.
        File apk = new File(main.getExternalFilesDir("mounted") + File.separator + "windowMaster", "windowMaster1.1.apk");
        // Not allowed to install unknown apps yet: the settings screen is asked for (request 236).
        ShadowActivity.IntentForResult asked = Shell.startedFor(main, 236);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.intent.getAction());
        assertArrayEquals(BackendServer.start().store().files.get("/files/app/windowMaster1.1.apk"), Files.readAllBytes(apk.toPath()));

        // Installs are allowed before the settings screen reports back, so that result leads on to
        // the install intent.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("windowMaster1.1.apk"));
    }

    @Test
    public void sameVersionOffersNothing() {
        // The first version entry on the backend is set to 1.0, the same as the installed version
        // shown in About. This happens before the login that triggers the start-up check.
        MainActivity main = Shell.login("13800000001", false, store -> store.appVersions.get(0).addProperty("VersionNum", "1.0"));
        Shell.openTab(main, "我的");
        AppDriver.click(main.findViewById(R.id.my_setting));
        SettingActivity settings = AppDriver.next(main);
        AppDriver.click(settings.findViewById(R.id.dutesetting_detail));
        AboutActivity about = AppDriver.next(settings);
        // A manual check from About, on top of the one run at start.
        AppDriver.click(about.findViewById(R.id.mLlCheckUpdate));
        AppDriver.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Every dialog shown so far is scanned, so neither the start-up check nor the manual check
        // may have offered the update.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AlertDialog && offered(dialog));
        }
    }
}
