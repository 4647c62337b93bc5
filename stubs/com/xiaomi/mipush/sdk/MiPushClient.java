// Stand-in for the Xiaomi push SDK client (com.xiaomi.mipush.sdk.MiPushClient). Registration and
// aliases are kept in the app's preferences (as the push service keeps them for the device), and
// each command's result reaches the app's PushMessageReceiver the way the service sends it.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";

    private static final String PREFS = "mipush_client";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_ALIASES = "aliases";

    private MiPushClient() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Registers the app with the push service. The device keeps one registration id per app id; the
     * result arrives in onCommandResult and onReceiveRegisterResult.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, 70000001L, "invalid app id or app key", null);
        } else {
            String regId = prefs.getString(KEY_REG_ID, null);
            if (regId == null || !appId.equals(prefs.getString(KEY_APP_ID, null))) {
                regId = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_APP_ID, appId).putString(KEY_REG_ID, regId).apply();
            }
            result = new MiPushCommandMessage(COMMAND_REGISTER, 0L, null, Collections.singletonList(regId));
        }
        MiPushDelivery.deliverCommand(context, PushMessageReceiver.KIND_COMMAND, result);
        MiPushDelivery.deliverCommand(context, PushMessageReceiver.KIND_REGISTER, result);
    }

    /** The registration id, or null before a successful registration. */
    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    public static void setAlias(Context context, String alias, String category) {
        aliasCommand(context, COMMAND_SET_ALIAS, alias, true);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliasCommand(context, COMMAND_UNSET_ALIAS, alias, false);
    }

    /** The aliases currently set for this device. */
    public static List<String> getAllAlias(Context context) {
        List<String> aliases = new ArrayList<>(prefs(context).getStringSet(KEY_ALIASES, Collections.<String>emptySet()));
        Collections.sort(aliases);
        return aliases;
    }

    /** Removes the app's notifications shown by the push service. */
    public static void clearNotification(Context context) {
        MiPushDelivery.clearNotifications(context);
    }

    private static void aliasCommand(Context context, String command, String alias, boolean set) {
        SharedPreferences prefs = prefs(context);
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(alias)) {
            result = new MiPushCommandMessage(command, 70000002L, "empty alias", null);
        } else if (getRegId(context) == null) {
            result = new MiPushCommandMessage(command, 70000003L, "not registered", Collections.singletonList(alias));
        } else {
            Set<String> aliases = new HashSet<>(prefs.getStringSet(KEY_ALIASES, Collections.<String>emptySet()));
            if (set) {
                aliases.add(alias);
            } else {
                aliases.remove(alias);
            }
            prefs.edit().putStringSet(KEY_ALIASES, aliases).apply();
            result = new MiPushCommandMessage(command, 0L, null, Collections.singletonList(alias));
        }
        MiPushDelivery.deliverCommand(context, PushMessageReceiver.KIND_COMMAND, result);
    }
}
