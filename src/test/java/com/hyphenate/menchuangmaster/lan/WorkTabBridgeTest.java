/*
 * Checks the bridge that the work tab's web view offers the factory page after a phone-number
 * login. workTab logs in, switches MainActivity to tab 1 and keeps the activity and its web view
 * in fields, so it must run first in each test. Bridge calls go through Lan.call. Answers are read
 * from the last script the page evaluated, from PreferenceStore, from the backend store, or from
 * the work fragment's sound pool.
 */
package com.hyphenate.menchuangmaster.lan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.ui.CaptureActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The factory system's page in the work tab calling the app through WorkFragment's bridge. */
@RunWith(RobolectricTestRunner.class)
public class WorkTabBridgeTest extends AppTest {

    private MainActivity main;
    private WebView page;

    private void workTab() {
        main = AppDriver.login("13800000002", "123456", false);
        FactoryAccountTest.tab(main, 1);
        page = FactoryAccountTest.workTab(main).findViewById(R.id.web_view);
    }

    private String script() {
        return Lan.page(page).getLastEvaluatedJavascript();
    }

    @Test
    public void warehouseCredentialsAndSounds() {
        workTab();
        // The defaults are saved under the two ids 7 and 12 and then read back through a callback
        // the page names, here setWarehouse.
        Lan.call(page, "Camera", "SaveWarehouseDefault", "7", "12", "W01", "L03");
        Lan.call(page, "Camera", "GetWarehouseDefault", "7", "12", "setWarehouse");
        AppDriver.waitFor(() -> script() != null && script().startsWith("javascript:setWarehouse("));
        // The callback's argument is JSON carrying the warehouse and location codes.
        JsonObject warehouse = JsonParser.parseString(script().substring("javascript:setWarehouse(".length(), script().length() - 1)).getAsJsonObject();
        assertEquals("W01", warehouse.get("warehouseNCode").getAsString());
        assertEquals("L03", warehouse.get("locationNCode").getAsString());
        // Codes left empty read back empty.
        Lan.call(page, "Camera", "SaveWarehouseDefault", "7", "12", "", "");
        // The second save overwrites the codes with empty ones; polling for the empty
        // locationNCode waits for this newer answer and not for the earlier script still in place.
        Lan.call(page, "Camera", "GetWarehouseDefault", "7", "12", "setWarehouse");
        AppDriver.waitFor(() -> script().contains("\"locationNCode\":\"\""));

        // The page sends the new M3 name with the password in Base64; the app stores the password
        // decoded, and the backend's user record takes the new name.
        Lan.call(page, "UpdateUserMethod", "UpdateUserInfo", "m3b", Base64.encodeToString("123456".getBytes(), Base64.NO_WRAP));
        AppDriver.waitFor(() -> "m3b".equals(PreferenceStore.getInstance().getM3Name()));
        assertEquals("m3b", BackendServer.start().store().findTsUser("13800000002").get("M3Name").getAsString());
        assertEquals("123456", PreferenceStore.getInstance().getM3Password());

        Lan.call(page, "Sound", "Sound", "3");
        // The work tab is the fragment tagged "1", and its private soundPool is read by
        // reflection; sound 3 plays R.raw.errow.
        Fragment work = main.getSupportFragmentManager().findFragmentByTag("1");
        assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(work, "soundPool")).wasResourcePlayed(R.raw.errow));
    }

    @Test
    public void scannedCodeAndPictureGoBackToThePage() {
        workTab();
        // Camera permission is granted first, so that OpenCamera starts CaptureActivity.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Lan.call(page, "Camera", "OpenCamera", "ScanMark=1");
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", "SO-2024-001"));
        // The scan result extra becomes the ScanComplete argument and is in place as soon as the
        // result is delivered.
        assertEquals("javascript:ScanComplete(\"SO-2024-001\")", script());

        Lan.call(page, "Camera", "OpenPhotograph", "");
        Lan.choose("相册");
        Intent picker = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Lan.picked(Lan.picture("work.png", 24, 16), "image/png"));
        AppDriver.waitFor(() -> script().startsWith("javascript:CameraCallBack("));
        String json = script().substring("javascript:CameraCallBack(".length(), script().length() - 1);
        byte[] image = Base64.decode(JsonParser.parseString(json).getAsJsonObject().get("Picture").getAsString(), Base64.DEFAULT);
        // The picture reaches the page at its 24-pixel width.
        assertEquals(24, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
    }
}
