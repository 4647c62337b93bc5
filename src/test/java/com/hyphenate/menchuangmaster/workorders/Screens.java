package com.hyphenate.menchuangmaster.workorders;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.ui.MainActivity;

import java.util.function.Consumer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps on the screens of the work-order and reminder jobs that AppDriver has no word for. */
public final class Screens {

    private Screens() {
    }

    /** The row view at a position of a list, laid out as the screen shows it. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Hands what {@code child} set as its result back to {@code parent}, which started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        assertTrue("closed: " + child, child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Picks a date in the date picker the screen opened last. */
    public static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks a time in the time picker the screen opened last. */
    public static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
    /** Taps "确定" (or "取消") of the confirm dialog on screen. */
    public static void confirm(boolean yes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("confirm dialog showing", dialog != null && dialog.isShowing());
        ((AlertDialog) dialog).getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text a text view under {@code parent} shows. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Another phone with the app freshly installed, against the same backend as before: from the
     * app's start through the login form (as AppDriver.login does) to the main screen.
     */
    public static MainActivity loginOnAnotherPhone(String phone, boolean worker) {
        PreferenceStore.getInstance().clear();
        AppDriver.fresh();
        Context app = AppDriver.app();
        Activity login = AppDriver.next(AppDriver.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        return AppDriver.logIn(login, phone, "123456", worker);
    }

    /** AppDriver.login (password 123456) with {@code data} put into the fresh backend's store first. */
    public static MainActivity login(String phone, boolean worker, Consumer<Store> data) {
        AppDriver.launcher();
        data.accept(BackendServer.start().store());
        return loginOnAnotherPhone(phone, worker);
    }

    /** The latest toast's text. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps an item of the list dialog on screen. */
    public static void chooseItem(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the bottom tab of the main screen labelled {@code label}. */
    public static void tab(MainActivity main, String label) {
        View tab = labelled(main.findViewById(R.id.bottom_navigation_bar), label);
        assertNotNull("tab " + label, tab);
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        AppDriver.click(tab);
    }

    private static View labelled(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
