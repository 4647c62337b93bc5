// Stand-in for the Huawei push agent (com.huawei.android.pushagent.PushManager). requestToken asks
// the push service for the device token: the token is kept per app, and the service hands it to
// the app by the registration broadcast (the app declares no Huawei receiver, so nobody takes it).
package com.huawei.android.pushagent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String EXTRA_TOKEN = "device_token";

    private PushManager() {
    }

    public static void requestToken(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("huawei_push", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TOKEN, token.getBytes());
        context.sendBroadcast(intent);
    }
}
