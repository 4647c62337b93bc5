package com.hyphenate.menchuangmaster.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.ChatActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.tencent.qcloud.presentation.event.MessageEvent;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the chat screens shared by the chat and contacts tests. */
public final class ChatScreens {
    /** The "朋友" tab: 4th for a dealer's user (工作, 微客服, 数据, 朋友), 3rd for a worker (员工, 数据, 朋友). */
    public static final int DEALER_FRIENDS_TAB = 3;
    public static final int WORKER_FRIENDS_TAB = 2;

    private ChatScreens() {
    }

    /**
     * A new process for the chat part of the app: Robolectric keeps static fields between tests, so the
     * peers and groups the managers learnt and the presenters of earlier screens are dropped (as at logout).
     */
    private static void freshChatProcess() {
        MessageEvent.getInstance().clear();
        try {
            for (Class<?> manager : new Class<?>[]{ConversationManager.class, ChatManager.class}) {
                java.lang.reflect.Field instance = manager.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in from the app's start and taps the "朋友" tab. */
    public static MainActivity friendsTab(String phone, boolean worker) {
        return friendsTab(phone, worker, () -> { });
    }

    /** The same, with what the backend holds besides its seed (put there by backendData) before the app starts. */
    public static MainActivity friendsTab(String phone, boolean worker, Runnable backendData) {
        Intent start = AppDriver.launcher();
        backendData.run();
        return loginFrom(start, phone, worker);
    }

    /**
     * Another user on another phone (a fresh install; the backend and the chat service keep their state):
     * logs in from the app's start and taps the "朋友" tab.
     */
    public static MainActivity friendsTabOnAnotherPhone(String phone, boolean worker) {
        AppDriver.app().getSharedPreferences("privateInfo", 0).edit().clear().commit();
        AppDriver.fresh();
        return loginFrom(AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName()), phone, worker);
    }

    /** AppDriver.login's steps from the given start, then the "朋友" tab. */
    private static MainActivity loginFrom(Intent start, String phone, boolean worker) {
        freshChatProcess();
        MainActivity main = AppDriver.logIn(AppDriver.next(AppDriver.open(start)), phone, "123456", worker);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(worker ? WORKER_FRIENDS_TAB : DEALER_FRIENDS_TAB);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps "确定" on the confirm dialog shown last. */
    public static void confirm() {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is showing", dialog.isShowing());
        AppDriver.click(((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The shown row of a recycler view that holds the text (rows on their way out left aside). */
    public static View recyclerRow(RecyclerView recycler, String text) {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (recycler.getChildViewHolder(recycler.getChildAt(i)).getAdapterPosition() == RecyclerView.NO_POSITION) {
                continue;
            }
            ArrayList<View> found = new ArrayList<>();
            recycler.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (((TextView) view).getText().toString().equals(text)) {
                    return recycler.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The texts of the views with that id in the shown rows of a recycler view, top to bottom. */
    public static List<String> recyclerTexts(RecyclerView recycler, int id) {
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(id);
            if (text != null && text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The row views of a list as its adapter draws them (header rows included). */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The conversation-list row titled title (the notify header is row 0). */
    public static View conversationRow(Activity main, String title) {
        ListView list = main.findViewById(R.id.list);
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (title.equals(((TextView) row.findViewById(R.id.conversation_title_text)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Taps the conversation-list row titled title and opens the chat it starts. */
    public static ActivityController<ChatActivity> openConversation(Activity main, String title) {
        ListView list = main.findViewById(R.id.list);
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            TextView name = row(list, i).findViewById(R.id.conversation_title_text);
            if (title.equals(name.getText().toString())) {
                list.performItemClick(null, i, i);
                return next(main);
            }
        }
        throw new AssertionError("no conversation " + title);
    }

    /** Like AppDriver.next, keeping the controller so that the test can take the screen through its end. */
    public static <T extends Activity> ActivityController<T> next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        return AppDriver.start(intent);
    }

    /** The system's part after a screen finished: pause, stop, destroy. */
    public static void close(ActivityController<? extends Activity> controller) {
        assertTrue("finishing", controller.get().isFinishing());
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** Hands the result a finished screen set to the screen that started it for that result. */
    public static void returnResult(Activity from, Intent started, Activity finished) {
        shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The text a chat row shows in its bubble (or its notice line). */
    public static String bubbleText(View row) {
        View bubble = row.findViewById(R.id.right_container).getVisibility() == View.VISIBLE
                ? row.findViewById(R.id.right_bubble) : row.findViewById(R.id.left_container);
        TextView text = findText((android.view.ViewGroup) bubble);
        return text == null ? null : text.getText().toString();
    }

    private static TextView findText(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            }
            if (child instanceof android.view.ViewGroup) {
                TextView found = findText((android.view.ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the screen started last for a result, as the other app would; returns its intent. */
    public static Intent answer(Activity from, int resultCode, Intent data) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", started);
        shadowOf(from).receiveResult(started, resultCode, data);
        ShadowLooper.idleMainLooper();
        return started;
    }
}
