/*
 * Walks the dealer's measuring and installing order lists, each opened from a dashboard button.
 * From a list, an order's product picker in OrderDetailsActivity leads to a dispatch form filled
 * in from the choice. The install test first adds nine extra orders and one work order to the
 * backend store, so the unplanned list, the planned list and the full list behind the more link
 * all have known counts. Each picker closes with its choice, Screens.returnResult hands that back
 * to the list screen, and the dispatch form is the next activity that screen starts.
 */
package com.hyphenate.menchuangmaster.workorders;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.DispatchActivity;
import com.hyphenate.menchuangmaster.ui.InstallListActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.MeasureListActivity;
import com.hyphenate.menchuangmaster.ui.OrderDetailsActivity;
import com.hyphenate.menchuangmaster.ui.unPlansActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import server.Store;

import static com.hyphenate.menchuangmaster.workorders.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dealer's measuring and installing order lists, from the dashboard to a dispatch form. */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest extends AppTest {

    @Test
    public void measuringListPagesUnplannedOrdersAndDispatchesOne() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        AppDriver.click(main.findViewById(R.id.btn_measure));
        MeasureListActivity list = AppDriver.next(main);
        RecyclerView unPlanned = list.findViewById(R.id.unPlanRecycler);
        // The seeded backend gives the measuring list three unplanned orders; the wait covers the
        // asynchronous load.
        AppDriver.waitFor(() -> unPlanned.getAdapter().getItemCount() == 3);
        View row = Screens.row(unPlanned, 0);
        assertEquals("订单编号:  DD20240501001", text(row, R.id.tv_list_code));
        assertEquals("订单状态: 待安排丈量", text(row, R.id.tv_list_status));
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());

        // The row's dispatch button opens the order's product picker, not the dispatch form
        // itself.
        AppDriver.click(row.findViewById(R.id.btn_list_dispatch));
        OrderDetailsActivity picker = AppDriver.next(list);
        RecyclerView products = picker.findViewById(R.id.productRecycler);
        AppDriver.waitFor(() -> products.getAdapter().getItemCount() == 2);
        // The second of the order's two products is picked, and the title bar's right text
        // confirms the choice and closes the picker.
        AppDriver.click(Screens.row(products, 1));
        AppDriver.click(((LightTitleBar) picker.findViewById(R.id.mTitleBar)).rightText);
        Screens.returnResult(list, picker);

        // Receiving the picker's result makes the list open the dispatch form, already filled in:
        // the order code, type "丈量", measure type "复尺", a count of 1 for the single product
        // picked, and the order's customer name.
        DispatchActivity dispatch = AppDriver.next(list);
        assertEquals("DD20240501001", text(dispatch, R.id.tv_order));
        assertEquals("丈量", text(dispatch, R.id.tv_type));
        assertEquals("复尺", text(dispatch, R.id.tv_measure_type));
        assertEquals("1", ((EditText) dispatch.findViewById(R.id.et_measure_num)).getText().toString());
        assertEquals("张先生", ((EditText) dispatch.findViewById(R.id.et_customer_name)).getText().toString());
    }

    @Test
    public void installListShowsWorkOrdersAndMoreListsEveryUnplannedOrder() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        Store store = BackendServer.start().store();
        for (int i = 0; i < 9; i++) {
            // Each copy of order 403 gets its own id, code and first-product detail id; for i = 8
            // these are "908", a code ending in "008", and "9081".
            JsonObject order = store.order("403").deepCopy();
            order.addProperty("OrderHeaderID", "90" + i);
            order.addProperty("OrderHeaderCode", "DD2024060100" + i);
            order.getAsJsonArray("Details").get(0).getAsJsonObject().addProperty("OrderDetailID", "90" + i + "1");
            store.orders.add(order);
        }
        // Adds an installing work order (type "2") for worker 2001 over order 401, which gives the
        // planned list its one row.
        Seeds.workOrder(store, "7001", "2", "2001", "401", "2030/06/02 09:00:00");

        AppDriver.click(main.findViewById(R.id.btn_install));
        InstallListActivity list = AppDriver.next(main);
        RecyclerView unPlanned = list.findViewById(R.id.unPlanRecycler);
        RecyclerView planned = list.findViewById(R.id.endPlanRecycler);
        // The planned list is waited on, and the unplanned list then shows ten rows, while the
        // full list below counts eleven.
        AppDriver.waitFor(() -> planned.getAdapter().getItemCount() == 1);
        assertEquals(10, unPlanned.getAdapter().getItemCount());
        assertEquals("订单状态: 待安排安装", text(Screens.row(unPlanned, 0), R.id.tvOrderStatus));
        View done = Screens.row(planned, 0);
        assertEquals("订单编号:  DD20240501001", text(done, R.id.tvOrderCode));
        assertEquals("工作人员: 演示师傅", text(done, R.id.tvWorkerName));

        TextView more = list.findViewById(R.id.tvMore);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The more link opens unPlansActivity, which lists every unplanned order.
        AppDriver.click(more);
        unPlansActivity all = AppDriver.next(list);
        RecyclerView orders = all.findViewById(R.id.unPlanRecycler);
        assertEquals(11, orders.getAdapter().getItemCount());
        // Row 10 is the last of eleven, the copy made with i = 8, and its product count reads
        // "0/1".
        View last = Screens.row(orders, 10);
        assertEquals("订单状态: 待安排安装", text(last, R.id.orderStatuts));
        assertEquals("产品数量: 0/1", text(last, R.id.measureNum));

        // Tapping the row opens its product picker, which lists the copy's single product.
        AppDriver.click(last.findViewById(R.id.layout));
        OrderDetailsActivity picker = AppDriver.next(all);
        RecyclerView products = picker.findViewById(R.id.productRecycler);
        AppDriver.waitFor(() -> products.getAdapter().getItemCount() == 1);
        AppDriver.click(Screens.row(products, 0));
        AppDriver.click(((LightTitleBar) picker.findViewById(R.id.mTitleBar)).rightText);
        Screens.returnResult(all, picker);
        DispatchActivity dispatch = AppDriver.next(all);
        assertEquals("安装", text(dispatch, R.id.tv_type));
        // The form shows installation, the code of the i = 8 copy, and the pick-address row that
        // the installation type shows.
        assertEquals("DD20240601008", text(dispatch, R.id.tv_order));
        assertTrue(dispatch.findViewById(R.id.rl_pick_address).isShown());
    }
}
