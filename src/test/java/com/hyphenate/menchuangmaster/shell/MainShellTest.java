/*
 * Checks the main screen's bottom bar for each kind of login: a dealer, a factory, a factory with
 * MES and customer service turned off, and a worker. titles() reads the tab labels, and
 * openEveryTab() taps the tabs in order and collects the class of each fragment shown. It relies
 * on the fragments being tagged with their tab index. A last test registers a badge-capable home
 * launcher, pushes a notice, and checks that the friends tab shows a count and that the launcher
 * receives a badge broadcast.
 */
package com.hyphenate.menchuangmaster.shell;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.fragment.ChatListFragment;
import com.hyphenate.menchuangmaster.fragment.MESFragment;
import com.hyphenate.menchuangmaster.fragment.MessageFragment;
import com.hyphenate.menchuangmaster.fragment.MyFragment;
import com.hyphenate.menchuangmaster.fragment.StaffFragment;
import com.hyphenate.menchuangmaster.fragment.StateFragment;
import com.hyphenate.menchuangmaster.fragment.WorkFragment;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.widget.X5WebView;
import com.xiaomi.mipush.sdk.MiPushDelivery;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bottom bar and its tabs for each app type / account type, each tab opening its screen; the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest extends AppTest {

    /** Taps every tab left to right; returns the class of the screen each one shows. */
    private static List<Class<?>> openEveryTab(MainActivity main) {
        // Fragments are looked up by the tag "0", "1", … matching the tab's position, so the order
        // of the result follows the bar left to right.
        List<Class<?>> shown = new ArrayList<>();
        List<View> tabs = Shell.tabs(main);
        for (int i = 0; i < tabs.size(); i++) {
            AppDriver.click(tabs.get(i));
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("" + i);
            // Visibility is checked right after each click, so a tab that is added but never shown
            // fails here and names its index.
            assertTrue("tab " + i + " shows its screen", fragment.isVisible());
            shown.add(fragment.getClass());
        }
        return shown;
    }

    private static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (View tab : Shell.tabs(main)) {
            // A tab may hold more than one text (a title and a badge count), so all of its texts
            // are collected.
            titles.addAll(Shell.texts(tab));
        }
        return titles;
    }

    @Test
    public void dealerHasWorkCustomerServiceDataFriendsAndMe() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        // A dealer login (the last argument false) gets five tabs.
        assertEquals(Arrays.asList("工作", "微客服", "数据", "朋友", "我的"), titles(main));
        assertEquals(Arrays.asList(WorkFragment.class, ChatListFragment.class, StateFragment.class, MessageFragment.class, MyFragment.class),
                openEveryTab(main));
        // The profile tab shows the account's name and phone.
        assertTrue(Shell.texts(main.findViewById(R.id.container_fragment)).containsAll(Arrays.asList("演示店长", "13800000001")));
        // A dealer's profile tab has the staff and shop rows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_staffMember).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_bindShop).getVisibility());
    }

    @Test
    public void factoryHasMesFirstAndErp() {
        MainActivity main = AppDriver.login("13800000002", "123456", false);
        // A factory puts MES first; its "ERP" tab is the same WorkFragment that a dealer's work
        // tab uses.
        assertEquals(Arrays.asList("MES", "ERP", "微客服", "我的"), titles(main));
        assertEquals(Arrays.asList(MESFragment.class, WorkFragment.class, ChatListFragment.class, MyFragment.class), openEveryTab(main));
        X5WebView mes = main.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.web_view);
        // The MES tab's web view loads the factory's MES address with KeyValue=MobileApp appended
        // as a query.
        assertEquals("http://appsrv1.demo.example:8043?KeyValue=MobileApp", mes.getUrl());
        // A factory's profile tab has neither the staff nor the shop row.
        assertEquals(View.GONE, main.findViewById(R.id.my_staffMember).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_bindShop).getVisibility());
    }

    @Test
    public void factoryWithoutMesOrCustomerServiceHasErpAndMe() {
        // An empty MESUrl removes the MES tab, and WXService "0" removes the customer-service tab.
        MainActivity main = Shell.login("13800000002", false, store -> {
            store.factory("1").addProperty("MESUrl", "");
            store.factory("1").addProperty("WXService", "0");
        });
        assertEquals(Arrays.asList("ERP", "我的"), titles(main));
        assertEquals(Arrays.asList(WorkFragment.class, MyFragment.class), openEveryTab(main));
    }

    @Test
    public void workerHasTasksDataFriendsAndMe() {
        MainActivity main = AppDriver.login("13900000001", "123456", true);
        assertEquals(Arrays.asList("工作", "数据", "朋友", "我的"), titles(main));
        // A worker's work tab is StaffFragment, and a worker has no customer-service tab.
        assertEquals(Arrays.asList(StaffFragment.class, StateFragment.class, MessageFragment.class, MyFragment.class), openEveryTab(main));
    }

    @Test
    public void noticeRaisesTheBadge() {
        // A launcher that shows app icon badges (one of those ShortcutBadger serves by broadcast).
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "fr.neamar.kiss";
        launcher.activityInfo.name = "fr.neamar.kiss.MainActivity";
        ShadowPackageManager packages = shadowOf(AppDriver.app().getPackageManager());
        // The same launcher must resolve both the HOME intent and BADGE_COUNT_UPDATE, so that the
        // badge update goes out as that broadcast.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        packages.addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        MainActivity main = AppDriver.login("13900000001", "123456", true);
        View friends = Shell.openTab(main, "朋友");
        // Before the notice the tab shows only its title, with no count.
        assertEquals(Arrays.asList("朋友"), Shell.texts(friends));
        MiPushMessage message = new MiPushMessage();
        // A push whose content has type "22" counts as a new unread notice.
        message.setContent("{\"type\":\"22\"}");
        message.setDescription("您有新的任务提醒");
        MiPushDelivery.arrive(AppDriver.app(), message);
        AppDriver.waitFor(() -> Shell.texts(friends).contains("1"));
        List<Intent> broadcasts = shadowOf((Application) AppDriver.app()).getBroadcastIntents();
        // The badge broadcast is the last one sent, and it carries the same count, 1, that the tab
        // shows.
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(1, badge.getIntExtra("badge_count", -1));
    }
}
