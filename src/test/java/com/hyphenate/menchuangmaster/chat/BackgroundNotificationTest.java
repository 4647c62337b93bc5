/*
 * Checks chat notifications in the foreground and the background. A message that arrives while the
 * main screen is resumed posts nothing. Once the screen is paused and stopped, a group message and
 * then a direct message arrive, and the notification read under id 1 must show the direct message.
 * That notification's content intent is then opened as a screen, to check that it lands in the
 * chat with that message as the last row.
 */
package com.hyphenate.menchuangmaster.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.ChatActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A chat message arriving while the app is in the background posts a notification that opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundNotificationTest extends AppTest {

    @Test
    public void messageInBackgroundNotifiesAndOpensTheChat() {
        MainActivity main = ChatScreens.friendsTab("13800000001", false);
        Peer peer = new Peer("notify-peer", "小刘");
        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);

        peer.sendText(TIMConversationType.C2C, "ts1001", "在店里吗");
        // Id 1 is the id the notification is read under below; with the app in front, nothing may
        // be posted under it.
        assertNull("no notification while the app is in front", shadowOf(manager).getNotification(1));

        // the user leaves the app (home key)
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        // Idling the main looper for 300 ms lets delayed work scheduled by pausing and stopping
        // run before the messages arrive.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // a group message first: the notification then shows his and opens his chat
        TIMGroupManager.getInstance().addMembersFromServer("notify-group", java.util.Arrays.asList("notify-peer", "ts1001"));
        peer.sendText(TIMConversationType.Group, "notify-group", "都到店里集合");
        // The direct message comes last, so the notification must show its sender and text and not
        // those of the group message.
        peer.sendText(TIMConversationType.C2C, "ts1001", "客户到了");

        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("小刘", shadowOf(notification).getContentTitle().toString());
        assertEquals("客户到了", shadowOf(notification).getContentText().toString());
        assertNotNull("shown in a channel of the app", manager.getNotificationChannel(notification.getChannelId()));

        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        ChatActivity chat = AppDriver.open(opens);
        ListView list = chat.findViewById(R.id.list);
        assertEquals("客户到了", ChatScreens.bubbleText(ChatScreens.row(list, list.getCount() - 1)));
    }
}
