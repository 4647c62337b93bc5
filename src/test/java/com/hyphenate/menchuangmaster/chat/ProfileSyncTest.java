/*
 * Drives the logged-in user's information screen through three edits: a nickname typed on the edit
 * screen, a gender picked from a list dialog, and an avatar returned from the picture picker.
 * After each edit it checks the value in three places: the screen's text, the backend's stored
 * user row, and the chat service profile of account ts1001. The row `me` is read from the store
 * only once. The later waits on it therefore pass only if the app's requests change that same
 * object.
 */
package com.hyphenate.menchuangmaster.chat;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.EditActivity;
import com.hyphenate.menchuangmaster.ui.InformationActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.TIMFriendGenderType;
import com.tencent.imsdk.TIMFriendshipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's nickname, gender and avatar, changed on his information screen, reach the server and the chat service. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest extends AppTest {

    @Test
    public void nicknameGenderAndAvatarReachServerAndChat() throws Exception {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(4);
        // Runs the queued switch to the fifth tab (index 4) before my_info is clicked.
        ShadowLooper.idleMainLooper();
        AppDriver.click(main.findViewById(R.id.my_info));
        InformationActivity info = AppDriver.next(main);
        JsonObject me = BackendServer.start().store().tsUser("1001");

        // nickname, through the edit screen
        AppDriver.click(info.findViewById(R.id.rl_personal_name));
        // Taken as an ActivityController rather than the activity, so the finished edit screen can
        // be handed to returnResult below.
        ActivityController<EditActivity> edit = ChatScreens.next(info);
        ((EditText) edit.get().findViewById(R.id.et_mark_friend)).setText("张店长");
        AppDriver.click(((LightTitleBar) edit.get().findViewById(R.id.title_bar)).rightText);
        // The edit screen's result is read from it afterwards, so the test first waits until it
        // finishes.
        AppDriver.waitFor(() -> edit.get().isFinishing());
        // Gives info the edit screen's result for the request info started; the nickname label is
        // asserted right after it.
        ChatScreens.returnResult(info, shadowOf(info).getNextStartedActivityForResult().intent, edit.get());
        assertEquals("张店长", ((TextView) info.findViewById(R.id.tv_personal_name)).getText().toString());
        assertEquals("张店长", me.get("TSUserName").getAsString());
        assertEquals("张店长", TIMFriendshipManager.getInstance().getProfile("ts1001").getNickName());

        // gender, from the dialog
        AppDriver.click(info.findViewById(R.id.rl_personal_sex));
        // Picks the dialog's second entry (index 1). The asserts below expect it to become sex "1"
        // on the backend and Female on the chat profile.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppDriver.waitFor(() -> ((TextView) info.findViewById(R.id.tv_personal_sex)).getText().toString().equals("女"));
        assertEquals("1", me.get("TSUserSex").getAsString());
        assertEquals(TIMFriendGenderType.Female, TIMFriendshipManager.getInstance().getProfile("ts1001").getGender());

        // avatar, picked from the gallery
        File picture = new File(AppDriver.app().getCacheDir(), "me.png");
        // Writes a real 20×20 PNG into the cache dir, so the picked media points at a file that
        // exists.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppDriver.click(info.findViewById(R.id.rl_personal_img));
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // The second item of this dialog starts the picker. Its request intent is answered by the
        // receiveResult below.
        shadowOf(choose).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        LocalMedia media = new LocalMedia();
        media.setRealPath(picture.getPath());
        // Both the real path and the path point at the same file.
        media.setPath(picture.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Hands info an OK result holding the one picked image, packed into an intent the way
        // PictureSelector packs it.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, InformationActivity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // The stored avatar is empty until the upload's answer changes the row. Only after that is
        // the chat profile compared with it.
        AppDriver.waitFor(() -> !me.get("TSUserAvatar").getAsString().isEmpty());
        AppDriver.waitFor(() -> TIMFriendshipManager.getInstance().getProfile("ts1001").getFaceUrl().equals(me.get("TSUserAvatar").getAsString()));
        assertTrue(me.get("TSUserAvatar").getAsString().startsWith("http://"));
    }
}
