package com.hyphenate.menchuangmaster.utils;

import android.content.Context;

import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Set-up that follows a login to the chat service, also after a forced-offline user logs in again.
 */
public class AppInitializer {

    public static void init(Context context) {
        // The notifier observes incoming chat messages from its first use on, so messages that
        // arrive in the background raise a notification without the message tab being opened.
        MessageNotifier.getInstance();
        // Push messages are addressed to "appType-phone", the alias the login screen sets and the
        // settings screen removes at logout.
        MiPushClient.setAlias(context, PreferenceStore.getInstance().getAppType() + "-"
                + PreferenceStore.getInstance().getUserTel(), null);
    }
}
