/*
 * Exercises the statistics tab's X5 web view under Robolectric by reaching through it to the
 * platform WebView and its shadow. engine gives that shadow; pageFinished acts out a finished load
 * by pushing the url into the history and calling the app's WebViewClient. pageCalls invokes a
 * method of the page's WebHelper bridge by reflection. The main test follows one page through its
 * load, a swipe reload, a date pick sent back as JavaScript, the back text and a task list opened
 * from the page. The second test opens two other screens and checks that they come up.
 */
package com.hyphenate.menchuangmaster.erp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.fragment.SampleRoomFragment;
import com.hyphenate.menchuangmaster.fragment.StateFragment;
import com.hyphenate.menchuangmaster.orders.Screens;
import com.hyphenate.menchuangmaster.ui.DataDetailActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.TaskListActivity;
import com.hyphenate.menchuangmaster.widget.TitleBar;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The statistics tab: the data page of the account, swipe reload, back through its pages, the page's date picker and task list. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends AppTest {

    /** The engine under the X5 view, which loads the pages. */
    private static ShadowWebView engine(View view) {
        // Assumes the X5 view's getView is a platform WebView; the cast fails for any other view.
        return shadowOf((android.webkit.WebView) ((WebView) view).getView());
    }

    /** The engine has loaded a page: it is in the history and the app's client is told. */
    private static void pageFinished(WebView view, String url) {
        android.webkit.WebView engineView = (android.webkit.WebView) view.getView();
        // The entry is pushed before the client is told, so the client's handling already sees the
        // new page in the history.
        shadowOf(engineView).pushEntryToHistory(url);
        shadowOf(engineView).getWebViewClient().onPageFinished(engineView, url);
        // Idling the looper runs whatever the client posted, so title bar changes are visible to
        // the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /** The page calls the app's WebHelper bridge, as its buttons do. */
    private static void pageCalls(ShadowWebView engine, String method, String json) throws Exception {
        Object bridge = engine.getJavascriptInterface("WebHelper");
        // The method is looked up by name with a single String parameter, the JSON form the page
        // passes; setAccessible lets it run even when it is not publicly reachable.
        Method call = bridge.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(bridge, json);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dataPageLoadsReloadsGoesBackAndBridgesToDateAndTasks() throws Exception {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        Screens.tab(main, "数据");
        Fragment state = null;
        // The fragment is found by its type among the dashboard's fragments; if several match, the
        // last one is kept.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StateFragment) {
                state = fragment;
            }
        }
        assertNotNull(state);
        View root = state.getView();
        TitleBar titleBar = root.findViewById(R.id.title_bar);
        assertEquals("营收数据", titleBar.titleText.getText().toString());
        ShadowWebView engine = engine(root.findViewById(R.id.web_view));
        String url = engine.getLastLoadedUrl();
        // The page address carries the account's factory id and user id as query parameters.
        assertEquals("http://backend.example:8038/appweb/datastatistics/storedata.html?factoryid=2&userid=1001", url);
        String page = Screens.page(url);
        assertTrue(page, page.contains("门店数据") && page.contains("<td>订单数</td><td>3</td>"));
        WebView webView = root.findViewById(R.id.web_view);
        pageFinished(webView, url);
        // After the first page the back text stays hidden; it appears once a second page is in the
        // history, as checked below.
        assertEquals(View.GONE, titleBar.leftText.getVisibility());

        Screens.swipeDown(root.findViewById(R.id.swipe_refresh));
        // A swipe down reloads the current page instead of loading the url again, and exactly one
        // reload call is recorded.
        assertEquals(1, engine.getReloadInvocations());

        // the page's date button: the picker opens on the page's date and the choice goes back to the page
        pageCalls(engine, "openDateTime", "{\"ident\":\"start\",\"oldTime\":\"2024.5.1\"}");
        // openDateTime opens the picker on oldTime: 2024.5.1 gives the year 2024 and the
        // zero-based month 4.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2024, picker.getDatePicker().getYear());
        assertEquals(4, picker.getDatePicker().getMonth());
        picker.updateDate(2024, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The chosen date goes back to the page as changeDateTime with the same ident and an
        // unpadded 2024.5.20, though the picker itself holds month 4.
        assertEquals("javascript:changeDateTime({\"ident\":\"start\",\"time\":\"2024.5.20\"})", engine.getLastEvaluatedJavascript());

        // the page moved on to the chosen range: 返回 walks back through its pages
        pageFinished(webView, url + "&start=2024.5.20&end=");
        // A second history entry makes 返回 visible; tapping it goes back one page in the web view
        // instead of leaving the tab.
        assertEquals(View.VISIBLE, titleBar.leftText.getVisibility());
        assertEquals("返回", titleBar.leftText.getText().toString());
        AppDriver.click(titleBar.leftText);
        assertEquals(1, engine.getGoBackInvocations());

        // the page's finished-orders button opens the finished measuring tasks of the range
        pageCalls(engine, "openWorkOrder", "{\"startTime\":\"2024.5.20\",\"endTime\":\"2024.6.30\",\"workType\":\"1\"}");
        // The task list is started from the dashboard activity with the page's range and work
        // type, plus workStatus 2, which the page did not send.
        Intent tasks = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskListActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals("2024.5.20", tasks.getStringExtra("startTime"));
        assertEquals("2024.6.30", tasks.getStringExtra("endTime"));
        assertEquals("1", tasks.getStringExtra("workType"));
        assertEquals("2", tasks.getStringExtra("workStatus"));
    }

    @Test
    public void screensNothingStartsBuildWhenStarted() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        Activity detail = AppDriver.open(new Intent(main, DataDetailActivity.class));
        assertFalse(detail.isFinishing());

        SampleRoomFragment sampleRoom = new SampleRoomFragment();
        // commitNow adds the fragment synchronously, so its view exists for the assertions.
        main.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, sampleRoom, "sample").commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals("样板间", ((TitleBar) sampleRoom.getView().findViewById(R.id.title_bar)).titleText.getText().toString());
        // The sample room page loads a fixed address.
        assertEquals("http://baidu.com", engine(sampleRoom.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
