/*
 * Checks the dashboard's factory query flow under Robolectric. queryFactory logs in, taps the
 * factory row, picks one of two factories in the chooser dialog and returns the query screen,
 * whose tabs are fragments tagged by their position. A query tab checks its input and sends the
 * query, which the backend store records as an ERP message with a SelectType; messages() reads
 * these back, leaving out the seeded ones. Native queries (type 11) are answered in the factory
 * feed, while web queries (type 14) open a web page.
 */
package com.hyphenate.menchuangmaster.erp;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.orders.Screens;
import com.hyphenate.menchuangmaster.ui.FactoryERPActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.SearchFactoryActivity;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.util.ArrayList;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The dashboard's factory row picks a franchising factory and queries its ERP on four tabs. */
@RunWith(RobolectricTestRunner.class)
public class ErpQueryTest extends AppTest {

    /**
     * Set by queryFactory and used afterwards to reopen the feed from the dashboard.
     */
    private MainActivity main;

    @Before
    public void freshProcess() {
        // Cleared before each test so that sticky events from an earlier test do not reach this
        // test's screens.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** From the dashboard: the factory row, then the factory picked in the chooser. */
    private SearchFactoryActivity queryFactory(int which) {
        main = AppDriver.login("13800000001", "123456", false);
        AppDriver.click(main.findViewById(R.id.factory_choose_layout));
        // The wait checks both that the latest dialog is an AlertDialog and that it already has
        // its list, since the list is needed before an item can be picked.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Exactly two factories are offered: which is 0 for the first and 1 for the second, as the
        // tests' RequestFactoryName checks show.
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        // performItemClick with a null view fires the list's item listener for that position, as a
        // tap would.
        chooser.getListView().performItemClick(null, which, which);
        ShadowLooper.idleMainLooper();
        return AppDriver.next(main);
    }

    /** Taps a tab of the query screen and returns the content of its fragment. */
    private static View tab(SearchFactoryActivity search, int position) {
        AppDriver.click(((TabLayout) search.findViewById(R.id.tab_search)).getTabAt(position).view);
        // The fragment tag is the tab position as a string, e.g. "3" for the order-code tab; the
        // assertion checks that the tapped page is the visible one.
        View page = search.getSupportFragmentManager().findFragmentByTag("" + position).getView();
        assertEquals(View.VISIBLE, page.getVisibility());
        return page;
    }

    /** Waits for the result dialog of a query and closes it with the given button. */
    private static void closeResult(SearchFactoryActivity search, int button) {
        // The result dialog is a fragment tagged mBtSearch; the wait covers the query's round
        // trip, and once the button is tapped the tag must be gone.
        AppDriver.waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("mBtSearch") != null);
        AppDriver.click(Screens.dialogView(search, "mBtSearch").findViewById(button));
        assertNull(search.getSupportFragmentManager().findFragmentByTag("mBtSearch"));
    }

    private static List<JsonObject> messages(String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : store().erpMessages) {
            // Seeded feed messages have ids starting with 60 (such as 603), so only the messages
            // these tests send are counted; messages("11") is empty before the first query.
            if (Store.s(message, "type").equals(type) && !Store.s(message, "ExtPushMessageID").startsWith("60")) {
                found.add(message);
            }
        }
        return found;
    }

    @Test
    public void erpQueryIsSentAndItsAnswerComesInTheFeed() {
        SearchFactoryActivity search = queryFactory(0);
        assertEquals("示范门窗工厂", search.getIntent().getStringExtra("RequestFactoryName"));

        // unfinished orders: a start date is required
        View unfinished = search.getSupportFragmentManager().findFragmentByTag("0").getView();
        AppDriver.click(unfinished.findViewById(R.id.bt_search));
        assertEquals("请选择开始时间", Screens.toast());
        // The refused search sends nothing, so no type 11 message exists yet.
        assertTrue(messages("11").isEmpty());
        AppDriver.click(unfinished.findViewById(R.id.rl_start_time));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May (zero-based), so the start date is 1 May 2024.
        picker.updateDate(2024, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With inProduce checked, the query goes out with SelectType 3, as asserted below.
        Screens.check(unfinished.findViewById(R.id.inProduce));
        AppDriver.click(unfinished.findViewById(R.id.bt_search));
        // This result dialog is closed with tv_finish; the seven-day one below is closed with
        // confirm.
        closeResult(search, R.id.tv_finish);
        assertEquals(1, messages("11").size());
        assertEquals("3", Store.s(messages("11").get(0), "SelectType"));
        // A sent query also saves the factory's name in the preferences.
        assertEquals("示范门窗工厂", PreferenceStore.getInstance().getErpFactory());

        // the last seven days
        View sevenDays = tab(search, 1);
        AppDriver.click(sevenDays.findViewById(R.id.btSearch));
        closeResult(search, R.id.confirm);
        // The seven-day query adds a second type 11 message, with SelectType 1.
        assertEquals(2, messages("11").size());
        assertEquals("1", Store.s(messages("11").get(1), "SelectType"));

        // the answer to the first query is in the feed: the order in production
        AppDriver.click(((LightTitleBar) search.findViewById(R.id.title_bar)).leftImage);
        // The back image finishes the query screen, which makes the dashboard current again.
        assertTrue(search.isFinishing());
        AppDriver.click(main.findViewById(R.id.factory_erp_layout));
        FactoryERPActivity feed = AppDriver.next(main);
        List<View> rows = Screens.waitForRows(feed.findViewById(R.id.recycler), 6);
        View answer = null;
        for (View row : rows) {
            // Rows without a tv_total_order view are of other kinds, so the null check guards
            // text(); if several rows match, the last one is kept.
            if (row.findViewById(R.id.tv_total_order) != null && text(row, R.id.tv_total_order).equals("共1单")) {
                answer = row;
            }
        }
        assertNotNull(answer);
        // The answer totals 4800.00, the single order in production.
        assertEquals("共4800.00元", text(answer, R.id.tv_total_money));
    }

    @Test
    public void webErpQueryOpensTheOrderPage() throws Exception {
        SearchFactoryActivity search = queryFactory(1);
        assertEquals("合作铝材工厂", search.getIntent().getStringExtra("RequestFactoryName"));

        // by order code: one of the codes is required; this factory has no production numbers
        View byCode = tab(search, 3);
        // For a factory without production numbers the field is INVISIBLE rather than GONE, so it
        // still takes its space in the layout.
        assertEquals(View.INVISIBLE, byCode.findViewById(R.id.proLineView).getVisibility());
        AppDriver.click(byCode.findViewById(R.id.bt_search));
        // An empty search is refused with a toast before anything is sent.
        assertEquals("请输入M3单号，或合同编号，或生产流水号", Screens.toast());
        ((EditText) byCode.findViewById(R.id.orderCode)).setText("DD20240515003");
        AppDriver.click(byCode.findViewById(R.id.bt_search));
        // Here the query opens a web screen directly instead of a result dialog.
        Intent web = AppDriver.nextStarted(search);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("ERP工厂订单", web.getStringExtra("title"));
        String page = Screens.page(web.getStringExtra("url"));
        assertTrue(page, page.contains("DD20240515003") && page.contains("王先生") && page.contains("已入库"));
        // The order-code query is recorded as type 14 with SelectType 4.
        assertEquals("4", Store.s(messages("14").get(0), "SelectType"));

        // this month: nothing ordered this month
        View month = tab(search, 2);
        AppDriver.click(month.findViewById(R.id.mBtSearch));
        web = AppDriver.nextStarted(search);
        page = Screens.page(web.getStringExtra("url"));
        // The month query still opens a page, which reports that no order matches; both web
        // queries are recorded.
        assertTrue(page, page.contains("没有符合条件的订单"));
        assertEquals(2, messages("14").size());
    }
}
