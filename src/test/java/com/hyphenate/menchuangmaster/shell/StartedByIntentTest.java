/*
 * Robolectric tests of components that are started straight from an intent rather than by
 * navigating the app: the intro pager, the forced-offline dialog and the file download service.
 * Each test builds its own intent with the extras the component reads and opens or runs it. It
 * then checks the screens, the chat login state, the started intents or the file on disk.
 */
package com.hyphenate.menchuangmaster.shell;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.service.FileDownloadService;
import com.hyphenate.menchuangmaster.ui.ForceOfflineActivity;
import com.hyphenate.menchuangmaster.ui.GuideActivity;
import com.hyphenate.menchuangmaster.ui.LoginActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.presentation.business.LoginBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Intro pages, forced-offline dialog, file download: nothing in the app starts them; an intent does. */
@RunWith(RobolectricTestRunner.class)
public class StartedByIntentTest extends AppTest {

    @Test
    public void guideLeadsThroughThreePagesToLogin() {
        AppDriver.launcher();
        GuideActivity guide = AppDriver.open(new Intent(AppDriver.app(), GuideActivity.class));
        ViewPager pages = guide.findViewById(R.id.mViewpager);
        assertEquals(3, pages.getAdapter().getCount());
        LinearLayout dots = guide.findViewById(R.id.mLl);
        View start = guide.findViewById(R.id.mButton);
        // The start button stays hidden until the last of the three pages.
        assertEquals(View.GONE, start.getVisibility());
        // Tapping the third dot (index 2) jumps the pager straight to the last page, which reveals
        // the start button.
        AppDriver.click(dots.getChildAt(2));
        assertEquals(2, pages.getCurrentItem());
        assertEquals(View.VISIBLE, start.getVisibility());
        AppDriver.click(start);
        assertTrue(guide.isFinishing());
        assertTrue(AppDriver.next(guide) instanceof LoginActivity);
    }

    @Test
    public void forcedOfflineUserLogsInAgainOrLeaves() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        // The chat service has put the user off line.
        LoginBusiness.logoutIM(null);
        AppDriver.waitFor(() -> TIMManager.getInstance().getLoginUser().isEmpty());
        // The dialog shows the message extra verbatim.
        Intent offline = new Intent(main, ForceOfflineActivity.class).putExtra("message", "您的账号已在其他设备登录");
        ForceOfflineActivity dialog = AppDriver.open(offline);
        assertEquals("您的账号已在其他设备登录", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        AppDriver.click(dialog.findViewById(R.id.btn_ok));
        AppDriver.waitFor(dialog::isFinishing);
        // Confirming logs the chat SDK back in under the account's chat identifier, not its phone.
        assertEquals("ts1001", TIMManager.getInstance().getLoginUser());

        // The same intent raises the dialog a second time, this time to test leaving.
        ForceOfflineActivity again = AppDriver.open(offline);
        AppDriver.click(again.findViewById(R.id.btn_cancel));
        AppDriver.waitFor(again::isFinishing);
        assertEquals("", TIMManager.getInstance().getLoginUser());
        Intent login = shadowOf(again).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Cancel logs out of chat and opens login with the task cleared, so no earlier screen
        // stays behind it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void fileDownloadServiceSavesTheFile() throws Exception {
        AppDriver.launcher();
        File folder = AppDriver.app().getExternalFilesDir("download");
        Intent download = new Intent(AppDriver.app(), FileDownloadService.class)
                .putExtra("save_path", folder.getPath())
                .putExtra("download_url", "http://api.example:8038/files/seed/door.png")
                .putExtra("file_name", "door.png");
        AppDriver.app().startService(download);
        // Robolectric only records the started service, so the test takes the recorded intent and
        // builds the service from it itself.
        Intent started = shadowOf((Application) AppDriver.app()).getNextStartedService();
        // startCommand(0, 1) passes no flags and a start id of 1.
        Robolectric.buildService(FileDownloadService.class, started).create().startCommand(0, 1);
        // The download completes asynchronously, and its completion toast is the signal to check
        // the file.
        AppDriver.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The saved bytes must equal the file the backend serves at that path.
        assertArrayEquals(BackendServer.start().store().files.get("/files/seed/door.png"),
                Files.readAllBytes(new File(folder, "door.png").toPath()));
    }
}
