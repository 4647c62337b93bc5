/*
 * Logs a worker in with work orders seeded on the test server, then checks the home tab's rows,
 * their order toggle, action buttons and cancel confirmation, the due-task reminder that leads to
 * the task list, and the search and scan entries. Screens, Seeds and AppDriver handle login,
 * seeding, row lookup and waiting. The status helper reads the server's store, so each cancel is
 * checked where it lands and not only on screen. Every list check first waits on the adapter's
 * item count, because rows appear only after the app's requests complete.
 */
package com.hyphenate.menchuangmaster.workorders;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.InstallActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.MeasureActivity;
import com.hyphenate.menchuangmaster.ui.OrderSearchActivity;
import com.hyphenate.menchuangmaster.ui.ScanActivity;
import com.hyphenate.menchuangmaster.ui.TaskListActivity;
import com.hyphenate.menchuangmaster.ui.WorkOrderInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.BackendServer;
import server.Store;

import static com.hyphenate.menchuangmaster.workorders.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The worker's home tab (StaffFragment) and task list (TaskListActivity). */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest extends AppTest {

    /**
     * Reads a work order's header status string straight from the backend store; the tests expect
     * 0 for an order still open and 3 once it has been cancelled.
     */
    static String status(String workOrderId) {
        return BackendServer.start().store().workOrder(workOrderId).get("WorkOrderHeaderStatus").getAsString();
    }

    @Test
    public void homeTabListsSortsAndOpensTheWorkersTasks() {
        // Orders seeded with 2 show as awaiting install and with 1 as awaiting measurement. 7003
        // has 2002 where the others have 2001, and the home tab is expected to list only the other
        // two.
        MainActivity home = Screens.login("13900000001", true, store -> {
            Seeds.workOrder(store, "7001", "2", "2001", "401", "2030/06/01 09:00:00");
            Seeds.workOrder(store, "7002", "1", "2001", "402", "2030/07/01 09:00:00");
            Seeds.workOrder(store, "7003", "1", "2002", "403", "2030/05/01 09:00:00");
        });
        RecyclerView list = home.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Row 0 is expected to be 7001 (June) ahead of 7002 (July), so the default order puts the
        // earlier date first.
        View install = Screens.row(list, 0);
        assertEquals("订单编号:  DD20240501001", text(install, R.id.tv_order_number));
        assertEquals("订单状态: 待安装", text(install, R.id.tv_order_type));
        // An install row shows progress such as 0 / 2 while the measure row shows a plain count;
        // the two row kinds are laid out differently, down to the space after the colon.
        assertEquals("产品数量: 0 / 2", text(install, R.id.tv_order_count));
        assertEquals("立即安装", text(install, R.id.btn_action));
        assertTrue(text(install, R.id.tv_countdown).startsWith("还剩"));
        // iv_new marks a row that has not been opened yet; it is expected to hide once the detail
        // has been opened further down.
        assertEquals(View.VISIBLE, install.findViewById(R.id.iv_new).getVisibility());
        View measure = Screens.row(list, 1);
        assertEquals("订单状态:待丈量", text(measure, R.id.tv_order_type));
        assertEquals("丈量个数: 2个", text(measure, R.id.tv_order_count));

        // Tapping iv_important is expected to reverse the order, putting 7002's order number on
        // row 0.
        AppDriver.click(home.findViewById(R.id.iv_important));
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("订单编号:  DD20240510002", text(Screens.row(list, 0), R.id.tv_order_number));

        // With the order reversed, row 0's button opens measuring for 7002 and row 1's opens
        // installing for 7001, each carrying the header ID extra.
        AppDriver.click(Screens.row(list, 0).findViewById(R.id.btn_action));
        MeasureActivity measuring = AppDriver.next(home);
        assertEquals("7002", measuring.getIntent().getStringExtra("WorkOrderHeaderID"));
        AppDriver.click(Screens.row(list, 1).findViewById(R.id.btn_action));
        InstallActivity installing = AppDriver.next(home);
        assertEquals("7001", installing.getIntent().getStringExtra("WorkOrderHeaderID"));

        AppDriver.click(Screens.row(list, 1));
        WorkOrderInfoActivity detail = AppDriver.next(home);
        assertEquals("7001", detail.getIntent().getStringExtra("WorkOrderHeaderID"));
        // Opening the detail is expected to stamp ReadTime on the server and hide the row's new
        // marker, so the test waits on the store before checking the view.
        AppDriver.waitFor(() -> !BackendServer.start().store().workOrder("7001").get("ReadTime").getAsString().isEmpty());
        assertEquals(View.GONE, Screens.row(list, 1).findViewById(R.id.iv_new).getVisibility());
    }

    @Test
    public void cancelOnTheHomeTabAsksFirst() {
        MainActivity home = Screens.login("13900000001", true, store ->
                Seeds.workOrder(store, "7001", "2", "2001", "401", "2030/06/01 09:00:00"));
        RecyclerView list = home.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Inside a row btn_title_bar_right is the cancel button; declining the confirmation must
        // leave the status at 0 and the row in place.
        AppDriver.click(Screens.row(list, 0).findViewById(R.id.btn_title_bar_right));
        Screens.confirm(false);
        assertEquals("0", status("7001"));
        assertEquals(1, list.getAdapter().getItemCount());

        AppDriver.click(Screens.row(list, 0).findViewById(R.id.btn_title_bar_right));
        // Confirming removes the row and sets status 3. The first detail line of order 401, which
        // the seed tied to 7001, is expected to read InstallArranged 0.
        Screens.confirm(true);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 0);
        Store store = BackendServer.start().store();
        assertEquals("3", status("7001"));
        JsonObject detail = store.order("401").getAsJsonArray("Details").get(0).getAsJsonObject();
        assertEquals("0", detail.get("InstallArranged").getAsString());
    }

    @Test
    public void dueTaskReminderOpensTheTaskListWhereTasksAreOpenedAndCancelled() {
        // 36 hours ahead, in the same format as the other seed dates, is the one near due time
        // here. The test expects it to raise the reminder popup and the first task row to read one
        // day left.
        String tomorrow = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 36 * 3600_000L));
        MainActivity home = Screens.login("13900000001", true, store -> {
            Seeds.workOrder(store, "7001", "1", "2001", "401", tomorrow);
            Seeds.workOrder(store, "7002", "2", "2001", "402", "2030/06/01 09:00:00");
            Seeds.workOrder(store, "7003", "1", "2001", "403", "2030/07/01 09:00:00");
        });
        RecyclerView homeList = home.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> homeList.getAdapter().getItemCount() == 3);
        // The reminder is a popup window, taken as the latest one Robolectric's application shadow
        // recorded.
        PopupWindow reminder = shadowOf((Application) AppDriver.app()).getLatestPopupWindow();
        assertTrue(reminder.isShowing());
        AppDriver.click(reminder.getContentView().findViewById(R.id.tv_check_task));
        TaskListActivity tasks = AppDriver.next(home);
        RecyclerView list = tasks.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 3);
        View first = Screens.row(list, 0);
        assertEquals("还剩1天", text(first, R.id.date_time));
        assertEquals("订单状态: 待丈量", text(first, R.id.text_status));

        // Only the class of the started intent is checked here; no measuring screen is opened, so
        // the task list stays in front for the cancels that follow.
        AppDriver.click(first.findViewById(R.id.btn_work_now));
        assertEquals(MeasureActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());

        // Each cancel takes the current row 0: first 7001, the nearest, then 7002. That leaves
        // 7003 open with status 0.
        AppDriver.click(Screens.row(list, 0).findViewById(R.id.btn_cancel));
        Screens.confirm(true);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);
        AppDriver.click(Screens.row(list, 0).findViewById(R.id.btn_cancel));
        Screens.confirm(true);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("3", status("7001"));
        assertEquals("3", status("7002"));
        assertEquals("0", status("7003"));

        View last = Screens.row(list, 0);
        // text_mark is the task list's unread marker; opening the detail is expected to hide it.
        assertEquals(View.VISIBLE, last.findViewById(R.id.text_mark).getVisibility());
        AppDriver.click(last);
        WorkOrderInfoActivity detail = AppDriver.next(tasks);
        assertEquals("7003", detail.getIntent().getStringExtra("WorkOrderHeaderID"));
        assertFalse(Screens.row(list, 0).findViewById(R.id.text_mark).isShown());
    }

    @Test
    public void homeTabSearchFindsATaskAndTheMenuScans() {
        MainActivity home = Screens.login("13900000001", true, store -> {
            Seeds.workOrder(store, "7001", "2", "2001", "401", "2030/06/01 09:00:00");
            Seeds.workOrder(store, "7002", "1", "2001", "402", "2030/07/01 09:00:00");
        });
        RecyclerView homeList = home.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> homeList.getAdapter().getItemCount() == 2);
        AppDriver.click(home.findViewById(R.id.ll_search_view));
        OrderSearchActivity search = AppDriver.next(home);
        ((EditText) search.findViewById(R.id.et_search)).setText("李女士");
        // Searching by the customer's name is expected to open a task list with a single row, the
        // order numbered DD20240510002 that was seeded as 7002.
        AppDriver.click(search.findViewById(R.id.tv_search));
        TaskListActivity found = AppDriver.next(search);
        RecyclerView list = found.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("订单编号:  DD20240510002", text(Screens.row(list, 0), R.id.text_code));

        // The camera permission is granted on the application shadow before the menu is used; the
        // test then expects the scan screen to be started directly from the menu tap.
        shadowOf((Application) AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
        AppDriver.click(home.findViewById(R.id.btn_add_friend));
        PopupWindow menu = shadowOf((Application) AppDriver.app()).getLatestPopupWindow();
        AppDriver.click(menu.getContentView().findViewById(R.id.tv_scan));
        // Picking scan is expected to dismiss the menu popup as well as start the scan screen.
        assertFalse(menu.isShowing());
        assertEquals(ScanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
