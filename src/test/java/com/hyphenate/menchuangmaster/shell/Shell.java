package com.hyphenate.menchuangmaster.shell;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.MainActivity;

import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import server.BackendServer;
import server.Store;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the shell tests: the bottom bar's tabs, the texts a screen shows, a login after a change of the backend's data. */
final class Shell {

    private Shell() {
    }

    /** Like AppDriver.login, with the backend's data changed after its fresh start. */
    static MainActivity login(String phone, boolean worker, Consumer<Store> change) {
        Activity login = AppDriver.next(AppDriver.open(AppDriver.launcher()));
        change.accept(BackendServer.start().store());
        return AppDriver.logIn(login, phone, "123456", worker);
    }

    /** Waits until an activity is started for this request code (the ones started before are passed over). */
    static ShadowActivity.IntentForResult startedFor(Activity from, int requestCode) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        AppDriver.waitFor(() -> {
            ShadowActivity.IntentForResult started;
            while (found[0] == null && (started = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (started.requestCode == requestCode) {
                    found[0] = started;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The tabs of the bottom bar, left to right. */
    static List<View> tabs(MainActivity main) {
        List<View> tabs = new ArrayList<>();
        collectTabs(main.findViewById(R.id.bottom_navigation_bar), tabs);
        return tabs;
    }

    private static void collectTabs(View view, List<View> tabs) {
        if (view.getClass().getName().endsWith("BottomNavigationTab")) {
            tabs.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTabs(((ViewGroup) view).getChildAt(i), tabs);
            }
        }
    }

    /** Taps the tab with this title and returns the tab. */
    static View openTab(MainActivity main, String title) {
        for (View tab : tabs(main)) {
            if (texts(tab).contains(title)) {
                AppDriver.click(tab);
                return tab;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The texts shown (visible) under view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
