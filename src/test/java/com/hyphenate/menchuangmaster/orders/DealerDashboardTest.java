/*
 * Drives the dealer's work tab as the logged-in dealer 13800000001. The first test checks the
 * banner's pages and the notices list. That list is empty at first, then holds two rows once work
 * orders are planted on the backend and the list is pulled down; each row is followed to the
 * screen it starts. The second test taps every shortcut and checks which screen class it starts,
 * then searches an order code from the dashboard's search bar. Work orders are planted through
 * Screens, and the backend store is read back to check the extra handed along.
 */
package com.hyphenate.menchuangmaster.orders;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.DispatchActivity;
import com.hyphenate.menchuangmaster.ui.FactoryERPActivity;
import com.hyphenate.menchuangmaster.ui.InstallListActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.MeasureListActivity;
import com.hyphenate.menchuangmaster.ui.NotificationActivity;
import com.hyphenate.menchuangmaster.ui.OrderDetailsActivity;
import com.hyphenate.menchuangmaster.ui.OrderListActivity;
import com.hyphenate.menchuangmaster.ui.OrderSearchActivity;
import com.hyphenate.menchuangmaster.ui.WorkOrderInfoActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.youth.banner.Banner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.hyphenate.menchuangmaster.orders.Screens.text;
import static com.hyphenate.menchuangmaster.orders.Screens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dealer's work tab: banner, latest work-order notices (pull to reload), shortcuts, order search. */
@RunWith(RobolectricTestRunner.class)
public class DealerDashboardTest extends AppTest {

    @Test
    public void dashboardShowsBannerAndNoticesWhoseRowsOpenTheirOrder() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        // the dealer's two screen images, then the advert slot
        ViewPager pager = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        RecyclerView notices = main.findViewById(R.id.list_view);
        // Both waits matter: the notices area becomes visible, and with no work orders planted yet
        // the list shows its empty view rather than rows.
        AppDriver.waitFor(() -> main.findViewById(R.id.msg_layout).getVisibility() == View.VISIBLE);
        AppDriver.waitFor(() -> main.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        // a worker has finished measuring order 401 and started installing order 402
        Screens.workOrder("401", "1", "1", "2", "http://api.example:8038/files/seed/door.png");
        Screens.workOrder("402", "2", "0", "1");
        // The work orders reached the backend after the dashboard had loaded, so only this
        // pull-down reload brings them onto the screen.
        Screens.swipeDown(main.findViewById(R.id.refresh_layout));
        // The installing notice for order 402 comes first and the measuring notice for order 401
        // second, as the assertions below pin down.
        List<View> rows = waitForRows(notices, 2);
        assertEquals("最新安装", text(rows.get(0), R.id.tv_work_title));
        assertEquals("订单单号：DD20240510002", text(rows.get(0), R.id.tv_order_id));
        assertEquals("状态：已前往安装!", text(rows.get(0), R.id.tv_work_state));
        assertEquals("最新丈量", text(rows.get(1), R.id.tv_work_title));
        assertEquals("状态：客户已验收!", text(rows.get(1), R.id.tv_work_state));

        // An installing notice opens the order's details screen, where the title bar's right-hand
        // action is hidden.
        AppDriver.click(rows.get(0));
        OrderDetailsActivity order = AppDriver.next(main);
        AppDriver.waitFor(() -> text(order, R.id.mTvOrderCode).equals("DD20240510002"));
        assertEquals(View.GONE, ((LightTitleBar) order.findViewById(R.id.mTitleBar)).rightText.getVisibility());

        // A measuring notice starts the work order's own screen instead; the intent is only
        // inspected, not launched, and its WorkOrderHeaderID must equal that of the store's first
        // work order.
        AppDriver.click(rows.get(1));
        Intent workOrder = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkOrderInfoActivity.class.getName(), workOrder.getComponent().getClassName());
        assertEquals(Screens.store().workOrders.get(0).get("WorkOrderHeaderID").getAsString(), workOrder.getStringExtra("WorkOrderHeaderID"));
    }

    @Test
    public void shortcutsOpenTheirScreensAndTheSearchBarFindsOrders() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        // Pairs of a dashboard view id and the screen class a tap on that view must start.
        Object[][] shortcuts = {{R.id.btn_dispatch, DispatchActivity.class}, {R.id.btn_order, OrderListActivity.class},
                {R.id.btn_measure, MeasureListActivity.class}, {R.id.btn_install, InstallListActivity.class},
                {R.id.tv_notification, NotificationActivity.class}, {R.id.factory_erp_layout, FactoryERPActivity.class}};
        for (Object[] shortcut : shortcuts) {
            AppDriver.click(main.findViewById((Integer) shortcut[0]));
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only the screen its own tap started.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) shortcut[1]).getName(), started.getComponent().getClassName());
        }

        AppDriver.click(main.findViewById(R.id.ll_searchView));
        OrderSearchActivity search = AppDriver.next(main);
        ((EditText) search.findViewById(R.id.et_search)).setText("DD20240515003");
        // Searching from the dashboard finishes the search screen and starts an order list from
        // it, which shows the one matching order.
        AppDriver.click(search.findViewById(R.id.tv_search));
        assertTrue(search.isFinishing());
        OrderListActivity found = AppDriver.next(search);
        List<View> rows = waitForRows(found.findViewById(R.id.recycler), 1);
        assertEquals("王先生       13700000003", text(rows.get(0), R.id.card_item_info_appellation));
    }
}
