package com.hyphenate.menchuangmaster.staff;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.R;

import java.util.List;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user of the staff and shop screens does and reads: tabs, list rows, confirm dialogs, results. */
final class Staff {

    static final String DEALER = "13800000001";
    static final String WORKER = "13900000001";
    static final String PASSWORD = "123456";

    private Staff() {
    }

    static Store store() {
        return BackendServer.start().store();
    }

    /** The relation between an enterprise and a worker as the server keeps it, or null. */
    static JsonObject relation(String factoryId, String workUserId) {
        for (JsonObject relation : store().relations) {
            if (Store.s(relation, "TSFactoryID").equals(factoryId) && Store.s(relation, "WorkUserID").equals(workUserId)) {
                return relation;
            }
        }
        return null;
    }

    /** A relation the server holds before the test starts (an earlier invitation or application). */
    static JsonObject addRelation(String id, String factoryId, String workUserId, String inviteType, String status, String remark) {
        JsonObject relation = new JsonObject();
        String[] fields = {"RelateID", id, "TSFactoryID", factoryId, "WorkUserID", workUserId, "InviteType", inviteType,
                "RelateStatus", status, "Remark", remark, "WorkType", "0", "CreateTime", "2024/05/01 10:00:00"};
        for (int i = 0; i < fields.length; i += 2) {
            relation.addProperty(fields[i], fields[i + 1]);
        }
        store().relations.add(relation);
        return relation;
    }

    /** Taps the bottom tab of the main screen with that title. */
    static void tab(Activity main, String title) {
        View tab = withText(main.findViewById(R.id.bottom_navigation_bar), title);
        assertNotNull("tab " + title, tab);
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        AppDriver.click(tab);
    }

    /** The shown text view under {@code root} with this text, or null. */
    static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the list holds {@code count} rows and returns them laid out (as if scrolled through). */
    static List<View> rows(RecyclerView list, int count) {
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return com.hyphenate.menchuangmaster.orders.Screens.rows(list);
    }

    /** A finger moving across {@code view} from (x0, y0) by (dx, dy) and letting go. */
    static void swipe(View view, float x0, float y0, float dx, float dy) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    x0 + dx * step / 10, y0 + dy * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x0 + dx, y0 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger pulling the view down ({@code dy > 0}) or up and letting go. */
    static void drag(View view, float dy) {
        float y = dy > 0 ? 10 : Math.max(view.getHeight() - 10, -dy + 10);
        swipe(view, view.getWidth() / 2f, y, 0, dy);
    }

    /** The confirm dialog the screen shows under that tag, once it is up. */
    static AlertDialog confirmDialog(FragmentActivity activity, String tag) {
        AppDriver.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static void confirm(AlertDialog dialog) {
        AppDriver.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static void waitForToast(String text) {
        AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** {@code child} (started for a result by {@code parent}) has finished: its result reaches the parent. */
    static void returnResult(Activity parent, Activity child) {
        assertTrue("finished: " + child, child.isFinishing());
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
