/*
 * Exercises the dealer's order list, with orders and work orders planted in the backend store
 * before the screens load. It covers paging by pull-up, plus the 已安排 filter and keyword search,
 * both handed back as activity results. It also covers an order's details with its photo strips
 * and the screens they start, and the assign button, which goes through the details screen to the
 * dispatch screen. The last test opens the same list as a picker from the dispatch screen and
 * carries the picked order back through two results. Rows are told apart mostly by their order
 * code.
 */
package com.hyphenate.menchuangmaster.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.DispatchActivity;
import com.hyphenate.menchuangmaster.ui.FilterActivity;
import com.hyphenate.menchuangmaster.ui.ImagePageActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.OrderDetailsActivity;
import com.hyphenate.menchuangmaster.ui.OrderListActivity;
import com.hyphenate.menchuangmaster.ui.OrderSearchActivity;
import com.hyphenate.menchuangmaster.ui.ShowAddressActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.hyphenate.menchuangmaster.orders.Screens.rows;
import static com.hyphenate.menchuangmaster.orders.Screens.store;
import static com.hyphenate.menchuangmaster.orders.Screens.text;
import static com.hyphenate.menchuangmaster.orders.Screens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dealer's orders from the dashboard: pages, filter, search, one order's details, the order picker. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends AppTest {

    private static final String DEALER = "13800000001";

    /** Logs in as the dealer and opens the order list from the dashboard's 订单 button. */
    private static OrderListActivity openOrders(MainActivity main) {
        // The caller hands in a dashboard that is already logged in; the returned list is the
        // screen this tap started.
        AppDriver.click(main.findViewById(R.id.btn_order));
        return AppDriver.next(main);
    }

    /**
     * Returns the card's order-number text with its label, e.g. 订单编号:  DD20240515003.
     */
    private static String orderCode(View row) {
        return text(row, R.id.card_item_info_order_number);
    }

    @Test
    public void ordersComeTenAPageAndPullingUpLoadsTheRest() {
        MainActivity main = AppDriver.login(DEALER, "123456", false);
        // Nine copies of order 402 get ids 500 to 508, codes DD20240401000 to DD20240401008 and
        // sales times 10:00 to 10:08. With the three seeded orders that makes twelve, two more
        // than one page.
        for (int i = 0; i < 9; i++) {
            JsonObject order = store().order("402").deepCopy();
            order.addProperty("OrderHeaderID", "50" + i);
            order.addProperty("OrderHeaderCode", "DD2024040100" + i);
            order.addProperty("SalesTime", "2024/04/01 10:0" + i + ":00");
            store().orders.add(order);
        }
        OrderListActivity list = openOrders(main);
        RecyclerView recycler = list.findViewById(R.id.recycler);

        // The first page holds ten rows, topped by order DD20240515003, whose card shows its
        // remarks line; the second card, without remarks, hides that line.
        List<View> rows = waitForRows(recycler, 10);
        assertEquals("订单编号:  DD20240515003", orderCode(rows.get(0)));
        assertEquals("王先生       13700000003", text(rows.get(0), R.id.card_item_info_appellation));
        assertEquals("订单状态: 待安排丈量", text(rows.get(0), R.id.card_item_info_building_status));
        assertEquals("产品数量: 0/1", text(rows.get(0), R.id.card_item_info_office_number));
        assertEquals("备注信息: 阳台封窗", text(rows.get(0), R.id.card_item_info_order_info));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.card_item_info_order_info).getVisibility());

        // A drag of -400 is the pull-up that loads the next page: the two remaining orders, ending
        // with the copy sold at 10:00.
        Screens.drag(list.findViewById(R.id.smartRefreshLayout), -400);
        rows = waitForRows(recycler, 12);
        assertEquals("订单编号:  DD20240401000", orderCode(rows.get(11)));

        // past the last page nothing more comes
        Screens.drag(list.findViewById(R.id.smartRefreshLayout), -400);
        assertEquals(12, rows(recycler).size());
        assertTrue(Screens.withText(list.findViewById(R.id.smartRefreshLayout), "没有更多数据了") != null);
    }

    @Test
    public void filterShowsTheOrdersWhoseMeasuringIsArranged() {
        MainActivity main = AppDriver.login(DEALER, "123456", false);
        // a measuring work order was sent for order 401
        Screens.workOrder("401", "1", "1", "1");
        OrderListActivity list = openOrders(main);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        waitForRows(recycler, 3);

        LightTitleBar titleBar = list.findViewById(R.id.title_bar);
        AppDriver.click(titleBar.rightImage);
        FilterActivity filter = AppDriver.next(list);
        // The filter's search_weeks box is the one labelled 已安排; ticking it and saving hands the
        // choice back to the list as a result.
        assertEquals("已安排", ((CheckBox) filter.findViewById(R.id.search_weeks)).getText().toString());
        Screens.check(filter.findViewById(R.id.search_weeks));
        AppDriver.click(((LightTitleBar) filter.findViewById(R.id.title_bar)).rightText);
        Screens.returnResult(list, filter);

        // Only order 401, the one with a measuring work order, passes the filter, and both its
        // card and its details read 丈量中.
        List<View> rows = waitForRows(recycler, 1);
        assertEquals("订单编号:  DD20240501001", orderCode(rows.get(0)));
        assertEquals("订单状态: 丈量中", text(rows.get(0), R.id.card_item_info_building_status));
        AppDriver.click(rows.get(0));
        OrderDetailsActivity details = AppDriver.next(list);
        waitForRows(details.findViewById(R.id.productRecycler), 2);
        assertEquals("订单状态: 丈量中", text(details, R.id.mTvOrderState));
    }

    @Test
    public void searchByKeywordAndEmptyKeywordIsRefused() {
        MainActivity main = AppDriver.login(DEALER, "123456", false);
        OrderListActivity list = openOrders(main);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        waitForRows(recycler, 3);

        AppDriver.click(list.findViewById(R.id.rl_search));
        OrderSearchActivity search = AppDriver.next(list);
        ((EditText) search.findViewById(R.id.et_search)).setText("   ");
        AppDriver.click(search.findViewById(R.id.tv_search));
        assertEquals("请输入关键字", Screens.toast());
        assertFalse(search.isFinishing());

        ((EditText) search.findViewById(R.id.et_search)).setText("李女士");
        // A customer name works as a keyword too: 李女士 matches order DD20240510002 alone.
        AppDriver.click(search.findViewById(R.id.tv_search));
        Screens.returnResult(list, search);

        List<View> rows = waitForRows(recycler, 1);
        assertEquals("订单编号:  DD20240510002", orderCode(rows.get(0)));
    }

    @Test
    public void anOrderShowsItsProductsAndPhotosAndOpensMapAndPictures() {
        MainActivity main = AppDriver.login(DEALER, "123456", false);
        // The measuring work order brings one picture, door.png, and the installing one brings
        // window.png; install is kept so a photo can be added to it later.
        Screens.workOrder("401", "1", "1", "2", "http://api.example:8038/files/seed/door.png");
        JsonObject install = Screens.workOrder("401", "2", "0", "1", "http://api.example:8038/files/seed/window.png");
        OrderListActivity list = openOrders(main);
        List<View> rows = waitForRows(list.findViewById(R.id.recycler), 3);

        // Row 2 is order 401, the order both work orders above belong to.
        AppDriver.click(rows.get(2));
        OrderDetailsActivity details = AppDriver.next(list);
        RecyclerView products = details.findViewById(R.id.productRecycler);
        List<View> productRows = waitForRows(products, 2);
        assertEquals("DD20240501001", text(details, R.id.mTvOrderCode));
        assertEquals("张先生       13700000001", text(details, R.id.mTvOrderCustomer));
        assertEquals("订单工厂: 示范门窗工厂", text(details, R.id.mTvOrderFactory));
        assertEquals("订单状态: 安装中", text(details, R.id.mTvOrderState));
        assertEquals("推拉门", text(productRows.get(0), R.id.tv_content));
        assertEquals("共 3 件", text(productRows.get(1), R.id.tv_quantity));
        // One measuring photo appears in the first strip, the llAgainRule section stays hidden,
        // and the install strip holds window.png.
        assertEquals(1, rows(details.findViewById(R.id.firstRuleRecycler)).size());
        assertEquals(View.GONE, details.findViewById(R.id.llAgainRule).getVisibility());
        assertEquals(1, rows(details.findViewById(R.id.installRecycler)).size());

        // the worker adds an install photo; pulling down shows it in the install strip
        JsonObject photo = new JsonObject();
        photo.addProperty("pic", "http://api.example:8038/files/seed/door.png");
        // The photo is added to the very object Screens.workOrder returned; the refresh below
        // picking it up shows the backend serves that object.
        install.getAsJsonArray("InstallData").add(photo);
        // A positive drag is the pull-down that reloads the details; the product list keeps its
        // two rows through it.
        Screens.drag(details.findViewById(R.id.mSmartRefreshLayout), 400);
        AppDriver.waitFor(() -> ((RecyclerView) details.findViewById(R.id.installRecycler)).getAdapter().getItemCount() == 2);
        List<View> installPhotos = rows(details.findViewById(R.id.installRecycler));
        assertEquals(2, installPhotos.size());
        assertEquals(2, rows(products).size());

        // Tapping the second install photo starts the picture pager at position 1 with both
        // install URLs, the added one last.
        AppDriver.click(installPhotos.get(1));
        Intent picture = shadowOf(details).getNextStartedActivity();
        assertEquals(ImagePageActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(1, picture.getIntExtra("position", -1));
        assertEquals(Arrays.asList("http://api.example:8038/files/seed/window.png", "http://api.example:8038/files/seed/door.png"),
                picture.getStringArrayListExtra("imageList"));

        // The address line opens the map screen with the order's address as an extra.
        AppDriver.click(details.findViewById(R.id.mTvOrderAddress));
        Activity map = AppDriver.next(details);
        assertTrue(map instanceof ShowAddressActivity);
        assertEquals("季华路100号", map.getIntent().getStringExtra("address"));
    }

    /** Assign on this row of an order with this many products, the first picked: the dispatch screen it starts. */
    private static Intent assign(OrderListActivity list, View row, int products) {
        // The assign button opens the order's details. There the first product row is picked and
        // the title bar action saves. The details' result is then handed back to the list, which
        // starts the dispatch screen whose intent is returned.
        AppDriver.click(row.findViewById(R.id.card_item_info_assign_btn));
        OrderDetailsActivity details = AppDriver.next(list);
        AppDriver.click(waitForRows(details.findViewById(R.id.productRecycler), products).get(0));
        AppDriver.click(((LightTitleBar) details.findViewById(R.id.mTitleBar)).rightText);
        Screens.returnResult(list, details);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void assignFixesTheWorkTypeOnlyWhenTheOrderSettlesIt() {
        MainActivity main = AppDriver.login(DEALER, "123456", false);
        // order 403's one product is measured, so installing is what is left
        store().order("403").getAsJsonArray("Details").get(0).getAsJsonObject().addProperty("Measured", "1");
        OrderListActivity list = openOrders(main);
        List<View> rows = waitForRows(list.findViewById(R.id.recycler), 3);
        // Row 0 is order 403: with its only product measured, the dispatch intent carries
        // workOrderType 2, installing.
        assertEquals("2", assign(list, rows.get(0), 1).getStringExtra("workOrderType"));
        // order 402 has both to do: the dispatch screen lets the user pick
        assertNull(assign(list, rows.get(1), 2).getStringExtra("workOrderType"));
    }

    @Test
    public void pickerReturnsTheChosenProductsAndOrderToDispatch() {
        MainActivity main = AppDriver.login(DEALER, "123456", false);
        AppDriver.click(main.findViewById(R.id.btn_dispatch));
        DispatchActivity dispatch = AppDriver.next(main);
        AppDriver.click(dispatch.findViewById(R.id.tv_order));
        OrderListActivity picker = AppDriver.next(dispatch);
        List<View> rows = waitForRows(picker.findViewById(R.id.recycler), 3);
        // Opened from the dispatch screen's order field, the list acts as a picker, and its cards
        // hide their bottom bar.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.ll_bottom).getVisibility());

        AppDriver.click(rows.get(1));
        OrderDetailsActivity details = AppDriver.next(picker);
        List<View> products = waitForRows(details.findViewById(R.id.productRecycler), 2);
        LightTitleBar titleBar = details.findViewById(R.id.mTitleBar);
        assertEquals("保存", titleBar.rightText.getText().toString());
        // Saving with no product picked is refused with a toast.
        AppDriver.click(titleBar.rightText);
        assertEquals("请至少选择一个产品", Screens.toast());

        AppDriver.click(products.get(1));
        AppDriver.click(titleBar.rightText);
        // After the second product is picked and saved, the results travel back in order: details
        // to picker, then picker to dispatch.
        Screens.returnResult(picker, details);
        Screens.returnResult(dispatch, picker);

        // The dispatch screen fills in order 402's code and customer, and et_measure_num reads 1
        // after a single product was picked.
        assertEquals("DD20240510002", text(dispatch, R.id.tv_order));
        assertEquals("李女士", text(dispatch, R.id.et_customer_name));
        assertEquals("1", text(dispatch, R.id.et_measure_num));
    }
}
