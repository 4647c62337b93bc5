/*
 * Exercises the JavaScript bridge that WebActivity gives the factory pages. Each test opens the
 * pages already logged in with Lan.factoryPages, invokes a bridge method by interface and method
 * name with Lan.call, and answers any chooser or started activity through Robolectric's shadows.
 * It then reads either the last javascript: URL the page evaluated or the backend store and files.
 * Pictures and videos come back to the page as callbacks, video submits are uploaded and compared
 * byte for byte, downloads land in app storage, and MES logout clears the token on both sides.
 */
package com.hyphenate.menchuangmaster.lan;

import android.content.Intent;
import android.util.Base64;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.StoragePaths;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.ui.LoginActivity;
import com.hyphenate.menchuangmaster.ui.WebActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The factory pages calling the app through WebActivity's bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest extends AppTest {

    /**
     * Returns the last script the app ran on the page, such as javascript:CameraCallBack({...});
     * callers poll it with waitFor where the answer can arrive after the call returns.
     */
    private static String script(WebActivity web) {
        return Lan.page(web.mWebView).getLastEvaluatedJavascript();
    }

    @Test
    public void pictureFromTheAlbumGoesBackToThePage() {
        WebActivity web = Lan.factoryPages("m3demo", false);
        Lan.call(web.mWebView, "Camera", "OpenPhotograph", "");
        Lan.choose("相册");
        // The 相册 (album) choice starts a picker, whose result is answered with a 40 × 30 PNG.
        Intent picker = shadowOf(web).getNextStartedActivity();
        shadowOf(web).receiveResult(picker, WebActivity.RESULT_OK, Lan.picked(Lan.picture("pick.png", 40, 30), "image/png"));
        AppDriver.waitFor(() -> script(web).startsWith("javascript:CameraCallBack("));
        // Strips the "javascript:CameraCallBack(" prefix and the closing parenthesis, leaving the
        // JSON argument.
        String json = script(web).substring("javascript:CameraCallBack(".length(), script(web).length() - 1);
        JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
        assertEquals(1, answer.get("isImage").getAsInt());
        // isImage is 1 for a picture, and Picture holds it in Base64; decoding it back to 40 × 30
        // shows the picture reached the page at its own size.
        byte[] image = Base64.decode(answer.get("Picture").getAsString(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
    }

    /** A video file of the given length ending in the given byte, as the camera would leave it. */
    private static File video(String name, int length, int last) throws Exception {
        File video = new File(AppDriver.app().getCacheDir(), name);
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            file.setLength(length);
            file.seek(length - 1);
            file.write(last);
        }
        return video;
    }

    @Test
    public void videosOfOneSubmitAreUploadedInChunksToTheMesSystem() throws Exception {
        WebActivity web = Lan.factoryPages("mesdemo", true);
        // The files are 716800 and 5243880 bytes long, and each ends in its own byte, so a
        // cut-short or swapped upload fails the byte comparison below.
        File[] videos = {video("first.mp4", 700 * 1024, 5), video("check.mp4", 5 * 1024 * 1024 + 1000, 7)};
        for (File video : videos) {
            Lan.call(web.mWebView, "Camera", "OpenPhotograph", "");
            Lan.choose("视频");
            Intent camera = shadowOf(web).getNextStartedActivity();
            shadowOf(web).receiveResult(camera, WebActivity.RESULT_OK, Lan.picked(video, "video/mp4"));
            // Checked without waiting: the VedioChecked callback is already the last script when
            // the result has been delivered.
            assertTrue(script(web), script(web).startsWith("javascript:VedioChecked("));
        }

        // Shared start of each submit entry: InterfaceAddress is itself a JSON string holding
        // VUE_APP_proUrl, hence the doubled escaping.
        String video = "{\"InterfaceAddress\":\"{\\\"VUE_APP_proUrl\\\":\\\"./mes\\\"}\",\"createBy\":\"mesdemo\",\"remark\":\"\",";
        Lan.call(web.mWebView, "Camera", "SubbmitVideo", "[" + video + "\"fileName\":\"开箱视频\",\"qcControlName\":\"包装\",\"qcHeadID\":\"87\"},"
                + video + "\"fileName\":\"检验视频\",\"qcControlName\":\"外观\",\"qcHeadID\":\"88\"}]");
        // The page hears VideoUploadFinished only once, after the uploads of both entries.
        AppDriver.waitFor(() -> "javascript:VideoUploadFinished()".equals(script(web)));
        assertEquals(2, BackendServer.start().store().videoUploads.size());
        // Each upload is expected as name, control, head id and chunk count in submit order: 1
        // chunk for the 716800-byte file and 2 for the 5243880-byte one.
        String[] expected = {"开箱视频 包装 87 1", "检验视频 外观 88 2"};
        for (int i = 0; i < 2; i++) {
            JsonObject upload = BackendServer.start().store().videoUploads.get(i);
            assertEquals(expected[i], upload.get("fileName").getAsString() + " " + upload.get("qcControlName").getAsString()
                    + " " + upload.get("qcHeadID").getAsString() + " " + upload.get("chunks").getAsString());
            // The upload's url is reduced to its path, which is the key the backend store keeps
            // the received bytes under.
            byte[] stored = BackendServer.start().store().files.get(new java.net.URL(upload.get("url").getAsString()).getPath());
            assertArrayEquals(Files.readAllBytes(videos[i].toPath()), stored);
        }
    }

    @Test
    public void fileIsDownloadedIntoTheAppsStorage() throws Exception {
        WebActivity web = Lan.factoryPages("m3demo", false);
        String url = "http://" + Lan.address() + "/files/seed/door.png";
        // DownloadFile takes the number that names the folder, the source URL and the file name.
        Lan.call(web.mWebView, "Download", "DownloadFile", "{\"number\":\"SO-1\",\"url\":\"" + url + "\",\"fileName\":\"door.png\"}");
        AppDriver.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The file lands under StoragePaths.storageDir as M3MES/<number>/<fileName>, here
        // M3MES/SO-1/door.png, holding the seeded bytes.
        File saved = new File(StoragePaths.storageDir + "/M3MES/SO-1/door.png");
        assertArrayEquals(BackendServer.start().store().files.get("/files/seed/door.png"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void soundsAndTheLoginAsThePageAsksForThem() {
        WebActivity web = Lan.factoryPages("m3demo", false);
        Lan.call(web.mWebView, "Sound", "Sound", "2");
        // soundPool is a private field of WebActivity, so it is read by reflection; sound 2 plays
        // R.raw.s03.
        ShadowSoundPool pool = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(web, "soundPool"));
        assertTrue(pool.wasResourcePlayed(R.raw.s03));
        // GetLoginName answers with the logged-in name and password as JSON.
        JsonObject login = JsonParser.parseString((String) Lan.call(web.mWebView, "FactorySetting", "GetLoginName", "")).getAsJsonObject();
        assertEquals("m3demo", login.get("name").getAsString());
        assertEquals("123456", login.get("pwd").getAsString());
        JsonObject device = JsonParser.parseString((String) Lan.call(web.mWebView, "FactorySetting", "GetLoginDeviceType")).getAsJsonObject();
        // For this M3 login, the device type reports AppSoftType 0.
        assertEquals(0, device.get("AppSoftType").getAsInt());
    }

    @Test
    public void mesLogoutEndsTheTokenAndGoesBackToLogin() {
        WebActivity web = Lan.factoryPages("mesdemo", true);
        assertEquals(1, BackendServer.start().store().mesTokens.size());
        // MESLogout ends the token on the backend, empties the stored token and starts
        // LoginActivity, all checked here without waiting.
        Lan.call(web.mWebView, "MESInfo", "MESLogout", "");
        Intent started = AppDriver.nextStarted(web);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(BackendServer.start().store().mesTokens.isEmpty());
        assertEquals("", PreferenceStore.getInstance().getMesToken());
    }
}
