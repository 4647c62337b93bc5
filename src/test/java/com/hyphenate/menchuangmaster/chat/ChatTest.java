/*
 * Drives the chat screen end to end under Robolectric. Each test logs in as the dealer's user
 * 13800000001 through ChatScreens.friendsTab and has a Peer send into the C2C conversation with
 * "ts1001", so that a row titled with the peer's name is on the list. The test then opens that
 * row, acts on the screen, and checks two things: the rows the list draws, and what the peer reads
 * back through lastMessages. The touch, longPress and frame helpers feed synthetic events and
 * advance the main looper, so that posted work and timers run before each assertion.
 */
package com.hyphenate.menchuangmaster.chat;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.ChatActivity;
import com.hyphenate.menchuangmaster.ui.ImagePreviewActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen between two users, through the chat service. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {

    /**
     * Reads LightTitleBar's titleText field directly; the typing test expects this text to change
     * from the peer's name to the typing string and back.
     */
    private static String title(ChatActivity chat) {
        return ((LightTitleBar) chat.findViewById(R.id.title)).titleText.getText().toString();
    }

    /**
     * The newest message sits at the adapter's last position, and ChatScreens.row has the adapter
     * draw it fresh, so this works even when the row is scrolled off screen; a list with no rows
     * would ask for position -1.
     */
    private static View lastRow(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.list);
        return ChatScreens.row(list, list.getCount() - 1);
    }

    /**
     * Overwrites any cache file of the same name and returns it, so a test can hand the path to a
     * message or a picker result.
     */
    private static File file(String name, byte[] bytes) throws IOException {
        File file = new File(AppDriver.app().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void twoUsersExchangeText() {
        MainActivity main = ChatScreens.friendsTab("13800000001", false);
        // The peer's first message creates the conversation, so openConversation can find it by
        // the display name "老李"; ts1001 is the receiver in every test that logs in with
        // 13800000001.
        Peer peer = new Peer("chat-text-peer", "老李");
        peer.sendText(TIMConversationType.C2C, "ts1001", "门到了吗");

        ChatActivity chat = ChatScreens.openConversation(main, "老李").get();
        assertEquals("老李", title(chat));
        assertEquals("门到了吗", ChatScreens.bubbleText(lastRow(chat)));

        View send = chat.findViewById(R.id.send);
        // The send button stays GONE while the input is empty; setText fires the screen's text
        // listener, which shows it.
        assertEquals("no send button for an empty text", View.GONE, send.getVisibility());
        ((EditText) chat.findViewById(R.id.edit_text)).setText("到了，明天安装");
        assertEquals(View.VISIBLE, send.getVisibility());
        AppDriver.click(send);

        // The cleared input and the new last row show the local result; the peer's side, read
        // next, shows that the text really went through the chat service.
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_text)).getText().toString());
        assertEquals("到了，明天安装", ChatScreens.bubbleText(lastRow(chat)));
        // lastMessages with a count of 1 returns only the newest message of the peer's
        // conversation with ts1001.
        List<TIMMessage> theirs = peer.lastMessages(TIMConversationType.C2C, "ts1001", 1);
        assertEquals("到了，明天安装", ((TIMTextElem) theirs.get(0).getElement(0)).getText());
    }

    @Test
    public void voiceRecordedSentAndPlayed() throws Exception {
        MainActivity main = ChatScreens.friendsTab("13800000001", false);
        Peer peer = new Peer("chat-voice-peer", "小赵");
        byte[] theirVoice = {1, 2, 3, 4, 5};
        // The number 2 given to VoiceMessage is what the bubble later shows as "2’"; the five
        // bytes are only the payload.
        peer.send(TIMConversationType.C2C, "ts1001", new VoiceMessage(2, file("their.amr", theirVoice).getPath()).getMessage());
        ChatActivity chat = ChatScreens.openConversation(main, "小赵").get();

        // playback: the bubble fetches the sound and plays it, its icon animating
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ViewGroup bubble = lastRow(chat).findViewById(R.id.left_container);
        assertEquals("2’", ChatScreens.bubbleText(lastRow(chat)));
        // The media info provider set above gives every data source a length of 2000 ms and no
        // preparation delay, so the shadow player can prepare and start once the bubble is
        // clicked.
        bubble.performClick();
        ShadowLooper.idleMainLooper();
        // The speaker icon is the first child of the bubble's first child; its background
        // AnimationDrawable runs only while the sound plays.
        ImageView icon = (ImageView) ((ViewGroup) bubble.getChildAt(0)).getChildAt(0);
        assertTrue("playing", ((AnimationDrawable) icon.getBackground()).isRunning());

        // recording: hold the button 3 s (the microphone writes the file meanwhile), release
        shadowOf((android.app.Application) AppDriver.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // RECORD_AUDIO is granted first; the voice button swaps the text input for the
        // hold-to-talk view that is checked next.
        AppDriver.click(chat.findViewById(R.id.voice));
        View hold = chat.findViewById(R.id.voice_sender);
        assertEquals(View.VISIBLE, hold.getVisibility());
        touch(hold, MotionEvent.ACTION_DOWN);
        byte[] myVoice = {9, 8, 7, 6};
        // The bytes are written after ACTION_DOWN, into the recorder's current file, so the upload
        // made on release carries exactly myVoice.
        Files.write(new File(recordingPath(chat)).toPath(), myVoice);
        // Advancing the main looper's clock by 3 s is what makes the recording last 3 seconds,
        // giving the "3’" label and a duration of 3 on the peer's sound element.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(hold, MotionEvent.ACTION_UP);

        assertEquals("3’", ChatScreens.bubbleText(lastRow(chat)));
        TIMSoundElem sound = (TIMSoundElem) peer.lastMessages(TIMConversationType.C2C, "ts1001", 1).get(0).getElement(0);
        assertEquals(3, sound.getDuration());
        File heard = new File(AppDriver.app().getCacheDir(), "heard.amr");
        // Downloads the peer's copy with no callback; idling the looper lets the transfer finish
        // before the bytes are compared.
        sound.getSoundToFile(heard.getPath(), null);
        ShadowLooper.idleMainLooper();
        assertArrayEquals(myVoice, Files.readAllBytes(heard.toPath()));

        // a press shorter than a second is dropped
        touch(hold, MotionEvent.ACTION_DOWN);
        // Down and up with no clock advance in between lasts under a second, so only the
        // message_too_short toast appears.
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals(chat.getString(R.string.message_too_short), ShadowToast.getTextOfLatestToast());
        // The peer's newest element is still the earlier sound, which shows that the short press
        // sent nothing.
        assertEquals(sound, peer.lastMessages(TIMConversationType.C2C, "ts1001", 1).get(0).getElement(0));
    }

    /**
     * Uses the same down time and event time, the point (10, 10) and no meta state; idling
     * afterwards lets the view's handlers and posted runnables run.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The file the chat screen's recorder writes to (the microphone is played by the test). */
    private static String recordingPath(ChatActivity chat) throws ReflectiveOperationException {
        // Reads the private field voiceRecorder by reflection, so renaming or retyping that field
        // in ChatActivity breaks this test.
        java.lang.reflect.Field recorder = ChatActivity.class.getDeclaredField("voiceRecorder");
        recorder.setAccessible(true);
        return ((com.hyphenate.menchuangmaster.utils.VoiceRecorder) recorder.get(chat)).getFilePath();
    }

    @Test
    public void galleryImageThroughPreviewAndFilesUpTo10MB() throws Exception {
        MainActivity main = ChatScreens.friendsTab("13800000001", false);
        Peer peer = new Peer("chat-image-peer", "小孙");
        peer.sendText(TIMConversationType.C2C, "ts1001", "发张照片看看");
        ChatActivity chat = ChatScreens.openConversation(main, "小孙").get();
        // WRITE_EXTERNAL_STORAGE is granted before the picker buttons are tapped.
        shadowOf((android.app.Application) AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        File photo = new File(AppDriver.app().getCacheDir(), "door.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40×30 PNG is written so that the picked file can be decoded as an image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppDriver.click(chat.findViewById(R.id.more));
        AppDriver.click(chat.findViewById(R.id.btn_picture));
        Intent pick = ChatScreens.answer(chat, ChatActivity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Peeks without consuming the preview intent, because ChatScreens.next consumes it and
        // returnResult still needs the intent the result answers.
        Intent previewIntent = shadowOf(chat).peekNextStartedActivity();
        ActivityController<ImagePreviewActivity> preview = ChatScreens.next(chat);
        // The preview's right title text confirms; its result code and intent are then handed back
        // to the chat screen.
        AppDriver.click(((LightTitleBar) preview.get().findViewById(R.id.title)).rightText);
        ChatScreens.returnResult(chat, previewIntent, preview.get());

        assertEquals(View.VISIBLE, ((ViewGroup) lastRow(chat).findViewById(R.id.right_bubble)).getChildAt(0).getVisibility());
        TIMMessage theirs = peer.lastMessages(TIMConversationType.C2C, "ts1001", 1).get(0);
        // The peer's image element carries the same local path as the picked file.
        assertEquals(photo.getPath(), ((TIMImageElem) theirs.getElement(0)).getPath());

        // a file over 10 MB is refused
        File big = new File(AppDriver.app().getCacheDir(), "big.zip");
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            // 10 × 1024 × 1024 + 1 = 10485761 bytes, one byte over 10 MiB; setLength sizes the
            // file without writing its data.
            out.setLength(10 * 1024 * 1024 + 1);
        }
        AppDriver.click(chat.findViewById(R.id.btn_file));
        ChatScreens.answer(chat, ChatActivity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        assertEquals(chat.getString(R.string.image_not_exceed_10M), ShadowToast.getTextOfLatestToast());
        // An unchanged unique id on the peer's newest message shows that the refused file sent
        // nothing.
        assertEquals(theirs.getMsgUniqueId(), peer.lastMessages(TIMConversationType.C2C, "ts1001", 1).get(0).getMsgUniqueId());

        // a smaller one goes
        AppDriver.click(chat.findViewById(R.id.btn_file));
        // 2048 bytes is under the limit; only the bubble's first line is compared, after a split
        // on "\n".
        ChatScreens.answer(chat, ChatActivity.RESULT_OK, new Intent().setData(Uri.fromFile(file("报价单.pdf", new byte[2048]))));
        assertEquals("[文件] 报价单.pdf", ChatScreens.bubbleText(lastRow(chat)).split("\n")[0]);
        TIMFileElem sent = (TIMFileElem) peer.lastMessages(TIMConversationType.C2C, "ts1001", 1).get(0).getElement(0);
        // The size the peer sees matches the bytes written.
        assertEquals(2048, sent.getFileSize());
    }

    @Test
    public void draftKeptWhenLeavingTheChat() {
        MainActivity main = ChatScreens.friendsTab("13800000001", false);
        Peer peer = new Peer("chat-draft-peer", "老周");
        peer.sendText(TIMConversationType.C2C, "ts1001", "尺寸发我");
        // The controller is kept so that ChatScreens.close can take the screen through pause, stop
        // and destroy.
        ActivityController<ChatActivity> chat = ChatScreens.openConversation(main, "老周");
        ((EditText) chat.get().findViewById(R.id.edit_text)).setText("宽1200高");
        // The back arrow finishes the chat; the list is read only after close has destroyed the
        // screen.
        AppDriver.click(((LightTitleBar) chat.get().findViewById(R.id.title)).leftImage);
        ChatScreens.close(chat);

        View row = ChatScreens.conversationRow(main, "老周");
        // The row shows the draft behind a "[草稿]" prefix, and reopening the chat puts the draft
        // back into the input.
        assertEquals("[草稿]宽1200高", ((TextView) row.findViewById(R.id.conversation_last_message)).getText().toString());
        ChatActivity again = ChatScreens.openConversation(main, "老周").get();
        assertEquals("宽1200高", ((EditText) again.findViewById(R.id.edit_text)).getText().toString());
    }

    @Test
    public void emojiKeyboardInsertsAndDeletes() {
        MainActivity main = ChatScreens.friendsTab("13800000001", false);
        Peer peer = new Peer("chat-emoji-peer", "阿强");
        peer.sendText(TIMConversationType.C2C, "ts1001", "[微笑]好的");
        ChatActivity chat = ChatScreens.openConversation(main, "阿强").get();
        TextView received = (TextView) ((ViewGroup) lastRow(chat).findViewById(R.id.left_container)).getChildAt(0);
        // "[微笑]" is four characters, and exactly one ImageSpan covers them, so the code is drawn
        // as a picture rather than as text.
        assertEquals(1, ((android.text.Spanned) received.getText()).getSpans(0, 4, android.text.style.ImageSpan.class).length);

        AppDriver.click(chat.findViewById(R.id.face));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.emoji_panel).getVisibility());
        // The pager's first child is the first page, a GridView of 28 cells.
        android.widget.GridView page = (android.widget.GridView) ((ViewGroup) chat.findViewById(R.id.emoji_pager)).getChildAt(0);
        assertEquals(28, page.getAdapter().getCount());
        String emoji = (String) page.getAdapter().getItem(0);
        // Cell 0 inserts its emoji string, which carries one ImageSpan.
        page.performItemClick(null, 0, 0);
        EditText input = chat.findViewById(R.id.edit_text);
        assertEquals(emoji, input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, emoji.length(), android.text.style.ImageSpan.class).length);

        // Cell 27 is the last of the 28; it removes the inserted code as a unit, so no bracket
        // characters are left behind.
        page.performItemClick(null, 27, 27);
        assertEquals("backspace takes the whole emoji", "", input.getText().toString());
    }

    @Test
    public void photoTakenAndSentThroughPreview() throws Exception {
        MainActivity main = ChatScreens.friendsTab("13800000001", false);
        Peer peer = new Peer("chat-photo-peer", "小钱");
        peer.sendText(TIMConversationType.C2C, "ts1001", "拍下现场");
        ChatActivity chat = ChatScreens.openConversation(main, "小钱").get();
        shadowOf((android.app.Application) AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.CaptureActivity";
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the capture intent resolve in
        // Robolectric's package manager.
        shadowOf(AppDriver.app().getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);

        AppDriver.click(chat.findViewById(R.id.more));
        AppDriver.click(chat.findViewById(R.id.btn_take_phone));
        Intent capture = shadowOf(chat).peekNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes the photo where it was asked to
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Writes a 30×40 JPEG through the content resolver to the EXTRA_OUTPUT URI that the screen
        // chose, as a camera app would.
        try (java.io.OutputStream out = AppDriver.app().getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result has no data intent; the photo is found at the output URI the chat screen
        // chose itself.
        ChatScreens.answer(chat, ChatActivity.RESULT_OK, null);

        Intent previewIntent = shadowOf(chat).peekNextStartedActivity();
        ActivityController<ImagePreviewActivity> preview = ChatScreens.next(chat);
        AppDriver.click(((LightTitleBar) preview.get().findViewById(R.id.title)).rightText);
        ChatScreens.returnResult(chat, previewIntent, preview.get());
        TIMImageElem photo = (TIMImageElem) peer.lastMessages(TIMConversationType.C2C, "ts1001", 1).get(0).getElement(0);
        // The sent image's path points to the non-empty file the camera step wrote.
        assertTrue(new File(photo.getPath()).length() > 0);
    }

    @Test
    public void locationSentThenRevokedAndAMessageDeleted() {
        MainActivity main = ChatScreens.friendsTab("13800000001", false);
        Peer peer = new Peer("chat-place-peer", "小吴");
        peer.sendText(TIMConversationType.C2C, "ts1001", "你在哪");
        ChatActivity chat = ChatScreens.openConversation(main, "小吴").get();
        // Location permission is granted before the map screen is opened.
        shadowOf((android.app.Application) AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        AppDriver.click(chat.findViewById(R.id.more));
        AppDriver.click(chat.findViewById(R.id.btn_dingwei));
        Intent mapIntent = shadowOf(chat).peekNextStartedActivity();
        // The map screen is started for a result; the address is typed and searched, and the right
        // title text confirms it.
        ActivityController<com.hyphenate.menchuangmaster.ui.BaiduMapActivity> map = ChatScreens.next(chat);
        ((EditText) map.get().findViewById(R.id.et_address)).setText("北京市朝阳区建国路88号");
        AppDriver.click(map.get().findViewById(R.id.tv_search));
        AppDriver.click(((LightTitleBar) map.get().findViewById(R.id.title_bar)).rightText);
        ChatScreens.returnResult(chat, mapIntent, map.get());
        // The bubble puts the address on the first line and the coordinates from the search on the
        // second, at four decimals.
        assertEquals("[位置] 北京市朝阳区建国路88号\n39.9087, 116.4605", ChatScreens.bubbleText(lastRow(chat)));
        TIMMessage sent = peer.lastMessages(TIMConversationType.C2C, "ts1001", 1).get(0);
        // The latitude the peer reads is compared within 1e-9.
        assertEquals(39.9087, ((com.tencent.imsdk.TIMLocationElem) sent.getElement(0)).getLatitude(), 1e-9);

        // long-press one's own message: 撤回
        ListView list = chat.findViewById(R.id.list);
        // The last row is one's own location message; its menu lists delete then revoke, so item 1
        // revokes.
        android.app.AlertDialog menu = longPress(list, list.getCount() - 1);
        assertEquals(Arrays.asList(chat.getString(R.string.action_delete), chat.getString(R.string.action_revoke)), items(menu));
        shadowOf(menu).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        // A revoked message turns into a notice row with a content text, and the peer's copy
        // reports HasRevoked.
        assertEquals("你撤回了一条消息", ((TextView) lastRow(chat).findViewById(R.id.content)).getText().toString());
        assertEquals(com.tencent.imsdk.TIMMessageStatus.HasRevoked, peer.lastMessages(TIMConversationType.C2C, "ts1001", 1).get(0).status());

        // long-press the peer's message: only 删除
        menu = longPress(list, list.getCount() - 2);
        assertEquals(Arrays.asList(chat.getString(R.string.action_delete)), items(menu));
        // Deleting the peer's "你在哪" leaves only the revoke notice, so the list counts 1 row.
        shadowOf(menu).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getCount());
        // The local conversation's last 5 messages hold no text element any more, so the delete
        // reached the SDK store.
        assertTrue(com.tencent.imsdk.TIMManager.getInstance().getConversation(TIMConversationType.C2C, "chat-place-peer")
                .getLastMsgs(5).stream().noneMatch(m -> m.getElement(0) instanceof TIMTextElem));
    }

    /** Lets a frame pass, so the list lays out what changed. */
    private static void frame() {
        // Advances the main looper's clock by 100 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A long press on a row of the chat; touching the list first closes an open panel under the input. */
    private static android.app.AlertDialog longPress(ListView list, int position) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Cancels the press right after it starts, so the touch reaches the list without ending as
        // a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        frame();
        // getChildAt takes an index among the attached children, so the first visible position is
        // subtracted; the position must be on screen.
        list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Collects the menu's items as strings, in display order, for comparison with the action
     * string resources.
     */
    private static List<String> items(android.app.AlertDialog menu) {
        List<String> items = new java.util.ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            items.add(menu.getListView().getAdapter().getItem(i).toString());
        }
        return items;
    }

    @Test
    public void olderPagesLoadAtTheTopAndThePeersTypingShows() {
        MainActivity main = ChatScreens.friendsTab("13800000001", false);
        Peer peer = new Peer("chat-history-peer", "老郑");
        for (int i = 1; i <= 25; i++) {
            peer.sendText(TIMConversationType.C2C, "ts1001", "第" + i + "条");
        }
        ChatActivity chat = ChatScreens.openConversation(main, "老郑").get();
        ListView list = chat.findViewById(R.id.list);
        // Of the 25 messages, opening the chat loads the newest 20, so row 0 is 25 − 20 + 1 =
        // message 6.
        assertEquals(20, list.getCount());
        assertEquals("第6条", ChatScreens.bubbleText(ChatScreens.row(list, 0)));

        // at the top of the list, a pull downwards that comes to rest asks for the older page
        frame();
        // Selecting position 0 puts the list at its top, which the pull needs in order to ask for
        // more.
        list.setSelection(0);
        frame();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves from y 100 to 300 in steps of 20 (ten moves); event times of down + y×10 run from
        // 1200 to 3000 ms.
        for (int y = 120; y <= 300; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + y * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The release comes at 5000 ms, 2 s after the last move, at the same y, so the pull ends
        // at rest.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 5000, MotionEvent.ACTION_UP, 100, 300, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a simulated second the 5 older messages sit above the rest, giving 25 rows with
        // "第1条" first.
        assertEquals(25, list.getCount());
        assertEquals("第1条", ChatScreens.bubbleText(ChatScreens.row(list, 0)));

        // the peer types: the title says so for 3 s
        TIMMessage typing = new CustomMessage(CustomMessage.Type.TYPING).getMessage();
        // The typing notice is sent with sendOnline; the title changes to the typing string, and
        // after 3 s of looper time it shows the peer's name again.
        peer.sendOnline(TIMConversationType.C2C, "ts1001", typing);
        assertEquals(chat.getString(R.string.typing), title(chat));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("老郑", title(chat));
    }
}
