/*
 * Tests feed QR codes to three scan entry points and check what each code opens. The first is
 * ScanActivity, reached through its camera preview or through a picture picked from the album. The
 * second is CaptureActivity, opened by a factory page's Camera bridge, and the third is the
 * QrManager scanner started from the friends tab. Codes are drawn with the zbar QRUtils helper,
 * and frame paints one into a camera preview buffer. Person codes of the form
 * "personID<id>,<type>" lead to DetailsActivity with the id and type as extras; a code with no
 * type opens nothing.
 */
package com.hyphenate.menchuangmaster.devices;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.PhoneAlbum;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.CaptureActivity;
import com.hyphenate.menchuangmaster.ui.DetailsActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.ScanActivity;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.bertsir.zbar.QrManager;
import cn.bertsir.zbar.utils.QRUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Codes read by the camera screens, handed on to what the app opens with them. */
@RunWith(RobolectricTestRunner.class)
public class CodeScanTest extends AppTest {

    private static Bitmap qr(String text) {
        try {
            // Any checked failure becomes an AssertionError, so callers don't declare it. The logo
            // is null.
            return QRUtils.getInstance().createQRCodeAddLogo(text, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What the back camera's preview hands over (NV21, the grey plane first) with the code held in front of it. */
    private static byte[] frame(String text, Camera.Size size) {
        Bitmap code = qr(text);
        // An NV21 buffer holds a width by height luma plane plus half as many chroma bytes. A
        // 640x480 preview, for example, needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling with 0xFF makes the luma background white around the code.
        java.util.Arrays.fill(frame, (byte) 0xFF);
        // The code takes three quarters of the height and sits side/6 in from the top and left. At
        // a height of 480 that gives side 360 and an offset of 60, so rows 60 to 419 fit inside
        // the frame.
        int side = size.height * 3 / 4;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Each frame pixel samples the nearest bitmap pixel. The red channel serves as
                // brightness because the code is black and white.
                int pixel = code.getPixel(x * code.getWidth() / side, y * code.getHeight() / side);
                frame[(y + side / 6) * size.width + x + side / 6] = (byte) Color.red(pixel);
            }
        }
        return frame;
    }

    /** 扫一扫 from the home tab's "+" menu. */
    private static ScanActivity scanScreen(MainActivity home) {
        // The "+" button opens a popup whose tv_scan entry starts the scan screen.
        AppDriver.click(home.findViewById(R.id.btn_add_friend));
        AppDriver.click(shadowOf((Application) AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_scan));
        return AppDriver.next(home);
    }

    /** The user picks the picture in the album the scan screen opened. */
    private static void pick(ScanActivity scan, Bitmap picture) throws IOException {
        // The hash code in the name gives each picked picture its own cache file.
        File file = new File(AppDriver.app().getCacheDir(), "picked" + picture.hashCode() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppDriver.click(((LightTitleBar) scan.findViewById(R.id.titleBar)).rightText);
        // Taking the album intent lets the result be returned against it as if the user had picked
        // the file.
        Intent album = shadowOf(scan).getNextStartedActivity();
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().setData(PhoneAlbum.of(file)));
    }

    private static void assertCardOpened(ScanActivity scan, String id, String type) {
        // The card is started after the code has been decoded, so the test waits until any
        // activity has been started.
        AppDriver.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent card = shadowOf(scan).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(id, card.getStringExtra("TSUserID"));
        assertEquals(type, card.getStringExtra("type"));
    }

    @Test
    public void workersScanReadsAPersonsQrFromTheCameraAndFromTheAlbum() throws IOException {
        MainActivity home = AppDriver.login("13900000002", "123456", true);
        // Camera permission is granted before the scan screen opens its camera.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Any media the scan screen plays gets a 200 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ScanActivity scan = scanScreen(home);
        SurfaceView preview = scan.findViewById(R.id.surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake surface never calls its callbacks by itself. Calling surfaceCreated lets the
        // screen open the camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The opened camera is read from the cameraManager field so its preview callback can be
        // fired with a frame of the right size.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "cameraManager"), "camera");
        shadowOf(camera).invokePreviewCallback(frame("personID2001,1", camera.getParameters().getPreviewSize()));
        assertCardOpened(scan, "2001", "1");

        ScanActivity again = scanScreen(home);
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A plain white picture holds no code and yields the "无法识别该二维码" toast.
        blank.eraseColor(Color.WHITE);
        pick(again, blank);
        AppDriver.waitFor(() -> "无法识别该二维码".equals(ShadowToast.getTextOfLatestToast()));
        // A person's code without its type opens nothing.
        pick(again, qr("personID1001"));
        AppDriver.waitFor(() -> "Scan failed!".equals(ShadowToast.getTextOfLatestToast()));
        // With type 0 the same person's code opens their card.
        pick(again, qr("personID1001,0"));
        assertCardOpened(again, "1001", "0");
    }

    @Test
    public void codePickedFromTheAlbumGoesBackToThePage() throws IOException {
        WebActivity web = Devices.factoryPages();
        // The page's Camera bridge call with "ScanMark=1" starts CaptureActivity rather than
        // decoding anything itself.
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
        // The album is opened with ACTION_OPEN_DOCUMENT, and a file URI is returned to it below.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.getAction());
        shadowOf(capture).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Capture finishes on its own once the picked code is decoded, leaving RESULT_OK and a
        // result intent.
        AppDriver.waitFor(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // That result is handed back to the page's screen, which runs ScanComplete with the
        // decoded text.
        shadowOf(web).receiveResult(started, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("javascript:ScanComplete(\"SO-2024-0815\")", Devices.script(web));
    }

    @Test
    public void personsQrFromTheFriendsTabOpensTheirCard() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Child 3 of the bottom bar opens the tab whose fragment carries the tag "3".
        AppDriver.click(((ViewGroup) main.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(3));
        TitleBar titleBar = main.getSupportFragmentManager().findFragmentByTag("3").getView().findViewById(R.id.titleBar);
        AppDriver.click(titleBar.rightImage);
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        AppDriver.click(menu.getContentView().findViewById(R.id.scan));
        // The scan menu entry starts QrManager scanning, so scan can be fed a bitmap directly.
        assertTrue(QrManager.getInstance().isScanning());

        QrManager.getInstance().scan(qr("personID2001,1"));
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("2001", card.getStringExtra("TSUserID"));
        assertEquals("1", card.getStringExtra("type"));
        // Cards opened this way also carry "scan" as their "from" extra.
        assertEquals("scan", card.getStringExtra("from"));
    }
}
