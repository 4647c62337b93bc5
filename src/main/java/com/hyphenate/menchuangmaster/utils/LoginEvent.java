package com.hyphenate.menchuangmaster.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.ui.LoginActivity;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.imsdk.TIMManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Login steps shared by the splash, login, web and force-offline screens: the LAN logins to a
 * factory's own system (M3 web app, MES) over HTTP at the address typed on the login screen, the
 * Saas login at its own server, their logouts, and the steps around the chat (IM) login.
 */
public class LoginEvent {

    /**
     * LAN login types as stored in OffLineLoginType; the web pages get the same value as
     * AppSoftType.
     */
    private static final String TYPE_M3 = "0";
    private static final String TYPE_MES = "1";
    private static final String TYPE_SAAS = "2";
    /**
     * Android, as the online logins send it in DeciveType.
     */
    private static final String DEVICE_TYPE = "0";
    /**
     * The Saas system's server; its login form has no address row.
     */
    private static final String SAAS_SERVER = "http://saas.example:8038";

    /**
     * Splash auto-login in LAN mode with the stored credentials, by the stored login type.
     */
    public static void loginLocal(Activity activity, String name, String password, String ip,
                                  CommonDialogFragment dialog, boolean autoLogin, String page) {
        String type = PreferenceStore.getInstance().getOffLineLoginType();
        if (TYPE_MES.equals(type)) {
            loginMes(activity, name, password, ip, dialog, autoLogin);
        } else if (TYPE_SAAS.equals(type)) {
            loginSaas(activity, name, password, PreferenceStore.getInstance().getSaasUserNumber(), dialog, autoLogin);
        } else {
            loginM3(activity, name, password, ip, dialog, autoLogin, page);
        }
    }

    /**
     * M3 web app: POST {ip}/Post/Login.ashx, then its pages open in WebActivity with the session
     * id. page is the page opened after login, "" for Home.html. autoLogin (from the splash) goes
     * to the login screen when the login fails.
     */
    public static void loginM3(Activity activity, String name, String password, String ip,
                               CommonDialogFragment dialog, boolean autoLogin, String page) {
        String server = serverAddress(ip);
        PreferenceStore.getInstance().setOffLineLocalIp(server);
        Map<String, String> params = SignUtil.buildSignedParams();
        params.put("UserName", name);
        params.put("PassWord", password);
        loginWebSystem(activity, server, params, name, password, TYPE_M3, dialog, autoLogin, page);
    }

    /**
     * Saas: the MES login at the Saas server, for the customer number typed in the address row
     * (the pages then scan and log out as the MES ones do).
     */
    public static void loginSaas(Activity activity, String name, String password, String customerNo,
                                 CommonDialogFragment dialog) {
        loginSaas(activity, name, password, customerNo, dialog, false);
    }

    private static void loginSaas(Activity activity, String name, String password, String customerNo,
                                  CommonDialogFragment dialog, boolean autoLogin) {
        PreferenceStore.getInstance().setSaasUserNumber(customerNo);
        PreferenceStore.getInstance().setOffLineLocalIp(SAAS_SERVER);
        Map<String, String> params = new HashMap<>();
        params.put("userName", name);
        params.put("userPassword", password);
        params.put("SaasUserNumber", customerNo);
        loginMesSystem(activity, SAAS_SERVER, params, name, password, TYPE_SAAS, dialog, autoLogin);
    }

    private static void loginWebSystem(final Activity activity, final String server, Map<String, String> params,
                                       final String name, final String password, final String type,
                                       final CommonDialogFragment dialog, final boolean autoLogin, final String page) {
        if (TextUtils.isEmpty(server)) {
            dismiss(dialog);
            loginFailed(activity, "请输入局域网IP地址", autoLogin);
            return;
        }
        OkGo.<String>post(server + "/Post/Login.ashx")
                .tag(activity)
                .upJson(new JSONObject(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismiss(dialog);
                        JsonObject object = parse(response.body());
                        if (object == null || object.get("Code") == null) {
                            loginFailed(activity, "登录失败", autoLogin);
                        } else if (object.get("Code").getAsString().equals("200")) {
                            saveLanLogin(name, password, type);
                            openWebSystem(activity, server, page, "工厂应用", object.get("SessionID").getAsString(),
                                    object.get("FromSystem") != null, object.toString());
                        } else {
                            loginFailed(activity, message(object, "Messages"), autoLogin);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismiss(dialog);
                        loginFailed(activity, "网络连接异常，请检查网络!", autoLogin);
                    }
                });
    }

    /**
     * MES: POST {ip}/OperationTemplateLogin with {userName, userPassword}; the token of the answer
     * is kept as MESToken and is the pages' session id.
     */
    public static void loginMes(Activity activity, String name, String password, String ip,
                                CommonDialogFragment dialog, boolean autoLogin) {
        String server = serverAddress(ip);
        PreferenceStore.getInstance().setOffLineLocalIp(server);
        Map<String, String> params = new HashMap<>();
        params.put("userName", name);
        params.put("userPassword", password);
        loginMesSystem(activity, server, params, name, password, TYPE_MES, dialog, autoLogin);
    }

    private static void loginMesSystem(final Activity activity, final String server, Map<String, String> params,
                                       final String name, final String password, final String type,
                                       final CommonDialogFragment dialog, final boolean autoLogin) {
        if (TextUtils.isEmpty(server)) {
            dismiss(dialog);
            loginFailed(activity, "请输入局域网IP地址", autoLogin);
            return;
        }
        OkGo.<String>post(server + "/OperationTemplateLogin")
                .tag(activity)
                .upJson(new JSONObject(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismiss(dialog);
                        JsonObject object = parse(response.body());
                        if (object == null || object.get("state") == null) {
                            loginFailed(activity, "登录失败", autoLogin);
                        } else if (object.get("state").getAsString().equals("200")) {
                            JsonObject data = object.get("data").getAsJsonObject();
                            String token = data.get("token").getAsString();
                            PreferenceStore.getInstance().setMesToken(token);
                            saveLanLogin(name, password, type);
                            openWebSystem(activity, server, "", "MES系统", token, false, data.toString());
                        } else {
                            loginFailed(activity, message(object, "Messages"), autoLogin);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismiss(dialog);
                        loginFailed(activity, "网络连接异常，请检查网络!", autoLogin);
                    }
                });
    }

    /**
     * POST {LAN server}/Post/Logout.ashx, then back to the login screen.
     */
    public static void logoutM3(final Activity activity, final CommonDialogFragment dialog) {
        Map<String, String> params = SignUtil.buildSignedParams();
        params.put("UserName", PreferenceStore.getInstance().getM3Name());
        OkGo.<String>post(PreferenceStore.getInstance().getOffLineLocalIp() + "/Post/Logout.ashx")
                .tag(activity)
                .upJson(new JSONObject(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismiss(dialog);
                        JsonObject object = parse(response.body());
                        if (object != null && object.get("Code") != null && object.get("Code").getAsString().equals("200")) {
                            leaveLanSystem(activity);
                        } else {
                            ToastUtils.showToast(activity, message(object, "Messages"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismiss(dialog);
                        ToastUtils.showToast(activity, "网络连接异常，请检查网络!");
                    }
                });
    }

    /**
     * POST {LAN server}/logout with the MES token, then back to the login screen.
     */
    public static void logoutMes(final Activity activity, final CommonDialogFragment dialog) {
        OkGo.<String>post(PreferenceStore.getInstance().getOffLineLocalIp() + "/logout")
                .tag(activity)
                .headers("Authorization", PreferenceStore.getInstance().getMesToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismiss(dialog);
                        JsonObject object = parse(response.body());
                        if (object != null && object.get("state") != null && object.get("state").getAsString().equals("200")) {
                            PreferenceStore.getInstance().setMesToken("");
                            leaveLanSystem(activity);
                        } else {
                            ToastUtils.showToast(activity, message(object, "messages"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismiss(dialog);
                        ToastUtils.showToast(activity, "网络连接异常，请检查网络!");
                    }
                });
    }

    /**
     * The login screen on a new task, so no screen of the left session stays behind it.
     */
    public static void toLoginPage(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Runs right before LoginBusiness.loginIm: the login state (read by the push receiver) is
     * "1" while the chat login runs. The background chat notifier starts observing incoming
     * messages here, with its unread count starting again for this login.
     */
    public static void prepareImLogin(Activity activity) {
        PreferenceStore.getInstance().setLoginState("1");
        MessageNotifier.clearUnreadCount();
    }

    /**
     * Runs in the IM login's onSuccess: login state "0", the chat account the IM now runs as
     * (IMID, read by the splash and the chat screens), and the set-up that follows a chat login.
     */
    public static void onImLoginSuccess(Activity activity) {
        PreferenceStore.getInstance().setLoginState("0");
        PreferenceStore.getInstance().setImId(TIMManager.getInstance().getLoginUser());
        AppInitializer.init(activity);
    }

    /**
     * The typed address as a base URL: "http://" when no scheme is given, no trailing "/".
     */
    private static String serverAddress(String ip) {
        String server = ip == null ? "" : ip.trim();
        if (server.isEmpty()) {
            return server;
        }
        if (!server.contains("://")) {
            server = "http://" + server;
        }
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /**
     * The LAN credentials are what the login form, the splash and the pages (GetLoginName,
     * GetLoginDeviceType) read.
     */
    private static void saveLanLogin(String name, String password, String type) {
        PreferenceStore.getInstance().setM3Name(name);
        PreferenceStore.getInstance().setM3Password(password);
        PreferenceStore.getInstance().setAppSoftType(type);
        PreferenceStore.getInstance().setAppDeviceType(DEVICE_TYPE);
    }

    /**
     * Opens the system's pages and closes the login (or splash) screen. The login answer is what
     * the pages get back from getMESInfo / getBIInfo.
     */
    private static void openWebSystem(Activity activity, String server, String page, String title,
                                      String sessionId, boolean fromSystem, String loginInfo) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", server + "/" + (TextUtils.isEmpty(page) ? "Home.html" : page));
        intent.putExtra("title", title);
        intent.putExtra("SessionIDStr", sessionId);
        intent.putExtra("FromSystem", fromSystem);
        intent.putExtra("MESInfo", loginInfo);
        intent.putExtra("BIInfo", loginInfo);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Without the password the splash no longer logs in again on its own.
     */
    private static void leaveLanSystem(Activity activity) {
        PreferenceStore.getInstance().setM3Password("");
        toLoginPage(activity);
    }

    private static void loginFailed(Activity activity, String message, boolean autoLogin) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        if (autoLogin) {
            toLoginPage(activity);
        }
    }

    private static JsonObject parse(String body) {
        try {
            return new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String message(JsonObject object, String key) {
        if (object != null && object.get(key) != null && !object.get(key).isJsonNull()) {
            return object.get(key).getAsString();
        }
        return "操作失败";
    }

    private static void dismiss(CommonDialogFragment dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
