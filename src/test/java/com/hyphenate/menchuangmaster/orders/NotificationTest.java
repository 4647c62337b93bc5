/*
 * As the dealer, plants three work orders on the backend, opens the notices screen from the
 * dashboard link, and checks which work orders appear and what each row shows. A keyword search on
 * that screen is handed back as an activity result and narrows the list. A row then opens its
 * order's details.
 */
package com.hyphenate.menchuangmaster.orders;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.NotificationActivity;
import com.hyphenate.menchuangmaster.ui.OrderDetailsActivity;
import com.hyphenate.menchuangmaster.ui.OrderSearchActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.hyphenate.menchuangmaster.orders.Screens.text;
import static com.hyphenate.menchuangmaster.orders.Screens.waitForRows;
import static org.junit.Assert.assertEquals;

/** The dashboard's notices link lists the finished work orders; search narrows them; a row opens its order. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTest {

    @Test
    public void finishedWorkOrdersAreListedOnceAndOpenTheirOrder() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        // The work orders for orders 401 and 402 get a last argument of 2 and are listed below;
        // order 403's, with 1, is left out of the list.
        Screens.workOrder("401", "1", "1", "2");
        Screens.workOrder("402", "2", "0", "2");
        Screens.workOrder("403", "1", "1", "1");
        AppDriver.click(main.findViewById(R.id.tv_notification));
        NotificationActivity notices = AppDriver.next(main);
        RecyclerView list = notices.findViewById(R.id.recycler);

        // Order 402's installing row comes before order 401's measuring row.
        List<View> rows = waitForRows(list, 2);
        assertEquals("订单编号:  DD20240510002", text(rows.get(0), R.id.tv_order_num));
        assertEquals("订单状态: 已安装", text(rows.get(0), R.id.tv_order_type));
        assertEquals("工作人员: 演示师傅", text(rows.get(0), R.id.tv_worker));
        assertEquals("订单编号:  DD20240501001", text(rows.get(1), R.id.tv_order_num));
        assertEquals("订单状态: 已丈量", text(rows.get(1), R.id.tv_order_type));

        AppDriver.click(notices.findViewById(R.id.rl_search));
        OrderSearchActivity search = AppDriver.next(notices);
        ((EditText) search.findViewById(R.id.et_search)).setText("DD20240501001");
        AppDriver.click(search.findViewById(R.id.tv_search));
        // The search screen's result is delivered to the notices screen by hand, after which it
        // shows only the matching order.
        Screens.returnResult(notices, search);
        rows = waitForRows(list, 1);
        assertEquals("订单编号:  DD20240501001", text(rows.get(0), R.id.tv_order_num));

        AppDriver.click(rows.get(0));
        OrderDetailsActivity order = AppDriver.next(notices);
        AppDriver.waitFor(() -> text(order, R.id.mTvOrderCode).equals("DD20240501001"));
        // The details screen shows the same measured state as the notice did.
        assertEquals("订单状态: 已丈量", text(order, R.id.mTvOrderState));
    }
}
