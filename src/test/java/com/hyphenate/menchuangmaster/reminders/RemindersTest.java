/*
 * Drives the worker's task reminders through the UI and checks every side effect. Each reminder is
 * kept as a server record and as an event in the phone's calendar. A DeviceCalendar installed
 * before login records the rows the app writes to the calendar provider. The tests cover three
 * paths: adding a reminder for a picked task, which passes through the calendar-permission prompt;
 * refusing a save that lacks a time or a task; and opening, editing and deleting a seeded
 * reminder. The event title "任务提醒" plus the reminder's ClockID is what ties each calendar event to
 * its server record.
 */
package com.hyphenate.menchuangmaster.reminders;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.AddClockActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.TaskListActivity;
import com.hyphenate.menchuangmaster.ui.WorkOrderInfoActivity;
import com.hyphenate.menchuangmaster.ui.WorryTaskActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.workorders.Screens;
import com.hyphenate.menchuangmaster.workorders.Seeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.List;

import server.BackendServer;

import static com.hyphenate.menchuangmaster.workorders.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The worker's task reminders, kept on the server and as events of the phone's calendar. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends AppTest {

    /**
     * Reaches the reminder list through the profile tab's row and returns the activity that row
     * started.
     */
    static WorryTaskActivity openReminders(MainActivity main) {
        Screens.tab(main, "我的");
        AppDriver.click(main.findViewById(R.id.my_worry_task));
        return AppDriver.next(main);
    }

    static void save(AddClockActivity screen) {
        AppDriver.click(((LightTitleBar) screen.findViewById(R.id.title_bar)).rightText);
    }

    /**
     * Parses in the JVM's default time zone, the same zone the app converts picked times in, so
     * the start times compared below agree.
     */
    static long millis(String time) throws Exception {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(time).getTime();
    }

    @Test
    public void reminderIsAddedForAPickedTaskWithItsCalendarEvent() throws Exception {
        // Installed before login so every calendar write the app makes during the test is captured
        // and readable through rows().
        DeviceCalendar calendar = DeviceCalendar.install();
        // Seeds one work order, 7001, for user 2001; it becomes the single task the picker offers.
        MainActivity main = Screens.login("13900000001", true, store ->
                Seeds.workOrder(store, "7001", "1", "2001", "401", "2030/06/01 09:00:00"));
        WorryTaskActivity reminders = openReminders(main);
        RecyclerView list = reminders.findViewById(R.id.recycler);
        // The empty view shows while the list has no reminders, which also means loading has
        // finished.
        AppDriver.waitFor(() -> reminders.findViewById(R.id.empty).isShown());

        AppDriver.click(((LightTitleBar) reminders.findViewById(R.id.title_bar)).rightImage);
        AddClockActivity add = AppDriver.next(reminders);
        AppDriver.click(add.findViewById(R.id.rl_clock_time));
        // The assertion below shows month 5 rendered as "05", so pickDate takes the calendar month
        // as written.
        Screens.pickDate(2030, 5, 31);
        Screens.pickTime(9, 30);
        assertEquals("2030.05.31 09:30", text(add, R.id.tv_add_time));
        AppDriver.click(add.findViewById(R.id.rl_clock_code));
        TaskListActivity picker = AppDriver.next(add);
        RecyclerView tasks = picker.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> tasks.getAdapter().getItemCount() == 1);
        AppDriver.click(Screens.row(tasks, 0));
        // The picker's result is handed back by hand to the add screen, which fills in the chosen
        // order's code.
        Screens.returnResult(add, picker);
        assertEquals("DD20240501001", text(add, R.id.tv_clock_code));
        ((EditText) add.findViewById(R.id.et_remarks)).setText("带卷尺");
        save(add);

        // Saving first asks for WRITE_CALENDAR instead of finishing at once; the test grants the
        // permission and then replays the callback with PERMISSION_GRANTED, and only after that
        // does the screen finish.
        AppDriver.waitFor(() -> shadowOf(add).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_CALENDAR, request.requestedPermissions[0]);
        shadowOf((Application) AppDriver.app()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        add.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(add.isFinishing());
        assertEquals("添加成功", Screens.toast());

        List<JsonObject> clocks = BackendServer.start().store().clocks;
        assertEquals(1, clocks.size());
        JsonObject clock = clocks.get(0);
        assertEquals("13900000001", clock.get("ClockTel").getAsString());
        // The picked time reaches the server as "yyyy/MM/dd HH:mm:ss", with the seconds set to 00,
        // although the screen shows "yyyy.MM.dd HH:mm".
        assertEquals("2030/05/31 09:30:00", clock.get("ClockTime").getAsString());
        // ClockContent is JSON held as a string, so the remark is matched as a substring.
        assertTrue(clock.get("ClockContent").getAsString().contains("\"Remark\":\"带卷尺\""));
        List<ContentValues> events = calendar.rows("events");
        assertEquals(1, events.size());
        // The event title carries the ClockID the server assigned, and that ID is how a reminder's
        // event is found again later.
        assertEquals("任务提醒" + clock.get("ClockID").getAsString(), events.get(0).getAsString("title"));
        assertEquals("订单DD20240501001需要尽快处理", events.get(0).getAsString("description"));
        // dtstart is cut down to a whole minute before comparing: for example, 09:30:00.123
        // becomes 09:30:00.000, so any seconds or milliseconds the app adds do not matter.
        assertEquals(millis("2030/05/31 09:30"), events.get(0).getAsLong("dtstart") / 60_000 * 60_000);
        // One reminder row is written alongside the event.
        assertEquals(1, calendar.rows("reminders").size());
    }

    @Test
    public void reminderWithoutTimeOrTaskIsRefused() {
        MainActivity main = AppDriver.login("13900000001", "123456", true);
        WorryTaskActivity reminders = openReminders(main);
        AppDriver.click(((LightTitleBar) reminders.findViewById(R.id.title_bar)).rightImage);
        AddClockActivity add = AppDriver.next(reminders);
        save(add);
        // With neither set, the time is checked first; once a time is picked, the order is checked
        // next.
        assertEquals("请选择时间", Screens.toast());
        AppDriver.click(add.findViewById(R.id.rl_clock_time));
        Screens.pickDate(2030, 5, 31);
        Screens.pickTime(9, 30);
        save(add);
        assertEquals("请选择订单", Screens.toast());
        assertFalse(add.isFinishing());
        // A refused save leaves the screen open and writes nothing to the server.
        assertTrue(BackendServer.start().store().clocks.isEmpty());
    }

    @Test
    public void listedReminderIsOpenedEditedAndDeletedWithItsCalendarEvent() throws Exception {
        DeviceCalendar calendar = DeviceCalendar.install();
        // The permission is granted up front, so editing and deleting never stop at a permission
        // prompt.
        shadowOf((Application) AppDriver.app()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        ContentValues event = new ContentValues();
        event.put("title", "任务提醒8001");
        // A pre-existing event titled with ClockID 8001 stands for the event an earlier add would
        // have created; the edit must update it and the delete must remove it.
        calendar.insert(android.net.Uri.parse("content://com.android.calendar/events"), event);
        MainActivity main = Screens.login("13900000001", true, store -> {
            Seeds.workOrder(store, "7001", "1", "2001", "401", "2030/06/01 09:00:00");
            JsonObject content = new JsonObject();
            content.addProperty("WorkOrderHeaderID", "7001");
            content.addProperty("OrderHeaderCode", "DD20240501001");
            content.addProperty("Remark", "带卷尺");
            JsonObject clock = new JsonObject();
            clock.addProperty("ClockID", "8001");
            clock.addProperty("ClockTel", "13900000001");
            clock.addProperty("ClockTime", "2030/05/31 09:30:00");
            // The list reads the order ID, the order code and the remark out of this JSON string.
            clock.addProperty("ClockContent", content.toString());
            store.clocks.add(clock);
        });
        WorryTaskActivity reminders = openReminders(main);
        RecyclerView list = reminders.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = Screens.row(list, 0);
        // The row splits ClockTime into a time part and a date part.
        assertEquals("订单编号：DD20240501001", text(row, R.id.tv_task_order));
        assertEquals("09:30", text(row, R.id.tv_time));
        assertEquals("2030/05/31", text(row, R.id.tv_date));
        assertEquals("带卷尺", text(row, R.id.tv_content));
        // The row's tap area opens the work-order detail with the WorkOrderHeaderID taken from
        // ClockContent.
        AppDriver.click(row.findViewById(R.id.bg_read));
        WorkOrderInfoActivity detail = AppDriver.next(reminders);
        assertEquals("7001", detail.getIntent().getStringExtra("WorkOrderHeaderID"));

        // A long press opens a menu: item 0 edits the reminder, and item 1 deletes it after a
        // confirmation.
        assertTrue(Screens.row(list, 0).performLongClick());
        Screens.chooseItem(0);
        AddClockActivity edit = AppDriver.next(reminders);
        // The edit screen shows the hour without a leading zero ("9:30"), unlike the add screen's
        // "09:30".
        assertEquals("2030.05.31 9:30", text(edit, R.id.tv_add_time));
        assertEquals("带卷尺", ((EditText) edit.findViewById(R.id.et_remarks)).getText().toString());
        AppDriver.click(edit.findViewById(R.id.rl_clock_time));
        Screens.pickDate(2030, 5, 30);
        Screens.pickTime(18, 0);
        ((EditText) edit.findViewById(R.id.et_remarks)).setText("带卷尺和梯子");
        save(edit);
        AppDriver.waitFor(edit::isFinishing);
        JsonObject clock = BackendServer.start().store().clocks.get(0);
        assertEquals("2030/05/30 18:00:00", clock.get("ClockTime").getAsString());
        assertTrue(clock.get("ClockContent").getAsString().contains("带卷尺和梯子"));
        List<ContentValues> events = calendar.rows("events");
        // Still one event with the same title: the edit moved the existing event to the new time
        // instead of adding a second one.
        assertEquals(1, events.size());
        assertEquals("任务提醒8001", events.get(0).getAsString("title"));
        assertEquals(millis("2030/05/30 18:00"), events.get(0).getAsLong("dtstart") / 60_000 * 60_000);

        assertTrue(Screens.row(list, 0).performLongClick());
        Screens.chooseItem(1);
        Screens.confirm(true);
        // After the confirmed delete, the list, the server record and the calendar event are all
        // gone.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(BackendServer.start().store().clocks.isEmpty());
        assertTrue(calendar.rows("events").isEmpty());
    }
}
