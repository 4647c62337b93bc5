/*
 * Lets the user switch the stored account for one of two back ends, chosen by a toggle between
 * account type "0" and "1", and then renews that back end's web session. attemptLogin validates
 * the input, shows a progress dialog and sends the new credentials through
 * ServerApi.updateUserM3Info. On a result, type "0" saves the credentials, logs out and then logs
 * in again through the factory URL. Type "1" saves the MES credentials, logs out with the stored
 * token and logs back in to obtain a new token. Each successful login replaces the session cookie
 * in the imported CookieManager and shows a dialog that finishes the activity.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeM3UserActivity extends BaseActivity {
    @BindView(R.id.title_M3_bar)
    LightTitleBar mTitleM3Bar;
    @BindView(R.id.M3_login_btn)
    Button M3LoginBtn;
    @BindView(R.id.M3_username)
    EditText M3UsernameText;
    @BindView(R.id.M3_password)
    EditText M3Password;
    @BindView(R.id.change_type)
    TextView mChangeType;
    /**
     * "0" selects the factory/M3 path and "1" the MES path. The value is flipped by the
     * mChangeType label and read only when attemptLogin runs.
     */
    String accountType = "0";

    private void attemptLogin() {
        String tag;
        // The tag is passed to DialogHelper.showDialog along with the fragment manager, and the
        // same strings are reused as OkGo request tags in the login methods.
        if (accountType.equals("1")) {
            tag = "loginMES";
        } else {
            tag = "loginM3";
        }
        String username = M3UsernameText.getText().toString();
        String password = M3Password.getText().toString();

        // Only a completely empty field is rejected. The text is not trimmed, so spaces alone pass
        // both checks.
        if (username.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请输入账号");
            builder.setPositiveButton("确定", null);
            builder.create().show();
            return;
        }

        if (password.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请输入密码");
            builder.setPositiveButton("确定", null);
            builder.create().show();
            return;
        }
        // The dialog is shown before any request and handed down the callback chain. Each path
        // dismisses it in its own place.
        CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), tag);

        // This same signed map is later posted unchanged by logoutM3 and read by loginM3User, so
        // the keys added below travel through the whole M3 chain.
        Map<String, String> params = SignUtil.buildSignedParams();
        // 记录请求发出时的账号类型
        String type = accountType;
        params.put("M3Name", username);
        params.put("M3PassWord", password);
        params.put("TSUserID", PreferenceStore.getInstance().getUserId());
        params.put("AccountType", accountType);
        // Only the result callback is supplied here. The credentials are saved locally only after
        // the server returns a result.
        ServerApi.updateUserM3Info(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject object) {
                if (type.equals("0")) {
                    // Switching the factory account empties the stored warehouse map before the
                    // new M3 credentials are saved.
                    PreferenceStore.getInstance().setWarehouseMap(new HashMap<>());
                    PreferenceStore.getInstance().setM3Name(username);
                    PreferenceStore.getInstance().setM3Password(password);
                    logoutM3(params, dialog);
                } else {
                    PreferenceStore.getInstance().setMesName(username);
                    PreferenceStore.getInstance().setMesPassword(password);
                    // The MES chain reads the credentials just saved from PreferenceStore instead
                    // of from params.
                    logoutMes(dialog);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_m3_user;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mTitleM3Bar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ChangeM3UserActivity.this.finish();
            }
        });
        M3LoginBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                attemptLogin();
            }
        });
        mChangeType.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The label and the type change together. A request already in flight keeps the
                // type it captured in attemptLogin.
                if (accountType.equals("0")) {
                    mChangeType.setText("MES登录");
                    accountType = "1";
                } else {
                    mChangeType.setText("工厂应用登录");
                    accountType = "0";
                }
            }
        });
    }


    /**
     * Copies the M3Name/M3PassWord entries from the signed update map into the UserName/PassWord
     * keys that the login endpoint reads.
     */
    private void loginM3User(Map<String, String> params, CommonDialogFragment dialog) {
        Map<String, String> m3Params = SignUtil.buildSignedParams();
        m3Params.put("UserName", params.get("M3Name"));
        m3Params.put("PassWord", params.get("M3PassWord"));
        String url = PreferenceStore.getInstance().getFactoryUrl() + "/Post/Login.ashx";
        PostRequest request = OkGo.<String>post(url)
                .tag("loginM3")
                .upJson(new JSONObject(m3Params));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JsonObject object = new JsonParser().parse(response.body()).getAsJsonObject();
                    // Success is the string "200" in the Code field. Any other code shows the
                    // server's Messages text as a toast.
                    if (object.get("Code").getAsString().equals("200")) {
                        String sessionId = object.get("SessionID").getAsString();
                        CookieSyncManager.createInstance(ChangeM3UserActivity.this);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);
                        // Existing session cookies are removed first, so the new session ID is the
                        // only session cookie left.
                        cookieManager.removeSessionCookie();
                        // 添加新的ssid值
                        String ssidValue = "ASP.NET_SessionId="+sessionId;
                        // The cookie is scoped to the factory URL's /Home.html page, using the
                        // SessionID that the login response returned.
                        cookieManager.setCookie(PreferenceStore.getInstance().getFactoryUrl()+"/Home.html", ssidValue);
                        // Below Lollipop, cookies are persisted through CookieSyncManager; later
                        // versions call flush on the manager instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            CookieSyncManager.getInstance().sync();
                        } else {
                            cookieManager.flush();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangeM3UserActivity.this);
                        builder.setMessage("切换账号成功");
                        // The activity finishes only when the user confirms the success dialog.
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.show();
                    } else {
                        Toast.makeText(ChangeM3UserActivity.this, object.get("Messages").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(ChangeM3UserActivity.this, "切换账号失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(ChangeM3UserActivity.this, "网络连接异常，请检查网络!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

        });
    }

    /**
     * Called only from logoutMes, with a map holding userName and userPassword. It posts that map
     * as JSON to the rewritten MES URL.
     */
    private void loginMes(Map<String, String> params, CommonDialogFragment dialog) {
        String url = PreferenceStore.getInstance().getMesUrl();
        // http改为https，并将倒数第二个字符替换为3
        StringBuffer stringBuffer=new StringBuffer(url);
        stringBuffer.insert(4,"s");
        stringBuffer.replace(stringBuffer.length()-2, stringBuffer.length()-1,"3");
        PostRequest request = OkGo.<String>post(stringBuffer+"/OperationTemplateLogin")
                .tag("loginMES")
                .upJson(new JSONObject(params));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JsonObject object = new JsonParser().parse(response.body()).getAsJsonObject();
                    // On state "200", data.token is stored as the new MES token and is also used
                    // as the session cookie value.
                    if (object.get("state").getAsString().equals("200")) {
                        String sessionId = object.get("data").getAsJsonObject().get("token").getAsString();
                        PreferenceStore.getInstance().setMesToken(sessionId);
                        CookieSyncManager.createInstance(ChangeM3UserActivity.this);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);
                        cookieManager.removeSessionCookie();
                        // 添加新的ssid值
                        String ssidValue = "ASP.NET_SessionId="+sessionId;
                        // The cookie is set on the MES URL as read at the start of the method, not
                        // on the rewritten address.
                        cookieManager.setCookie(url, ssidValue);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            CookieSyncManager.getInstance().sync();
                        } else {
                            cookieManager.flush();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangeM3UserActivity.this);
                        builder.setMessage("切换账号成功");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.show();
                    } else {
                        Toast.makeText(ChangeM3UserActivity.this, object.get("Messages").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(ChangeM3UserActivity.this, "切换账号失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(ChangeM3UserActivity.this, "网络连接异常，请检查网络!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

        });
    }

    /**
     * Posts the full signed update map, including the new M3 credentials and AccountType, to the
     * logout endpoint before logging in again.
     */
    private void logoutM3(Map<String, String> params, CommonDialogFragment dialog) {
        String url = PreferenceStore.getInstance().getFactoryUrl() + "/Post/Logout.ashx";
        PostRequest request = OkGo.<String>post(url)
                .tag("logoutM3")
                .upJson(new JSONObject(params));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The progress dialog is dismissed as soon as the logout response arrives, so it
                // is already gone while loginM3User runs.
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JsonObject object = new JsonParser().parse(response.body()).getAsJsonObject();
                    if (object.get("Code").getAsString().equals("200")) {
                        // Re-login happens only after a successful logout, reusing the same params
                        // and dialog.
                        loginM3User(params, dialog);
                    } else {
                        Toast.makeText(ChangeM3UserActivity.this, object.get("Messages").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(ChangeM3UserActivity.this, "切换账号失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(ChangeM3UserActivity.this, "网络连接异常，请检查网络!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

        });
    }

    /**
     * Sends the currently stored token as the Authorization header. This must run before loginMes
     * overwrites that token.
     */
    private void logoutMes(CommonDialogFragment dialog) {
        String url = PreferenceStore.getInstance().getMesUrl();
        PostRequest request = OkGo.<String>post(url + "/logout")
                .tag("logoutMES")
                .headers("Authorization", PreferenceStore.getInstance().getMesToken());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // On success the dialog is left open so it covers the follow-up login, which
                // dismisses it. Every failure branch dismisses it here instead.
                try {
                    JsonObject object = new JsonParser().parse(response.body()).getAsJsonObject();
                    if (object.get("state").getAsString().equals("200")) {
                        Map<String, String> params = new HashMap<>();
                        params.put("userName", PreferenceStore.getInstance().getMesName());
                        params.put("userPassword", PreferenceStore.getInstance().getMesPassword());
                        loginMes(params, dialog);
                    } else {
                        dialog.dismiss();
                        Toast.makeText(ChangeM3UserActivity.this, object.get("messages").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(ChangeM3UserActivity.this, "切换账号失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network failure on logout only closes the dialog, with no message and no login
                // attempt.
                dialog.dismiss();
            }

        });
    }

}
