/*
 * Covers the factory enterprise account: its work tab opens the factory web system already logged
 * in, and the settings screen switches the M3 or MES account. Helpers tap a bottom tab by
 * position, read the work tab's fragment view and pull the ASP.NET_SessionId value from the cookie
 * the app holds for a page. Tests compare that session, or the MES token, with the account name
 * the backend store maps it to. A passing test therefore shows that the new name reached both the
 * store and the login state.
 */
package com.hyphenate.menchuangmaster.lan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.ui.ChangeM3UserActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Switching the M3 / MES account, the factory web system in the work tab (factory enterprise user). */
@RunWith(RobolectricTestRunner.class)
public class FactoryAccountTest extends AppTest {

    static void tab(MainActivity main, int position) {
        // Bottom tabs are the children of the navigation bar's item container, in display order.
        ViewGroup tabs = main.findViewById(R.id.bottom_navigation_bar_item_container);
        AppDriver.click(tabs.getChildAt(position));
    }

    /** The work tab's view (MES, when the factory has one, is the first tab and has a web view too). */
    static View workTab(MainActivity main) {
        // The work tab's fragment is tagged "1".
        return main.getSupportFragmentManager().findFragmentByTag("1").getView();
    }

    static String session(String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        assertTrue(url + ": " + cookie, cookie != null && cookie.contains("ASP.NET_SessionId="));
        // 18 is the length of ASP.NET_SessionId=, so the substring starts at the value, and
        // split(";") cuts it at the next cookie: for a=1; ASP.NET_SessionId=abc; b=2 the result is
        // abc.
        return cookie.substring(cookie.indexOf("ASP.NET_SessionId=") + 18).split(";")[0];
    }

    @Test
    public void workTabLogsInToTheFactorySystem() {
        MainActivity main = AppDriver.login("13800000002", "123456", false);
        tab(main, 1);
        WebView web = workTab(main).findViewById(R.id.web_view);
        String factoryUrl = PreferenceStore.getInstance().getFactoryUrl();
        // The test waits for the web view to reach Home.html, then checks that the session in its
        // cookie belongs to m3demo in the store.
        AppDriver.waitFor(() -> (factoryUrl + "Home.html").equals(web.getUrl()));
        assertEquals("m3demo", BackendServer.start().store().m3Sessions.get(session(factoryUrl + "Home.html")));
    }

    private static ChangeM3UserActivity changeAccountScreen() {
        MainActivity main = AppDriver.login("13800000002", "123456", false);
        // Tab 3 holds the settings entry.
        tab(main, 3);
        AppDriver.click(main.findViewById(R.id.my_setting));
        Activity settings = AppDriver.next(main);
        AppDriver.click(settings.findViewById(R.id.dutesetting_m3Pwd));
        return AppDriver.next(settings);
    }

    @Test
    public void switchingTheM3AccountLogsInAgainWithTheNewOne() {
        ChangeM3UserActivity change = changeAccountScreen();
        AppDriver.click(change.findViewById(R.id.M3_login_btn));
        // With empty fields the screen answers with a dialog asking for the account; it is
        // dismissed so that switched() later finds the success dialog as the latest one.
        assertEquals("请输入账号", messageOf(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) change.findViewById(R.id.M3_username)).setText("m3b");
        ((EditText) change.findViewById(R.id.M3_password)).setText("123456");
        AppDriver.click(change.findViewById(R.id.M3_login_btn));
        switched();
        Store store = BackendServer.start().store();
        JsonObject user = store.findTsUser("13800000002");
        assertEquals("m3b", user.get("M3Name").getAsString());
        assertEquals("m3b", PreferenceStore.getInstance().getM3Name());
        // The new name is found in the store's user row, in the preferences and behind the session
        // the factory system now holds.
        assertEquals("m3b", store.m3Sessions.get(session(PreferenceStore.getInstance().getFactoryUrl() + "/Home.html")));
    }

    @Test
    public void switchingTheMesAccountLogsInAgainWithTheNewOne() {
        ChangeM3UserActivity change = changeAccountScreen();
        // change_type switches the form to MES before the fields are filled.
        AppDriver.click(change.findViewById(R.id.change_type));
        ((EditText) change.findViewById(R.id.M3_username)).setText("mesb");
        ((EditText) change.findViewById(R.id.M3_password)).setText("123456");
        AppDriver.click(change.findViewById(R.id.M3_login_btn));
        switched();
        Store store = BackendServer.start().store();
        assertEquals("mesb", store.findTsUser("13800000002").get("MESName").getAsString());
        // The MES token the app saved maps to mesb in the store and is also the session cookie for
        // the MES url.
        assertEquals("mesb", store.mesTokens.get(PreferenceStore.getInstance().getMesToken()));
        assertEquals(PreferenceStore.getInstance().getMesToken(), session(PreferenceStore.getInstance().getMesUrl()));
    }

    private static String messageOf(android.app.Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // A dialog without a message view gives an empty string, so the wait in switched() can
        // poll any dialog.
        return message == null ? "" : message.getText().toString();
    }

    /** The screen answers "切换账号成功" once the factory system took the new account. */
    private static void switched() {
        // The wait keeps polling until the latest dialog is showing with the success text; an
        // earlier dialog, such as the empty-field one, does not end it.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && messageOf(ShadowDialog.getLatestDialog()).equals("切换账号成功"));
    }
}
