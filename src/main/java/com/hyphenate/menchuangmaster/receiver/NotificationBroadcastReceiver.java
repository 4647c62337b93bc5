package com.hyphenate.menchuangmaster.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lzy.okgo.OkGo;

/**
 * Delete intent of the update download notification (AppUpdateService): when the user dismisses
 * notification "type", the download behind it is cancelled and the notification removed.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_dismiss".equals(intent.getAction())) {
            int type = intent.getIntExtra("type", -1);
            if (type == 1000) {
                // AppUpdateService tags its download request "AppUpdateService".
                OkGo.getInstance().cancelTag("AppUpdateService");
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(type);
        }
    }
}
