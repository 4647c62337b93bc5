package com.hyphenate.menchuangmaster.devices;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.CaptureActivity;
import com.hyphenate.menchuangmaster.ui.DetailsActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.hyphenate.menchuangmaster.widget.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.bertsir.zbar.QrManager;
import cn.bertsir.zbar.utils.QRUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H3: codes read by the camera screens, handed on to what the app opens with them. */
@RunWith(RobolectricTestRunner.class)
public class CodeScanTest extends AppTest {

    private static Bitmap qr(String text) {
        try {
            return QRUtils.getInstance().createQRCodeAddLogo(text, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void codePickedFromTheAlbumGoesBackToThePage() throws IOException {
        WebActivity web = Devices.factoryPages();
        Devices.call(web, "Camera", "OpenCamera", "ScanMark=1");
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        CaptureActivity capture = AppDriver.open(started);

        File picture = new File(AppDriver.app().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            qr("SO-2024-0815").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppDriver.click(capture.findViewById(R.id.album_button));
        Intent album = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.getAction());
        shadowOf(capture).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppDriver.waitFor(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        shadowOf(web).receiveResult(started, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("javascript:ScanComplete(\"SO-2024-0815\")", Devices.script(web));
    }

    @Test
    public void personsQrFromTheFriendsTabOpensTheirCard() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppDriver.click(((ViewGroup) main.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(3));
        TitleBar titleBar = main.getSupportFragmentManager().findFragmentByTag("3").getView().findViewById(R.id.titleBar);
        AppDriver.click(titleBar.rightImage);
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        AppDriver.click(menu.getContentView().findViewById(R.id.scan));
        assertTrue(QrManager.getInstance().isScanning());

        QrManager.getInstance().scan(qr("personID2001,1"));
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("2001", card.getStringExtra("TSUserID"));
        assertEquals("1", card.getStringExtra("type"));
        assertEquals("scan", card.getStringExtra("from"));
    }
}
