/*
 * Checks the profile tab and the screens it opens. The worker's rows are checked for visibility
 * and for the activity each one starts. Personal info is checked by uploading a gallery avatar,
 * changing the sex and having an avatar refused. The nickname editor is run and its result fed
 * back by hand. The QR card's image is decoded with ZXing. Each change is checked on the backend
 * store, on the chat profile and on the screens, and the local preference store is checked for the
 * avatar.
 */
package com.hyphenate.menchuangmaster.shell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.ui.BindStoresActivity;
import com.hyphenate.menchuangmaster.ui.EditActivity;
import com.hyphenate.menchuangmaster.ui.FeedBackActivity;
import com.hyphenate.menchuangmaster.ui.InformationActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.QRcodeActivity;
import com.hyphenate.menchuangmaster.ui.SettingActivity;
import com.hyphenate.menchuangmaster.ui.TaskListActivity;
import com.hyphenate.menchuangmaster.ui.TaskNoticeActivity;
import com.hyphenate.menchuangmaster.ui.WorryTaskActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.tencent.imsdk.TIMFriendGenderType;
import com.tencent.imsdk.TIMFriendshipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.Arrays;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile tab, personal info (avatar, sex), nickname editor, QR card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    /**
     * The worker flag selects the worker login, and the profile tab is opened before returning.
     */
    private static MainActivity profileTab(String phone, boolean worker) {
        MainActivity main = AppDriver.login(phone, "123456", worker);
        Shell.openTab(main, "我的");
        return main;
    }

    @Test
    public void workerRowsOpenTheirScreens() {
        MainActivity main = profileTab("13900000001", true);
        assertTrue(Shell.texts(main.findViewById(R.id.container_fragment)).containsAll(Arrays.asList("我的", "演示师傅", "13900000001")));
        // A worker's profile hides the staff row and the sample row.
        assertEquals(View.GONE, main.findViewById(R.id.my_staffMember).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_sample).getVisibility());
        int[] rows = {R.id.my_info, R.id.my_qr_code, R.id.my_feedback, R.id.my_setting, R.id.my_bindShop, R.id.my_worry_task,
                R.id.my_staff_notice, R.id.my_task_list};
        Class<?>[] screens = {InformationActivity.class, QRcodeActivity.class, FeedBackActivity.class, SettingActivity.class,
                BindStoresActivity.class, WorryTaskActivity.class, TaskNoticeActivity.class, TaskListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            View row = main.findViewById(rows[i]);
            assertEquals(View.VISIBLE, row.getVisibility());
            AppDriver.click(row);
            // getNextStartedActivity consumes the started intents in order, so each click is
            // matched against its own intent only.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void avatarFromTheGalleryAndSexReachTheServerAndTheChatProfile() throws Exception {
        Pictures.allow();
        MainActivity main = profileTab("13800000001", false);
        AppDriver.click(main.findViewById(R.id.my_info));
        InformationActivity info = AppDriver.next(main);
        assertEquals("13800000001", ((TextView) info.findViewById(R.id.tv_personal_phone)).getText().toString());

        AppDriver.click(info.findViewById(R.id.rl_personal_img));
        // Item 1 of the photo dialog takes the gallery path, which answers under request code 188.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Pictures.answer(info, 188, Pictures.photo(64, 48, 0xff2266aa));
        Store store = BackendServer.start().store();
        // The upload runs asynchronously; the test waits until the server's record has an avatar
        // URL.
        AppDriver.waitFor(() -> !Store.s(store.tsUser("1001"), "TSUserAvatar").isEmpty());
        String avatar = Store.s(store.tsUser("1001"), "TSUserAvatar");
        Bitmap uploaded = BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(store.files.get(URI.create(avatar).getPath())));
        // Unlike the feedback pictures, the avatar is stored at full size: 64×48 in, 64×48 out.
        assertEquals(64, uploaded.getWidth());
        assertEquals(48, uploaded.getHeight());
        // The same URL must reach the local preference store and the chat profile of "ts1001".
        AppDriver.waitFor(() -> avatar.equals(PreferenceStore.getInstance().getImage()));
        assertEquals(avatar, TIMFriendshipManager.getInstance().getProfile("ts1001").getFaceUrl());

        AppDriver.click(info.findViewById(R.id.rl_personal_sex));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TextView sex = info.findViewById(R.id.tv_personal_sex);
        AppDriver.waitFor(() -> sex.getText().toString().equals("女"));
        // Item 1 of the sex dialog is "女" (female), which the server stores as "1"; the avatar
        // must be left as it was.
        assertEquals("1", Store.s(store.tsUser("1001"), "TSUserSex"));
        assertEquals(avatar, Store.s(store.tsUser("1001"), "TSUserAvatar"));
        assertEquals(TIMFriendGenderType.Female, TIMFriendshipManager.getInstance().getProfile("ts1001").getGender());

        // The server refuses the next avatar: the upload dialog closes.
        store.tsUser("1001").addProperty("TSUserID", "1001-gone");
        // After TSUserID is changed, the server no longer finds user 1001; the upload ends with
        // "用户不存在" and the "uploadImage" dialog fragment is removed.
        AppDriver.click(info.findViewById(R.id.rl_personal_img));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Pictures.answer(info, 188, Pictures.photo(32, 32, 0xffaa2266));
        AppDriver.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.waitFor(() -> info.getSupportFragmentManager().findFragmentByTag("uploadImage") == null);
    }

    @Test
    public void nicknameEditedReachesTheServerTheChatProfileAndTheScreens() {
        MainActivity main = profileTab("13900000002", true);
        AppDriver.click(main.findViewById(R.id.my_info));
        InformationActivity info = AppDriver.next(main);
        AppDriver.click(info.findViewById(R.id.rl_personal_name));
        // The nickname editor is started for a result under request code 216; the test opens it
        // from that intent itself.
        ShadowActivity.IntentForResult editing = Shell.startedFor(info, 216);
        EditActivity edit = AppDriver.open(editing.intent);
        LightTitleBar bar = edit.findViewById(R.id.title_bar);
        assertEquals("更改昵称", bar.titleText.getText().toString());
        EditText field = edit.findViewById(R.id.et_mark_friend);
        // The field is prefilled with the current nickname.
        assertEquals("李师傅", field.getText().toString());
        field.setText("王师傅");
        AppDriver.click(bar.rightText);
        AppDriver.waitFor(edit::isFinishing);
        assertEquals("王师傅", Store.s(BackendServer.start().store().workUser("2002"), "WorkUserName"));
        // A saved nickname reaches both the server's work-user record and the chat profile of
        // "wk2002".
        assertEquals("王师傅", TIMFriendshipManager.getInstance().getProfile("wk2002").getNickName());

        // The editor's result is delivered back to the info screen by hand; only then do the info
        // screen and the profile tab show the new name.
        shadowOf(info).receiveResult(editing.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("王师傅", ((TextView) info.findViewById(R.id.tv_personal_name)).getText().toString());
        assertEquals("王师傅", ((TextView) main.findViewById(R.id.my_name)).getText().toString());
    }

    @Test
    public void qrCardCarriesTheUserAndAppType() throws Exception {
        MainActivity main = profileTab("13800000001", false);
        AppDriver.click(main.findViewById(R.id.my_qr_code));
        QRcodeActivity card = AppDriver.next(main);
        assertEquals("演示店长", ((TextView) card.findViewById(R.id.tv_personal_name)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // The pixels are copied out as ARGB ints, the input RGBLuminanceSource expects, before
        // ZXing decodes the code.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The payload must equal this string exactly, and it includes the dealer's user ID 1001.
        assertEquals("personID1001,0", text);
    }
}
