package com.hyphenate.menchuangmaster.weikefu;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.fragment.ChatListFragment;
import com.hyphenate.menchuangmaster.utils.VoiceRecordManager;
import com.xiaomi.mipush.sdk.MiPushDelivery;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** Steps of the customer-service tests: the customer's push messages, the main screen's tabs, the album, the microphone. */
final class CustomerService {
    /** The conversation the backend seeds (stubs/server/seed.json, csConversations). */
    static final String OPEN_ID = "wx-openid-demo";
    static final String CUSTOMER = "微信客户小张";

    private CustomerService() {
    }

    /** A new process: the customer-service screens' static state starts as the classes declare it. */
    static void freshProcess() {
        ChatListFragment.started = true;
        ChatListFragment.instance = null;
        ChatListFragment.chatList = new ArrayList<>();
        WeikefuchatActivity.instance = null;
        WeikefuchatActivity.openId = null;
    }

    /**
     * The customer's message as the push service carries it ({"Msg": "<json>"}), with the given
     * fields changed (key, value pairs; a null value leaves the field out).
     */
    static String customerMessage(String text, String... changes) {
        JsonObject payload = JsonParser.parseString(BackendServer.start().store().customerServicePush(OPEN_ID, text)).getAsJsonObject();
        JsonObject message = JsonParser.parseString(payload.get("Msg").getAsString()).getAsJsonObject();
        for (int i = 0; i < changes.length; i += 2) {
            if (changes[i + 1] == null) {
                message.remove(changes[i]);
            } else {
                message.addProperty(changes[i], changes[i + 1]);
            }
        }
        payload.addProperty("Msg", message.toString());
        return payload.toString();
    }

    /** The push service hands a pass-through message to the app. */
    static void passThrough(String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        MiPushDelivery.passThrough(AppDriver.app(), message);
        ShadowLooper.idleMainLooper();
    }

    /** A tap on the bottom tab with this label. */
    static void openTab(Activity main, String label) {
        View view = find(main.findViewById(R.id.bottom_navigation_bar), label);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        AppDriver.click(view);
    }

    /** The user leaves the app (home button): its screens pause and stop. */
    static void toBackground(Activity... shown) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : shown) {
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
        }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Every text shown under {@code root}. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The microphone: what it takes while the hold-to-talk button is down lands in the recorder's file. */
    static void speak(WeikefuchatActivity chat, byte[] sound) throws ReflectiveOperationException, IOException {
        java.lang.reflect.Field recorder = WeikefuchatActivity.class.getDeclaredField("voiceTimer");
        recorder.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream(((VoiceRecordManager) recorder.get(chat)).getFilePath())) {
            out.write(sound);
        }
    }

    static void write(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
