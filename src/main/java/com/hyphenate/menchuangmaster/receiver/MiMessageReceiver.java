/*
 * Receives Xiaomi push events and routes them into the app by the JSON "type" in each payload.
 * Arrived notifications show toasts, update the stored notice data or post sticky EventBus events.
 * Clicked notifications open the matching screen. Pass-through messages go to the application's
 * message handler, and a successful registration hands the push id to the Tencent IM SDK as its
 * offline push token. When no activity is alive, type "6" (and "100" on click) launches the app
 * and schedules a timer task that delivers the content to the static callback one second later.
 */
package com.hyphenate.menchuangmaster.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.menchuangmaster.app.MApplication;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.bean.Event;
import com.hyphenate.menchuangmaster.ui.FactoryERPActivity;
import com.hyphenate.menchuangmaster.ui.InviteListActivity;
import com.hyphenate.menchuangmaster.ui.NewFriendActivity;
import com.hyphenate.menchuangmaster.ui.OrderDetailsActivity;
import com.hyphenate.menchuangmaster.ui.WorkOrderInfoActivity;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 小米推送
 */

public class MiMessageReceiver extends PushMessageReceiver {

    private final String TAG = "MiMessageReceiver";
    /**
     * Business id sent together with the registration id when building the Tencent offline push
     * token.
     */
    private long mBussId = 3828;
    /**
     * Public and static, so the latest registration id is readable outside any receiver instance;
     * it is written only on a register result with code 0.
     */
    public static String mRegId;
    /**
     * Last pass-through content; static, so it is shared by every instance.
     */
    private static String mMessage;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    /**
     * Static listener read by the timer tasks when they fire, so they use whatever callback is set
     * at that moment, not the one set when they were scheduled.
     */
    public static MessageCallback callback;
    public static void setCallback(MessageCallback callback) {
        MiMessageReceiver.callback = callback;
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Topic takes precedence: when both topic and alias are present, only mTopic is updated.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        String content = message.getContent();
        if (TextUtils.isEmpty(content)) return;
        Log.e("onNotificationArrived", content);
        try {
            JSONObject obj = new JSONObject(content);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A missing or unlisted type matches no case, so nothing happens.
            switch (obj.optString("type")) {
                case "6":
                    // Acts only when no activity is alive: it opens the launcher screen, and one
                    // second later ArrivedMessageTask passes the content on; if an activity is
                    // already open, this type is not forwarded here.
                    if (MApplication.activityCount == 0) {
                        Intent intents = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        context.startActivity(intents);
                        new Timer().schedule(new ArrivedMessageTask(this,content), 1000);
                    }
                    break;
                case "8"://已入库
                    Toast.makeText(context, "新的订单已入库", Toast.LENGTH_SHORT).show();
                    // Sticky posting keeps the last event, so subscribers that register afterwards
                    // still receive it.
                    EventBus.getDefault().postSticky(new Event.NotifyEvent(obj.optString("type")));
                    break;
                case "9"://已出库
                    Toast.makeText(context, "订单已出库", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().postSticky(new Event.NotifyEvent(obj.optString("type")));
                    break;
                case "22":
                case "23":
                case "24":
                case "25":
                case "27":
                    // Types 22–25 and 27 record this message's text and the current time (in
                    // seconds) as the latest notice, and raise the stored unread count by one, e.g.
                    // 3 becomes 4.
                    PreferenceStore.getInstance().setNotifyContent(message.getDescription());
                    PreferenceStore.getInstance().setNotifyTime(String.valueOf(System.currentTimeMillis() / 1000));
                    PreferenceStore.getInstance().setNotifyRead(PreferenceStore.getInstance().getNotifyRead() + 1);
                    EventBus.getDefault().postSticky(new Event.NotifyEvent(obj.optString("type")));
                    break;

                case "26":

                    // Friend requests post a distinct AddFriend event type, which reaches only
                    // subscribers of that type.
                    EventBus.getDefault().postSticky(new Event.AddFriend(obj.optString("type")));
                    break;       //加好友
            }

        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.e("Yes", "OK---> " + message.getCommand());
        String command = message.getCommand();
        String cao;
        cao = command + "  register  " + message.getResultCode() + "  0";
        Log.e("USER", cao);
        List<String> arguments = message.getCommandArguments();
        // Absent or short argument lists give null instead of an index error; for example, a
        // one-item list gives cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                Log.e("TTTT", "mRegId"+mRegId);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
                Log.e("TTTT", "mAlias"+mAlias);
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                // The field takes the command's first argument, so after unset-alias it holds the
                // named alias rather than null; unset-account does the same for mAccount.
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                // nothing is recorded on unsubscribe
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                // Accept-time carries the start and end of the window as the first two arguments.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        } else {
            // The alias is the stored user id, a hyphen and the user name; for example, id 12 and
            // name abc give 12-abc.
            MiPushClient.setAlias(context, PreferenceStore.getInstance().getUserId() + "-" + PreferenceStore.getInstance().getUserName(), null);
        }
    }

    /**
     * 在小米推送中，透传的消息没有通过通知栏展示，用户没有对此消息进行点击操作。
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Drops the message when the stored user id is "0" while the login state is anything other
        // than "0"; in every other case it is forwarded.
        if (PreferenceStore.getInstance().getUserId().equals("0") && !PreferenceStore.getInstance().getLoginState().equals("0"))
            return;
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // Message.obtain takes a pooled Message instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = mMessage;
        Log.e("T!!!!!!!!!!!!!!!",mMessage);
        MApplication.getMessageHandler().sendMessage(msg);
    }


    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        String content = message.getContent();
        Log.e("推送", content);
        try {
            JSONObject obj = new JSONObject(content);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            switch (obj.optString("type")) {
                case "13":
                case "11":
                case "10":
                case "9":
                case "8":
                    intent.setClass(context, FactoryERPActivity.class);
                    context.startActivity(intent);
                    break;
                case "22":
                    intent.setClass(context, WorkOrderInfoActivity.class);
                    // getJSONObject throws if the payload has no data object; the catch below then
                    // absorbs it and no screen opens.
                    intent.putExtra("WorkOrderHeaderID",obj.getJSONObject("data").optString("WorkOrderHeaderID"));
                    context.startActivity(intent);
                    break;
                case "23":
                    intent.setClass(context, OrderDetailsActivity.class);
                    intent.putExtra("OrderHeaderID",obj.getJSONObject("data").optString("OrderHeaderID"));
                    context.startActivity(intent);
                    break;
                case "100":
                case "6":
                    // Types 100 and 6 relaunch the app only when no activity is alive;
                    // ClickedMessageTask then delivers the content one second later.
                    if (MApplication.activityCount == 0) {
                        Intent intents = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        context.startActivity(intents);
                        new Timer().schedule(new ClickedMessageTask(this,content), 1000);
                    }
                    break;

                case "26": //新朋友
                    intent.setClass(context, NewFriendActivity.class);
                    context.startActivity(intent);
                    break;
                case "24":
                    intent.setClass(context, InviteListActivity.class);
                    context.startActivity(intent);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.e(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        Log.e(TAG, "cmd: " + command + " | arg: " + cmdArg1 + " | result: " + message.getResultCode() + " | reason: " + message.getReason());
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                TIMOfflinePushToken param = new TIMOfflinePushToken(mBussId, mRegId);
                TIMManager.getInstance().setOfflinePushToken(param, null);
            }
        }

        // Logs the current registration id, topic, alias, account and time window; any field not
        // yet set prints as null.
        Log.e(TAG, "regId: " + mRegId + " | topic: " + mTopic + " | alias: " + mAlias + " | account: " + mAccount + " | starttime: " + mStartTime + " | endtime: " + mEndTime);
    }
}
