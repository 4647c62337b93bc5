// Stand-in for the Xiaomi push SDK's receiver base class (com.xiaomi.mipush.sdk.PushMessageReceiver).
// The stand-in push service (MiPushClient / MiPushDelivery) sends the app's subclass an explicit
// broadcast carrying the message; onReceive turns it into the matching callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
    static final String EXTRA_KIND = "mipush_kind";
    static final String EXTRA_PAYLOAD = "mipush_payload";

    static final String KIND_PASS_THROUGH = "pass_through";
    static final String KIND_ARRIVED = "arrived";
    static final String KIND_CLICKED = "clicked";
    static final String KIND_COMMAND = "command";
    static final String KIND_REGISTER = "register";

    /**
     * Calls the callback named by the kind extra right here in onReceive, on the main thread, and
     * drops a missing kind or payload; the SDK instead runs these callbacks off the UI thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        Object payload = intent.getSerializableExtra(EXTRA_PAYLOAD);
        if (kind == null || payload == null) {
            return;
        }
        switch (kind) {
            case KIND_PASS_THROUGH:
                onReceivePassThroughMessage(context, (MiPushMessage) payload);
                break;
            case KIND_ARRIVED:
                onNotificationMessageArrived(context, (MiPushMessage) payload);
                break;
            case KIND_CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) payload);
                break;
            case KIND_COMMAND:
                onCommandResult(context, (MiPushCommandMessage) payload);
                break;
            case KIND_REGISTER:
                onReceiveRegisterResult(context, (MiPushCommandMessage) payload);
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
