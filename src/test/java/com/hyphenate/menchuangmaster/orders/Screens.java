package com.hyphenate.menchuangmaster.orders;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user of the order and ERP screens does and reads: list rows, pulls, tabs, returned results. */
public final class Screens {

    private Screens() {
    }

    public static Store store() {
        return BackendServer.start().store();
    }

    /**
     * A work order of the dealer (enterprise 2) on a seeded order, as dispatching and a worker's
     * visit leave it: type "1" measuring / "2" installing, status "1" started / "2" finished, with
     * the worker's measuring drawings or install photos.
     */
    public static JsonObject workOrder(String orderId, String type, String measureType, String status, String... pictures) {
        JsonObject order = store().order(orderId);
        JsonObject workOrder = new JsonObject();
        String[] fields = {"WorkOrderHeaderID", "7" + orderId + store().workOrders.size(), "OrderHeaderID", orderId, "TSFactoryID", "2",
                "WorkOrderType", type, "WorkMeasureType", measureType, "WorkOrderHeaderStatus", status, "WorkUserID", "2001",
                "CustomerName", Store.s(order, "OrderCustomerName"), "CustomerTel", Store.s(order, "CustomerTel"),
                "CustomerAddress", Store.s(order, "CustomerAddress"), "WorkTime", "2024/06/01 09:00:00", "MeasureCount", "2",
                "CreateTime", "2024/06/0" + (1 + store().workOrders.size()) + " 08:00:00", "UpdateTime", "2024/06/0" + (1 + store().workOrders.size()) + " 18:00:00",
                "EndTime", status.equals("2") ? "2024/06/02 18:00:00" : ""};
        for (int i = 0; i < fields.length; i += 2) {
            workOrder.addProperty(fields[i], fields[i + 1]);
        }
        JsonArray photos = new JsonArray();
        for (String picture : pictures) {
            JsonObject photo = new JsonObject();
            photo.addProperty(type.equals("1") ? "LCBSavePic" : "pic", picture);
            photos.add(photo);
        }
        workOrder.add(type.equals("1") ? "LCBList" : "InstallData", photos);
        // the order's products follow their work order
        String flag = type.equals("1") ? (status.equals("2") ? "Measured" : "MeasureArranged") : (status.equals("2") ? "Installed" : "InstallArranged");
        for (JsonElement detail : order.getAsJsonArray("Details")) {
            detail.getAsJsonObject().addProperty(flag, "1");
        }
        store().workOrders.add(workOrder);
        return workOrder;
    }

    /** The rows a list shows, all laid out (as if scrolled through). */
    public static List<View> rows(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        int width = list.getWidth() > 0 ? list.getWidth() : 480;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 100_000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Runs the main looper until the list shows {@code count} rows. */
    public static List<View> waitForRows(RecyclerView list, int count) {
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return rows(list);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The shown view under {@code root} with this text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the bottom tab of the main screen with that title. */
    public static void tab(Activity main, String title) {
        View tab = withText(main.findViewById(R.id.bottom_navigation_bar), title);
        assertNotNull("tab " + title, tab);
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        AppDriver.click(tab);
    }

    /** A finger pulling the view down ({@code dy > 0}) or up and letting go. */
    public static void drag(View view, float dy) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? 10 : Math.max(view.getHeight() - 10, -dy + 10);
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Ticks a check box. */
    public static void check(CheckBox box) {
        box.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("checked: " + box, box.isChecked());
    }

    /**
     * Pulls a SwipeRefreshLayout down until its spinner shows. The layout calls its refresh listener
     * when the spinner's view animation ends (View.onAnimationEnd, which Robolectric's animation
     * runner does not call), so that last step is done here; then the app's 1.5 s delay passes.
     */
    public static void swipeDown(SwipeRefreshLayout layout) {
        drag(layout, 900);
        assertTrue("refreshing", layout.isRefreshing());
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    }

    /** The content of the app's dialog added under {@code tag}. */
    public static View dialogView(FragmentActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag, dialog);
        return dialog.getView();
    }

    /** Taps 确定 on the app's confirm dialog added under {@code tag}. */
    public static void confirm(FragmentActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag, dialog);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The stored row whose {@code key} is {@code value}. */
    public static JsonObject find(List<JsonObject> rows, String key, String value) {
        for (JsonObject row : rows) {
            if (Store.s(row, key).equals(value)) {
                return row;
            }
        }
        throw new AssertionError("no " + key + " " + value);
    }

    /** A row of text fields: key, value, key, value ... */
    public static JsonObject row(String... keysAndValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /** The page a web view of the app shows for this address, as the server sends it. */
    public static String page(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertEquals(200, connection.getResponseCode());
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The last toast shown. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** {@code child} (started for a result by {@code parent}) has finished: its result reaches the parent. */
    public static void returnResult(Activity parent, Activity child) {
        assertTrue("finished: " + child, child.isFinishing());
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
