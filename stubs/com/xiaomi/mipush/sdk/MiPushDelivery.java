// Stand-in for the Xiaomi push service side (the system push service process, not a public SDK
// class). It delivers to the app's PushMessageReceiver subclasses (the receivers the manifest
// declares) by explicit broadcast, as the service does, and shows notification messages in the
// status bar; tapping one delivers the "clicked" callback.
// A test hands a message to the app with passThrough / arrive / click.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class MiPushDelivery {
    private static final String CHANNEL_ID = "mipush";
    private static final AtomicInteger nextNotifyId = new AtomicInteger(1000);
    private static final List<Integer> shownNotifications = new ArrayList<>();

    private MiPushDelivery() {
    }

    /** A message the service passes through to the app without showing it. */
    public static void passThrough(Context context, MiPushMessage message) {
        message.setPassThrough(1);
        deliver(context, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KIND_PASS_THROUGH, message);
    }

    /**
     * A notification message: shown in the status bar, then reported to the app as arrived. Its
     * content intent delivers the "clicked" callback. Returns the notification id.
     */
    public static int arrive(Context context, MiPushMessage message) {
        message.setPassThrough(0);
        if (message.getNotifyId() == 0) {
            message.setNotifyId(nextNotifyId.incrementAndGet());
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            int icon = context.getApplicationInfo().icon;
            Intent clickIntent = receiverIntent(context, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KIND_CLICKED, message);
            PendingIntent contentIntent = clickIntent == null ? null : PendingIntent.getBroadcast(context, message.getNotifyId(), clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getDescription())
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
            manager.notify(message.getNotifyId(), builder.build());
            synchronized (shownNotifications) {
                shownNotifications.add(message.getNotifyId());
            }
        }
        deliver(context, PushMessageReceiver.ACTION_MESSAGE_ARRIVED, PushMessageReceiver.KIND_ARRIVED, message);
        return message.getNotifyId();
    }

    /** The user taps the notification of a message: it goes away and the app is told. */
    public static void click(Context context, MiPushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && message.getNotifyId() != 0) {
            manager.cancel(message.getNotifyId());
        }
        deliver(context, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KIND_CLICKED, message);
    }

    /** Removes every notification the service has shown for this app. */
    static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (shownNotifications) {
            if (manager != null) {
                for (int id : shownNotifications) {
                    manager.cancel(id);
                }
            }
            shownNotifications.clear();
        }
    }

    static void deliverCommand(Context context, String kind, MiPushCommandMessage message) {
        deliver(context, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, kind, message);
    }

    /** Sends the broadcast from the main thread after the caller returns, as a remote service would. */
    private static void deliver(Context context, String action, String kind, Serializable payload) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Intent intent = receiverIntent(app, action, kind, payload);
        if (intent == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }

    /** An explicit intent for the first PushMessageReceiver subclass the app declares; null if none. */
    private static Intent receiverIntent(Context context, String action, String kind, Serializable payload) {
        String receiver = findReceiver(context);
        if (receiver == null) {
            return null;
        }
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context.getPackageName(), receiver));
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
        intent.putExtra(PushMessageReceiver.EXTRA_PAYLOAD, payload);
        return intent;
    }

    private static String findReceiver(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers == null) {
                return null;
            }
            for (ActivityInfo receiver : info.receivers) {
                Class<?> type = Class.forName(receiver.name, false, context.getClassLoader());
                if (PushMessageReceiver.class.isAssignableFrom(type)) {
                    return receiver.name;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
        return null;
    }
}
