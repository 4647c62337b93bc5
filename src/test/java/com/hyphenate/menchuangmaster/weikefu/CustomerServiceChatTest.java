/*
 * Tests the customer-service tab and chat screen from login onward, with the backend and the push
 * service driven by the test. Customer messages are built from the backend store and delivered to
 * the app as pass-through pushes. Results are checked in the conversation list, the chat rows, the
 * client's local store (MainActivity.weiKefuClient) and the backend's csMessages and files. Before
 * each test the static state of the list fragment and chat activity is reset, because static
 * fields outlive a test in the shared JVM. openChat and row are the shared steps: one opens a
 * conversation from the tab, the other reads a chat row once the list has laid out new rows.
 */
package com.hyphenate.menchuangmaster.weikefu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.PhoneAlbum;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import server.BackendServer;
import server.Store;

import static com.hyphenate.menchuangmaster.weikefu.CustomerService.CUSTOMER;
import static com.hyphenate.menchuangmaster.weikefu.CustomerService.OPEN_ID;
import static com.hyphenate.menchuangmaster.weikefu.CustomerService.customerMessage;
import static com.hyphenate.menchuangmaster.weikefu.CustomerService.openTab;
import static com.hyphenate.menchuangmaster.weikefu.CustomerService.passThrough;
import static com.hyphenate.menchuangmaster.weikefu.CustomerService.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer-service tab (ChatListFragment) and customer-service chat (WeikefuchatActivity), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceChatTest extends AppTest {

    @Before
    public void freshProcess() {
        // Resets the static fields of ChatListFragment and WeikefuchatActivity to their declared
        // starting values. Without this, an earlier test's conversation list or open chat would
        // carry into this one.
        CustomerService.freshProcess();
    }

    /** The dealer's main screen with the customer's message in, and the chat opened from the 微客服 tab. */
    private static WeikefuchatActivity openChat(String text) {
        // Here the tab is opened before the message arrives; pushedMessageIsListedUnreadAndOpened
        // covers the opposite order.
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        openTab(main, "微客服");
        passThrough(customerMessage(text));
        // Position 0 is the only conversation, and clicking it starts the chat activity.
        shadowOf((ListView) main.findViewById(R.id.list_conversations)).performItemClick(0);
        return AppDriver.next(main);
    }

    /** The row at this position as the list shows it (scrolled to the end as new rows come). */
    private static View row(ListView rows, int position) {
        // Idling first lets the list lay out rows that were just added. getChildAt counts only
        // visible children, so the first visible position is subtracted. For example, with four
        // rows and the first visible at position 1, position 3 is child 2.
        ShadowLooper.idleMainLooper();
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    @Test
    public void pushedMessageIsListedUnreadAndOpened() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        // The first message comes before the tab has ever been shown.
        passThrough(customerMessage("你好，想问下价格"));
        openTab(main, "微客服");
        ListView list = main.findViewById(R.id.list_conversations);
        // Even though it was pushed before the tab existed, the message appears once the tab
        // opens. It shows as one conversation with the customer's name and text, and the unread
        // mark is visible.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of(CUSTOMER, "你好，想问下价格")));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.wx_type_mark).getVisibility());

        // A second message from the same customer updates that conversation instead of adding one.
        // The single entry now shows the newest text.
        passThrough(customerMessage("有现货吗"));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getChildAt(0)).contains("有现货吗"));

        shadowOf(list).performItemClick(0);
        WeikefuchatActivity chat = AppDriver.next(main);
        assertEquals(CUSTOMER, ((com.hyphenate.menchuangmaster.widget.LightTitleBar) chat.findViewById(R.id.ll_Tltleboll_)).titleText.getText().toString());
        ListView rows = chat.findViewById(R.id.chat_list_view);
        // The chat shows both messages received so far, in the order they arrived.
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(texts(rows.getChildAt(0)).contains("你好，想问下价格"));
        assertTrue(texts(rows.getChildAt(1)).contains("有现货吗"));

        // Opened: read, and the conversation keeps its service address and last message id.
        ChatMessage stored = MainActivity.weiKefuClient.queryContacts().get(0);
        assertEquals("0", stored.getType());
        assertEquals("http://appsrv1.demo.example:8038/kf", stored.getVoiceUrl());
        Store store = BackendServer.start().store();
        // Each push adds to csMessages, so entry 1 is the second message, the newest one. Its
        // MsgID is what the stored conversation keeps as its extra.
        assertEquals(store.csMessages.get(1).get("MsgID").getAsString(), stored.getExtra());
    }

    @Test
    public void messagesOfOtherTypesAndTheirTimes() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        openTab(main, "微客服");
        passThrough(customerMessage("在吗"));
        // Each push overrides fields of the seeded message: sender type "1" with content type "4",
        // then content type "3", then two CreateTime values one hour apart.
        passThrough(customerMessage("已派师傅上门", "SenderType", "1", "ChatContentType", "4"));
        passThrough(customerMessage("http://appsrv1.demo.example:8038/kf/video.mp4", "ChatContentType", "3", "CreateTime", "2026-12-17 PM 15:10:05"));
        passThrough(customerMessage("到了吗", "CreateTime", "2026-12-17 PM 16:10:05"));
        // Another customer's last message (type 4) has no text for the list: a reused row shows none.
        passThrough(customerMessage("", "WXOpenID", "wx-openid-second", "Fromusername", "微信客户老王", "ChatContentType", "4"));
        ListView list = main.findViewById(R.id.list_conversations);
        // getView for position 1 is given position 0's row as its convertView. The assertion
        // therefore checks that a reused row's message text is emptied when the newer conversation
        // has none.
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("", ((TextView) reused.findViewById(R.id.message)).getText().toString());

        shadowOf(list).performItemClick(0);
        ListView rows = ((WeikefuchatActivity) AppDriver.next(main)).findViewById(R.id.chat_list_view);
        // The second customer's push goes to its own conversation, so the first conversation holds
        // its four messages.
        assertEquals(4, rows.getAdapter().getCount());
        // Types other than image and voice show as text, sent and received.
        assertTrue(texts(row(rows, 1)).contains("已派师傅上门"));
        // Content type "3" is shown as its plain content text.
        assertTrue(texts(row(rows, 2)).contains("http://appsrv1.demo.example:8038/kf/video.mp4"));
        // An hour later at the same second still shows its time.
        assertEquals(View.VISIBLE, row(rows, 3).findViewById(R.id.tv_time).getVisibility());
    }

    @Test
    public void conversationIsDeletedAfterConfirm() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        openTab(main, "微客服");
        passThrough(customerMessage("门什么时候装"));
        passThrough(customerMessage("窗户漏水", "WXOpenID", "wx-openid-second", "Fromusername", "微信客户老王"));
        ListView list = main.findViewById(R.id.list_conversations);
        assertEquals(2, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("delWeixinlistinfo")).getDialog();
        assertEquals("是否确定删除该聊天", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        AppDriver.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getChildAt(0)).contains("微信客户老王"));
        assertEquals(1, MainActivity.weiKefuClient.queryContacts().size());
        assertEquals("wx-openid-second", MainActivity.weiKefuClient.queryContacts().get(0).getMessageId());
    }

    @Test
    public void answersWithTextAndAlbumPicture() throws Exception {
        WeikefuchatActivity chat = openChat("请问铝合金窗多少钱一平");
        Store store = BackendServer.start().store();
        ListView rows = chat.findViewById(R.id.chat_list_view);

        EditText input = chat.findViewById(R.id.edit_text);
        input.setText("您好，888元一平");
        AppDriver.click(chat.findViewById(R.id.send));
        // The pushed message is csMessages entry 0, so the reply becomes entry 1 once it reaches
        // the backend.
        AppDriver.waitFor(() -> store.csMessages.size() == 2);
        JsonObject text = store.csMessages.get(1);
        assertEquals("您好，888元一平", text.get("ChatContent").getAsString());
        assertEquals("0", text.get("ChatContentType").getAsString());
        assertEquals(OPEN_ID, text.get("WXOpenID").getAsString());
        assertEquals(CUSTOMER, text.get("Fromusername").getAsString());
        // The reply carries the logged-in user's id, the open conversation's id and name, and
        // sender type "1". The input is cleared, and the reply appears as row 1.
        assertEquals("1001", text.get("LoginUserID").getAsString());
        assertEquals("801", text.get("DUID").getAsString());
        assertEquals("1", text.get("SenderType").getAsString());
        assertEquals("", input.getText().toString());
        assertTrue(texts(row(rows, 1)).contains("您好，888元一平"));

        // A picture of 700001 bytes from the album: three chunks, merged on the server.
        byte[] photo = new byte[700_001];
        // A fixed seed gives the same photo bytes on every run. They are compared byte for byte
        // with the file the server merged.
        new Random(7).nextBytes(photo);
        File file = new File(AppDriver.app().getCacheDir(), "window.jpg");
        CustomerService.write(file, photo);
        // Picking from the album needs the storage permission granted on the shadow application.
        shadowOf((Application) AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // "+" and the emoji button each open their panel and close it again on a second tap.
        for (int button : new int[]{R.id.more, R.id.face}) {
            AppDriver.click(chat.findViewById(button));
            AppDriver.click(chat.findViewById(button));
        }
        assertFalse(chat.findViewById(R.id.bottom_view).isShown() || chat.findViewById(R.id.emoji_panel).isShown());
        AppDriver.click(chat.findViewById(R.id.more));
        AppDriver.click(chat.findViewById(R.id.btn_picture));
        // The picture button starts an ACTION_PICK for a result. The test answers it with the
        // file's album URI, as if the user had chosen it.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PhoneAlbum.of(file)));
        AppDriver.waitFor(() -> store.csMessages.size() == 3);
        JsonObject picture = store.csMessages.get(2);
        assertEquals("1", picture.get("ChatContentType").getAsString());
        String url = picture.get("ChatContent").getAsString();
        assertTrue(url, url.endsWith(".jpg"));
        // The stored URL ends in .jpg, and the bytes the backend keeps under the URL's /files/
        // path equal the photo.
        assertArrayEquals(photo, store.files.get(url.substring(url.indexOf("/files/"))));
        // The picture is the third row and has an image view.
        assertEquals(3, rows.getAdapter().getCount());
        assertNotNull(row(rows, 2).findViewById(R.id.iv_history_image));
    }

    @Test
    public void pictureNotSentWhenUploadFails() throws Exception {
        WeikefuchatActivity chat = openChat("发张图看看");
        File file = new File(AppDriver.app().getCacheDir(), "door.jpg");
        CustomerService.write(file, new byte[]{1, 2, 3});
        shadowOf((Application) AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.click(chat.findViewById(R.id.more));
        AppDriver.click(chat.findViewById(R.id.btn_picture));
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Stopping the backend before the pick result arrives makes the upload fail.
        BackendServer.stop();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PhoneAlbum.of(file)));
        AppDriver.waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the chat rows and the local store still hold only the
        // customer's first message.
        assertEquals(1, ((ListView) chat.findViewById(R.id.chat_list_view)).getAdapter().getCount());
        assertEquals(1, MainActivity.weiKefuClient.queryMessagesByOpenId(OPEN_ID).size());

        // A picture no longer on the phone is not sent either.
        ShadowToast.reset();
        // Toasts are reset first, so the next wait needs a new failure toast. Here the URI points
        // to a file that was never written.
        AppDriver.click(chat.findViewById(R.id.btn_picture));
        pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PhoneAlbum.of(new File(AppDriver.app().getCacheDir(), "gone.jpg"))));
        AppDriver.waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendsVoiceAndPlaysReceivedVoice() throws Exception {
        WeikefuchatActivity chat = openChat("能发语音吗");
        Store store = BackendServer.start().store();
        ListView rows = chat.findViewById(R.id.chat_list_view);
        shadowOf((Application) AppDriver.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // Hold to talk for 3 s.
        AppDriver.click(chat.findViewById(R.id.voice));
        // A raw ACTION_DOWN on the voice sender starts the hold. speak writes the given bytes into
        // the recorder's output file. Idling three seconds of main-looper time before ACTION_UP is
        // what makes the row show a duration of 3".
        View talk = chat.findViewById(R.id.voice_sender);
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        byte[] sound = {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3, 4};
        CustomerService.speak(chat, sound);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // The voice is sent as content type "2", and the file the backend keeps under its URL
        // equals the spoken bytes.
        AppDriver.waitFor(() -> store.csMessages.size() == 2);
        JsonObject voice = store.csMessages.get(1);
        assertEquals("2", voice.get("ChatContentType").getAsString());
        String url = voice.get("ChatContent").getAsString();
        assertArrayEquals(sound, store.files.get(url.substring(url.indexOf("/files/"))));
        assertEquals("3\"", ((TextView) row(rows, 1).findViewById(R.id.tv_duration)).getText().toString());

        // The customer answers by voice while the chat is open.
        byte[] answer = {'#', '!', 'A', 'M', 'R', '\n', 9, 8, 7};
        // The answer file is placed in the backend store before the push, so the app can download
        // it when the voice message arrives.
        store.files.put("/files/chat/customer-voice-0001.amr", answer);
        passThrough(customerMessage("", "ChatContentType", "2", "ChatContent", "http://api.example:8038/files/chat/customer-voice-0001.amr"));
        assertEquals(3, rows.getAdapter().getCount());
        // This is the path the app is expected to save the download to. ShadowMediaPlayer needs
        // media info registered for a data source before it can play it, so it is added for that
        // path.
        File local = new File(Environment.getExternalStorageDirectory() + "/menchuangmaster/ts1001/voide/tomer-voice-0001.amr");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ImageView icon = row(rows, 2).findViewById(R.id.iv_voice);
        AppDriver.click(icon);
        // Playback is confirmed three ways: the icon's AnimationDrawable is running, the
        // downloaded bytes are on disk, and VoicePlayer's static player field, read by reflection,
        // is in the STARTED state.
        AppDriver.waitFor(() -> icon.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) icon.getDrawable()).isRunning());
        assertArrayEquals(answer, Files.readAllBytes(local.toPath()));
        java.lang.reflect.Field player = VoicePlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) player.get(null)).getState());
    }
}
