/*
 * Covers a dealer dispatching a work order from the dashboard. The form is filled, and a date and
 * a worker are picked through child screens before the form is submitted. The test then checks
 * both the backend store and the worker's home tab on a second phone. openFilledForm and submit
 * are shared steps. Each child screen started for a result is closed, and its result handed back
 * by Screens.returnResult, before the form is read again. The second test checks what submit
 * refuses: first a missing date, then a missing worker, then a missing order once the type is
 * installation.
 */
package com.hyphenate.menchuangmaster.workorders;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.ChooseAddressActivity;
import com.hyphenate.menchuangmaster.ui.DispatchActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.StaffMembersActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.BackendServer;
import server.Store;

import static com.hyphenate.menchuangmaster.workorders.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dealer dispatches a work order from the dashboard; the worker then finds it on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class DispatchTest extends AppTest {

    /** The dashboard's dispatch form with customer and address filled in (the address through ChooseAddressActivity). */
    static DispatchActivity openFilledForm(MainActivity main) {
        // The dashboard's dispatch button starts the form, and AppDriver.next returns the activity
        // it started.
        AppDriver.click(main.findViewById(R.id.btn_dispatch));
        DispatchActivity dispatch = AppDriver.next(main);
        // With the default type the order row stays hidden; it only shows once installation is
        // chosen, as the second test checks.
        assertFalse(dispatch.findViewById(R.id.rl_order).isShown());
        ((EditText) dispatch.findViewById(R.id.et_customer_name)).setText("赵女士");
        ((EditText) dispatch.findViewById(R.id.et_contact_number)).setText("13600000009");
        AppDriver.click(dispatch.findViewById(R.id.tv_customer_address));
        ChooseAddressActivity address = AppDriver.next(dispatch);
        ((EditText) address.findViewById(R.id.et_province)).setText("广东省");
        ((EditText) address.findViewById(R.id.et_city)).setText("广州市");
        ((EditText) address.findViewById(R.id.et_district)).setText("天河区");
        ((EditText) address.findViewById(R.id.et_details)).setText("天河路208号");
        // The address screen confirms through its title bar's right text, not a button in its
        // layout.
        AppDriver.click(((LightTitleBar) address.findViewById(R.id.titleBar)).rightText);
        // The form only shows the address after returnResult delivers the child's result to it.
        // The four parts then appear joined with no separators.
        Screens.returnResult(dispatch, address);
        assertEquals("广东省广州市天河区天河路208号", text(dispatch, R.id.tv_customer_address));
        return dispatch;
    }

    static void submit(DispatchActivity dispatch) {
        // Submitting is likewise the title bar's right text.
        AppDriver.click(((LightTitleBar) dispatch.findViewById(R.id.titleBar)).rightText);
    }

    @Test
    public void dispatchedMeasuringWorkOrderReachesTheWorkersHomeTab() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        DispatchActivity dispatch = openFilledForm(main);
        AppDriver.click(dispatch.findViewById(R.id.tv_measure_time));
        // Screens.pickDate takes the month 1-based and subtracts one for the platform picker.
        Screens.pickDate(2030, 6, 1);
        AppDriver.click(dispatch.findViewById(R.id.tv_measure_people));
        StaffMembersActivity staff = AppDriver.next(dispatch);
        RecyclerView workers = staff.findViewById(R.id.recycler);
        // The staff list loads asynchronously; the seeded backend offers exactly one worker, so
        // the wait ends at a count of 1.
        AppDriver.waitFor(() -> workers.getAdapter() != null && workers.getAdapter().getItemCount() == 1);
        AppDriver.click(Screens.row(workers, 0).findViewById(R.id.item_content));
        // Tapping that worker's row closes the staff screen, and returnResult puts the worker's
        // name into the form.
        Screens.returnResult(dispatch, staff);
        assertEquals("演示师傅", text(dispatch, R.id.tv_measure_people));
        ((EditText) dispatch.findViewById(R.id.et_remarks)).setText("先电话联系");
        submit(dispatch);
        // A successful submit closes the form once the request completes, so the test waits for
        // isFinishing before reading the toast.
        AppDriver.waitFor(dispatch::isFinishing);
        assertEquals("安排工作成功", Screens.toast());

        Store store = BackendServer.start().store();
        // Work orders for user id 2001, the worker picked above; the dispatch created exactly one.
        List<JsonObject> tasks = store.workOrdersOf("2001");
        assertEquals(1, tasks.size());
        JsonObject task = tasks.get(0);
        // Type and measure type both come out as "1" and factory as "2". District and street stay
        // separate fields, and WorkTime is the picked day at midnight, written with slashes.
        assertEquals("1", task.get("WorkOrderType").getAsString());
        assertEquals("1", task.get("WorkMeasureType").getAsString());
        assertEquals("2", task.get("TSFactoryID").getAsString());
        assertEquals("天河区", task.get("CustomerArea").getAsString());
        assertEquals("天河路208号", task.get("CustomerAddress").getAsString());
        assertEquals("2030/06/01 00:00:00", task.get("WorkTime").getAsString());

        // The worker logs in on a fresh install against the same backend and finds the order on
        // the home tab. Name and phone are padded apart by spaces, and the work time is shown as a
        // date only.
        MainActivity home = Screens.loginOnAnotherPhone("13900000001", true);
        RecyclerView list = home.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = Screens.row(list, 0);
        assertEquals("赵女士          13600000009", text(row, R.id.tv_user_name));
        assertEquals("丈量时间: 2030/06/01", text(row, R.id.tv_work_time));
        assertEquals("备注: 先电话联系", text(row, R.id.tv_remark));
        assertEquals("订单来源: 示范门窗经销店", text(row, R.id.tv_order_source));
    }

    @Test
    public void dispatchIsRefusedWithoutDateWorkerOrOrder() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        DispatchActivity dispatch = openFilledForm(main);
        // With no date picked, submit is refused first, before the worker is checked.
        submit(dispatch);
        assertEquals("请选择时间", Screens.toast());
        AppDriver.click(dispatch.findViewById(R.id.tv_measure_time));
        Screens.pickDate(2030, 6, 1);
        submit(dispatch);
        assertEquals("请选择工作人员", Screens.toast());

        // The second item of the type list switches the form to installation, which reveals the
        // order row and makes an order required.
        AppDriver.click(dispatch.findViewById(R.id.tv_type));
        Screens.chooseItem(1);
        assertEquals("安装", text(dispatch, R.id.tv_type));
        assertTrue(dispatch.findViewById(R.id.rl_order).isShown());
        submit(dispatch);
        assertEquals("请选择订单", Screens.toast());
        // Each refusal keeps the form open and nothing reaches the backend's work-order list.
        assertFalse(dispatch.isFinishing());
        assertTrue(BackendServer.start().store().workOrders.isEmpty());
    }
}
