/*
 * Drives the app from a logged-in dashboard into the factory ERP feed under Robolectric and checks
 * what the feed shows against the messages held in the backend store. openFeed logs in and taps
 * the dashboard's ERP row; each test then waits for the feed's RecyclerView rows and reads their
 * views by id. The tests cover how each message type renders, refusing a confirm request (which
 * the store then records), opening a summary's order list and one order, and opening a web
 * answer's page. They also cover a push that reloads an open feed, followed by the filter screen.
 */
package com.hyphenate.menchuangmaster.erp;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.orders.Screens;
import com.hyphenate.menchuangmaster.ui.ERPDetailsActivity;
import com.hyphenate.menchuangmaster.ui.ERPFilterActivity;
import com.hyphenate.menchuangmaster.ui.ERPOrderDetailsActivity;
import com.hyphenate.menchuangmaster.ui.FactoryERPActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.xiaomi.mipush.sdk.MiPushDelivery;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Store;

import static com.hyphenate.menchuangmaster.orders.Screens.store;
import static com.hyphenate.menchuangmaster.orders.Screens.text;
import static com.hyphenate.menchuangmaster.orders.Screens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The factory ERP feed from the dashboard: message kinds, answering a request, summaries, web answers, filter, push refresh. */
@RunWith(RobolectricTestRunner.class)
public class ErpFeedTest extends AppTest {

    /**
     * Runs before every test; without it, a sticky event posted during an earlier test could be
     * delivered to the screens opened in the next one.
     */
    @Before
    public void freshProcess() {
        // the bus's sticky events live as long as the process
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Logs in with the first test account, taps the dashboard's factory ERP row and returns the
     * feed screen that tap started, so every test that uses it starts from a fresh login.
     */
    private static FactoryERPActivity openFeed() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        AppDriver.click(main.findViewById(R.id.factory_erp_layout));
        return AppDriver.next(main);
    }

    @Test
    public void feedShowsEachKindAndARequestIsAnswered() {
        FactoryERPActivity feed = openFeed();
        RecyclerView list = feed.findViewById(R.id.recycler);
        // The five rows are the seeded messages in the order the next comment gives; the numbers
        // in that comment are the messages' type values, as the push test's type 8 shows.
        List<View> rows = waitForRows(list, 5);
        // newest first: web answer (14), query summary (11), request (13), shipped (9), stocked (8)
        assertEquals("查询方式: 网页查询\n查询日期: 2024.05.01 到 2024.05.31\n点击查看详情", text(rows.get(0), R.id.tv_content));
        // Row 1 is the query summary of two orders totalling 8000.00; the summary test below shows
        // the first of them is 4800.00.
        assertEquals("共8000.00元", text(rows.get(1), R.id.tv_total_money));
        assertEquals("共2单", text(rows.get(1), R.id.tv_total_order));
        float density = feed.getResources().getDisplayMetrics().density;
        // The chart row is sized per order: two orders at 32 dp each give ceil(2 × 32 × density)
        // pixels, e.g. 64 px at density 1.0 or 96 px at density 1.5.
        assertEquals((int) Math.ceil(2 * 32 * density), rows.get(1).findViewById(R.id.chart_item).getMeasuredHeight());
        // Request and shipped rows prefix their text with four spaces, so the expected strings
        // must keep them.
        assertEquals("    订单DD20240501001的推拉门尺寸调整为1800x2100，请确认", text(rows.get(2), R.id.tv_content));
        assertEquals("    订单DD20240510002已发货，请注意查收", text(rows.get(3), R.id.tv_content));
        // The oldest row, the stocked notice, is checked only by its company name.
        assertEquals("示范门窗工厂", text(rows.get(4), R.id.tv_company));

        // The request is still unanswered here, so both answer buttons are visible before the tap.
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.tv_confirm_yes).getVisibility());
        AppDriver.click(rows.get(2).findViewById(R.id.tv_confirm_no));
        // The refuse tap only opens a confirm dialog tagged showConfirmDialog; the answer is sent
        // after its positive button, so the store checks must follow this line.
        Screens.confirm(feed, "showConfirmDialog");
        // The request is found in the store by its message id, and its fields are read only after
        // the success toast appears, once the answer has been saved.
        JsonObject request = Screens.find(store().erpMessages, "ExtPushMessageID", "603");
        AppDriver.waitFor(() -> Screens.toast() != null);
        assertEquals("确认不同意成功", Screens.toast());
        // States 2 marks the refused request, and the operator phone is that of the logged-in
        // account.
        assertEquals("2", Store.s(request, "States"));
        assertEquals("13800000001", Store.s(request, "OperaterPhone"));
        // The row is fetched from the list again after the answer; it now shows 未同意, and both
        // buttons are gone.
        View answered = Screens.rows(list).get(2);
        assertEquals("未同意", text(answered, R.id.tv_confirm_status));
        assertEquals(View.GONE, answered.findViewById(R.id.tv_confirm_yes).getVisibility());
        assertEquals(View.GONE, answered.findViewById(R.id.tv_confirm_no).getVisibility());
    }

    @Test
    public void summaryOpensItsOrdersAndOneOrdersRows() {
        FactoryERPActivity feed = openFeed();
        List<View> rows = waitForRows(feed.findViewById(R.id.recycler), 5);
        // The summary row's tappable area has the id never; tapping it opens the list of that
        // summary's orders.
        AppDriver.click(rows.get(1).findViewById(R.id.never));
        ERPDetailsActivity orders = AppDriver.next(feed);
        // There are two order cards, one per order in the summary; the first card gives 5 items
        // and 4800.00.
        List<View> cards = waitForRows(orders.findViewById(R.id.mRecycler), 2);
        assertEquals("共5件商品  合计:￥4800.00", text(cards.get(0), R.id.tv_product_info));
        // The second card lists its two products in a nested RecyclerView and shows its customer
        // name.
        assertEquals(2, Screens.rows(cards.get(1).findViewById(R.id.mRecycler)).size());
        assertTrue(Screens.withText(cards.get(1), "客户名称：李女士") != null);

        // Tapping the second card opens that order's detail screen.
        AppDriver.click(cards.get(1));
        ERPOrderDetailsActivity order = AppDriver.next(orders);
        ListView head = order.findViewById(R.id.mTitleList);
        // The header ListView has four entries, with the order code first; rows are built straight
        // from the adapter's getView with a null convertView.
        assertEquals(4, head.getAdapter().getCount());
        assertEquals("订单编号：DD20240510002", text(head.getAdapter().getView(0, null, head), R.id.title));
        ListView products = order.findViewById(R.id.mList);
        assertEquals(2, products.getAdapter().getCount());
        // The second product's row holds its own ListView of lines; its first line has the title
        // 纱窗 and the subtitle 无.
        ListView productRows = products.getAdapter().getView(1, null, products).findViewById(R.id.productList);
        View line = productRows.getAdapter().getView(0, null, productRows);
        assertEquals("纱窗", text(line, R.id.title));
        assertEquals("无", text(line, R.id.subtitle));
    }

    @Test
    public void webAnswerOpensTheErpOrderPage() throws Exception {
        FactoryERPActivity feed = openFeed();
        List<View> rows = waitForRows(feed.findViewById(R.id.recycler), 5);
        // Tapping the web answer's text starts the web screen, not a native one; the intent is
        // read from Robolectric's record of started activities.
        AppDriver.click(rows.get(0).findViewById(R.id.tv_content));
        Intent web = shadowOf(feed).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("ERP工厂订单", web.getStringExtra("title"));
        String url = web.getStringExtra("url");
        // The page address carries the query in its text parameter; Screens.page fetches the page
        // so the test can check the order list the backend renders for the partner factory.
        assertTrue(url, url.startsWith("http://appsrv1.demo.example:8038/erp/orderlist.html?text="));
        String page = Screens.page(url);
        assertTrue(page, page.contains("合作铝材工厂") && page.contains("DD20240515003") && page.contains("5700.00"));
    }

    @Test
    public void aPushRefreshesTheFeedWhichFiltersByDateAndKind() {
        // The feed is opened inline, not through openFeed, so that main is kept for reopening the
        // feed from the dashboard later.
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        AppDriver.click(main.findViewById(R.id.factory_erp_layout));
        FactoryERPActivity feed = AppDriver.next(main);
        waitForRows(feed.findViewById(R.id.recycler), 5);

        // the factory stocks an order in and pushes the notice: the open feed reloads
        store().erpMessages.add(Screens.row("ExtPushMessageID", "699", "type", "8", "factoryname", "示范门窗工厂",
                "Tel", "13800000001", "TSFactoryID", "2", "CreateTime", "2024/06/01 10:00:00",
                "searchdata", "订单DD20240510002已入库，共5件", "Remark", "", "States", "0"));
        // The push content names only type 8; the new row comes from the store entry added just
        // above, which the reload fetches.
        MiPushMessage push = new MiPushMessage();
        push.setContent("{\"type\":\"8\"}");
        MiPushDelivery.arrive(AppDriver.app(), push);
        // Running the main looper lets the delivered push reach the open feed before its rows are
        // counted.
        ShadowLooper.idleMainLooper();
        List<View> rows = waitForRows(feed.findViewById(R.id.recycler), 6);
        // A type 8 push gives the 新的订单已入库 toast, and the new message is listed first by its later
        // CreateTime.
        assertEquals("新的订单已入库", Screens.toast());
        assertEquals("    订单DD20240510002已入库，共5件", text(rows.get(0), R.id.tv_content));

        // opened again later, the feed lists each message once
        AppDriver.click(((LightTitleBar) feed.findViewById(R.id.title_bar)).leftImage);
        AppDriver.click(main.findViewById(R.id.factory_erp_layout));
        FactoryERPActivity again = AppDriver.next(main);
        RecyclerView list = again.findViewById(R.id.recycler);
        waitForRows(list, 6);
        // The right title image opens the filter; the adapter count is read before the filter
        // returns, so it still covers all six messages.
        AppDriver.click(((LightTitleBar) again.findViewById(R.id.title_bar)).rightImage);
        assertEquals(6, list.getAdapter().getItemCount());
        ERPFilterActivity filter = AppDriver.next(again);
        AppDriver.click(filter.findViewById(R.id.mRlStartTime));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May, and the start field reads 2024.05.22.
        picker.updateDate(2024, 4, 22);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2024.05.22", text(filter, R.id.mStartTime));
        // Checking mConfirmed restricts the kind; the filter's right title text submits, and
        // Screens.returnResult hands its result to the reopened feed.
        Screens.check(filter.findViewById(R.id.mConfirmed));
        AppDriver.click(((LightTitleBar) filter.findViewById(R.id.mTitleBar)).rightText);
        Screens.returnResult(again, filter);

        // From 22 May with that kind, a single row is left: the size-change request.
        rows = waitForRows(list, 1);
        assertTrue(text(rows.get(0), R.id.tv_content).contains("推拉门尺寸调整"));
    }
}
