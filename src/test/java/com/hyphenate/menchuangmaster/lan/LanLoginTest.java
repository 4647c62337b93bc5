/*
 * Drives the login screen's LAN form against the local backend and checks what both sides hold
 * afterwards. Each test fills the form through Lan.submit and follows the started intent into
 * WebActivity through factoryPages. It then compares the web view's URL and cookie, the
 * PreferenceStore values, and the backend store's M3 sessions or MES tokens. Clicking the login
 * type label moves from M3 to MES once and to Saas twice, and in Saas the address field takes a
 * customer number. Relaunching from the launcher checks that the splash logs in again from what
 * the earlier login stored.
 */
package com.hyphenate.menchuangmaster.lan;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.ui.LoginActivity;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** LAN login to the factory's M3 / MES / Saas system from the login screen, and the splash logging in again. */
@RunWith(RobolectricTestRunner.class)
public class LanLoginTest extends AppTest {

    /**
     * Checks that the intent targets WebActivity, opens it and compares the title bar text, so
     * each test confirms the target screen before it looks at the page; returns the opened
     * activity for URL and bridge checks.
     */
    private static WebActivity factoryPages(Intent intent, String title) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = AppDriver.open(intent);
        assertEquals(title, ((LightTitleBar) web.findViewById(R.id.titleBar)).titleText.getText().toString());
        return web;
    }

    /** The M3 session the page's cookie carries, as the factory system knows it. */
    private static String sessionUser(String url) {
        // Reads the cookie that CookieManager holds for the page URL; the cookie itself is the
        // assertion message, so a failure shows what was set instead.
        String cookie = CookieManager.getInstance().getCookie(url);
        assertTrue(cookie, cookie != null && cookie.contains("ASP.NET_SessionId="));
        // Skips the 18 characters of "ASP.NET_SessionId=" and cuts at the next ';', so "a=1;
        // ASP.NET_SessionId=abc; b=2" yields "abc".
        String session = cookie.substring(cookie.indexOf("ASP.NET_SessionId=") + 18).split(";")[0];
        // Looks the session id up in the backend store's M3 sessions, which map it to the user
        // name the backend recorded for it.
        return BackendServer.start().store().m3Sessions.get(session);
    }

    @Test
    public void m3LoginOpensFactoryPagesAndSplashLogsInAgain() {
        Activity login = Lan.lanForm();
        WebActivity web = factoryPages(Lan.submit(login, Lan.address(), "m3demo", "123456"), "工厂应用");
        // The login screen finishes once the factory pages open.
        assertTrue(login.isFinishing());
        String home = "http://" + Lan.address() + "/Home.html";
        // The page is the system's Home.html with KeyValue=MobileApp appended, while the cookie
        // lookup uses the URL without the query.
        assertEquals(home + "?KeyValue=MobileApp", web.mWebView.getUrl());
        assertEquals("m3demo", sessionUser(home));
        assertEquals("http://" + Lan.address(), PreferenceStore.getInstance().getOffLineLocalIp());

        // A launch through the splash, with no form filled in, must start the factory pages again
        // for the same M3 user.
        Activity splash = AppDriver.open(AppDriver.launcher());
        Intent started = AppDriver.nextStarted(splash);
        factoryPages(started, "工厂应用");
        assertEquals("m3demo", sessionUser(home));
    }

    @Test
    public void mesLoginOpensMesPages() {
        Activity login = Lan.lanForm();
        TextView type = login.findViewById(R.id.login_type);
        // One click on the login type label switches the form from M3 to MES.
        AppDriver.click(type);
        assertEquals("MES登录", type.getText().toString());
        WebActivity web = factoryPages(Lan.submit(login, Lan.address(), "mesdemo", "123456"), "MES系统");
        // The MES login leaves a token in the preferences, and the backend maps that token back to
        // the user.
        String token = PreferenceStore.getInstance().getMesToken();
        assertEquals("mesdemo", BackendServer.start().store().mesTokens.get(token));
        assertEquals("http://" + Lan.address() + "/Home.html?KeyValue=MobileApp", web.mWebView.getUrl());
    }

    @Test
    public void saasLoginByCustomerNumberAfterLoggingOutOfM3() {
        WebActivity web = factoryPages(Lan.submit(Lan.lanForm(), Lan.address(), "m3demo", "123456"), "工厂应用");
        // The title bar's right text starts the M3 logout, confirmed through Lan.confirm under
        // logoutM3; afterwards the backend holds no M3 session.
        AppDriver.click(((LightTitleBar) web.findViewById(R.id.titleBar)).rightText);
        Lan.confirm(web, "logoutM3");
        Intent started = AppDriver.nextStarted(web);
        assertTrue(BackendServer.start().store().m3Sessions.isEmpty());
        // Logout returns to LoginActivity with the user name kept and the password field emptied.
        Activity login = AppDriver.open(started);
        assertTrue(login instanceof LoginActivity);
        assertEquals("m3demo", ((TextView) login.findViewById(R.id.et_username)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.et_password)).getText().toString());

        TextView type = login.findViewById(R.id.login_type);
        // Two clicks move the type from M3 past MES to Saas, and the first field's label becomes
        // 客户号 (customer number).
        AppDriver.click(type);
        AppDriver.click(type);
        assertEquals("Saas登录", type.getText().toString());
        assertEquals("客户号", ((TextView) login.findViewById(R.id.text2)).getText().toString());
        // An unknown customer number is refused with the toast 客户号不存在, and the submit yields null.
        assertNull(Lan.submit(login, "10002", "mesdemo", "123456"));
        assertEquals("客户号不存在", ShadowToast.getTextOfLatestToast());
        // Customer 10001 is accepted and opens the MES pages, and its number is kept in the
        // preferences.
        factoryPages(Lan.submit(login, "10001", "mesdemo", "123456"), "MES系统");
        assertEquals("10001", PreferenceStore.getInstance().getSaasUserNumber());
        assertEquals("mesdemo", BackendServer.start().store().mesTokens.get(PreferenceStore.getInstance().getMesToken()));
    }

    @Test
    public void saasLoginFromAFreshInstallSplashLogsInAgainAndLogsOut() {
        Activity login = Lan.lanForm();
        TextView type = login.findViewById(R.id.login_type);
        AppDriver.click(type);
        AppDriver.click(type);
        assertEquals("Saas登录", type.getText().toString());
        factoryPages(Lan.submit(login, "10001", "mesdemo", "123456"), "MES系统");
        assertEquals("mesdemo", BackendServer.start().store().mesTokens.get(PreferenceStore.getInstance().getMesToken()));

        // A relaunch logs into the MES pages again from the stored Saas login, and the token it
        // keeps is still one the backend knows.
        Activity splash = AppDriver.open(AppDriver.launcher());
        Intent started = AppDriver.nextStarted(splash);
        WebActivity web = factoryPages(started, "MES系统");
        assertEquals("mesdemo", BackendServer.start().store().mesTokens.get(PreferenceStore.getInstance().getMesToken()));
        Lan.call(web.mWebView, "MESInfo", "MESLogout", "");
        // The page's logout through the MESInfo bridge is waited for by polling the backend store
        // until no token is left.
        AppDriver.waitFor(() -> BackendServer.start().store().mesTokens.isEmpty());
    }

    @Test
    public void refusedLoginShowsTheSystemsMessageAndStays() {
        Activity login = Lan.lanForm();
        // A wrong password is refused with the backend's message as the toast; the form stays open
        // and no session is created.
        assertNull(Lan.submit(login, Lan.address(), "m3demo", "wrong"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(BackendServer.start().store().m3Sessions.isEmpty());

        // An empty address is refused with the toast asking for a LAN IP address, and the form
        // stays open.
        assertNull(Lan.submit(login, "", "m3demo", "123456"));
        assertEquals("请输入局域网IP地址", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
