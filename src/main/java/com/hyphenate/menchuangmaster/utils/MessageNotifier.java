/*
 * Turns incoming IM messages into a system notification while the app is in the background. The
 * singleton registers itself as an observer of MessageEvent when the class is initialized. update
 * passes each TIMMessage to showNotification, which filters it, picks the chat screen to open, and
 * posts a notification with id 1. unreadCount is shared across calls, grows with each
 * notification, and is reset only by clearUnreadCount.
 */
package com.hyphenate.menchuangmaster.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.MApplication;
import com.hyphenate.menchuangmaster.chat.ChatInfo;
import com.hyphenate.menchuangmaster.chat.ChatManager;
import com.hyphenate.menchuangmaster.chat.ConversationManager;
import com.hyphenate.menchuangmaster.chat.CustomMessage;
import com.hyphenate.menchuangmaster.chat.Message;
import com.hyphenate.menchuangmaster.chat.MessageFactory;
import com.hyphenate.menchuangmaster.ui.ChatActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.NewFriendActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.Observable;
import java.util.Observer;

public class MessageNotifier implements Observer {

    private static final String TAG = MessageNotifier.class.getSimpleName();
    static private MessageNotifier INSTANCE = new MessageNotifier();
    /**
     * Shown as the notification number; static, so it keeps growing across messages until
     * clearUnreadCount resets it.
     */
    private static int unreadCount = 0;
    /**
     * Hold the title and text of the latest notification built, kept between calls.
     */
    String messageText, conversationName;

    private MessageNotifier() {
        MessageEvent.getInstance().addObserver(this);
    }

    /**
     * A message is dropped when it is null, the app is in the foreground, the conversation is
     * neither group nor one-to-one, it was sent by this user, its receive option is set to receive
     * without notifying, it is a typing indicator, or MessageFactory builds no Message from it.
     */
    private void showNotification(TIMMessage msg) {
        if (msg == null || AppForegroundTracker.getInstance().isForeground()) {
            return;
        }
        if (msg.getConversation().getType() != TIMConversationType.Group && msg.getConversation().getType() != TIMConversationType.C2C) {
            return;
        }
        if (msg.isSelf()) {
            return;
        }
        Message message = null;
        if (msg.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
            return;
        }
        if (MessageFactory.createMessage(msg) instanceof CustomMessage && ((CustomMessage) MessageFactory.createMessage(msg)).getType() == CustomMessage.Type.TYPING) {
            return;
        }
        message = MessageFactory.createMessage(msg);
        if (message == null) {
            return;
        }
        Log.d(TAG, "recv msg " + messageText);
        NotificationManager notificationManager =
                (NotificationManager) MApplication.getInstance().getSystemService(
                        Context.NOTIFICATION_SERVICE);

        // From API 26 a notification is shown only in a channel: the app's notification channel.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists leaves the existing channel in place, so
            // this can run for every message.
            notificationManager.createNotificationChannel(new NotificationChannel(MApplication.channelId,
                    MApplication.channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(MApplication.getInstance(), MApplication.channelId);
        Intent intent = new Intent();
        intent.putExtra("flag", "notify");
        // For group chats the title is the group name and the chat is identified by the group id;
        // for one-to-one chats the title and identifier come from the sender's ChatInfo.
        if (message.getMessage().getConversation().getType() == TIMConversationType.Group) {
            intent.setClass(MApplication.getInstance(), ChatActivity.class);
            conversationName = ChatManager.getInstance().getGroupName(message.getMessage().getConversation().getPeer());
            intent.putExtra("identify", message.getMessage().getConversation().getPeer());
            intent.putExtra("type", TIMConversationType.Group);
        } else if (message.getMessage().getConversation().getType() == TIMConversationType.C2C) {
            intent.setClass(MApplication.getInstance(), ChatActivity.class);
            ChatInfo chatInfo = ConversationManager.getInstance().getChatInfo(message.getSender());
            conversationName = chatInfo.getName();
            intent.putExtra("identify", chatInfo.getIdentify());
            intent.putExtra("type", TIMConversationType.C2C);
        } else if (message.getMessage().getConversation().getType() == TIMConversationType.Invalid) {
            intent.setClass(MApplication.getInstance(), NewFriendActivity.class);
            intent.putExtra("type", TIMConversationType.Invalid);
        } else {
            intent.setClass(MApplication.getInstance(), MainActivity.class);
        }
        messageText = message.getSummary();
        // CLEAR_TOP with SINGLE_TOP reuses a ChatActivity already on top of the stack instead of
        // stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent whose extras are
        // overwritten with the latest conversation, matching the single notification id.
        // FLAG_IMMUTABLE is required on newer Android versions.
        PendingIntent pIntent = PendingIntent.getActivity(MApplication.getInstance(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentTitle(conversationName);
        mBuilder.setContentText(messageText);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setNumber(++unreadCount);
        mBuilder.setTicker(conversationName + ":" + messageText);
        mBuilder.setWhen(System.currentTimeMillis());
        // -1 equals Notification.DEFAULT_ALL, so sound, vibration and lights follow the system
        // defaults.
        mBuilder.setDefaults(-1);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Every notification uses id 1, so a new message replaces the previous notification
        // instead of adding another, and setNumber shows how many have arrived.
        notificationManager.notify(1, notification);
    }

    public static MessageNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * After this the next notification shows 1.
     */
    public static void clearUnreadCount() {
        unreadCount = 0;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof MessageEvent) {
            if (arg instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) arg;
                if (message != null) {
                    showNotification(message);
                }
            }
        }
    }

    /**
     * Removes the notification posted with id 1. unreadCount is left as it is, so clearUnreadCount
     * must be called separately to restart the count.
     */
    public void cancelNotification() {
        NotificationManager notificationManager =
                (NotificationManager) MApplication.getInstance().getSystemService(
                        Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }
}
