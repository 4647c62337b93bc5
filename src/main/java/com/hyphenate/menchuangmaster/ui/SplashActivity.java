/*
 * Entry screen that decides where a launch goes. onCreate clears all notifications, makes the
 * navigation bar translucent on API 19 and above, and starts a SplashPresenter that gets this
 * activity as its SplashView. The view callbacks choose between offline local login and
 * instant-messaging login, and TIMCallBack's onSuccess and onError lead to MainActivity or
 * LoginActivity. A navigation that arrives while the app is in the background is deferred through
 * retryOnResume and redone from onResume by restarting the presenter.
 */
package com.hyphenate.menchuangmaster.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.utils.AppForegroundTracker;
import com.hyphenate.menchuangmaster.utils.LoginEvent;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.presenter.SplashPresenter;
import com.tencent.qcloud.presentation.viewfeatures.SplashView;
import com.xiaomi.mipush.sdk.MiPushClient;

public class SplashActivity extends AppCompatActivity implements SplashView, TIMCallBack {
    SplashPresenter presenter;


    /**
     * Set when a navigation callback arrives while the app is not in the foreground; onResume
     * consumes it.
     */
    private boolean retryOnResume;
    private final static String TAG = SplashActivity.class.getSimpleName();

    private void clearNotifications() {
        //清除所有通知栏通知
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        // Notifications from the MiPush SDK are cleared separately from the system
        // NotificationManager.
        MiPushClient.clearNotification(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearNotifications();


        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_splash);
        init();
    }

    private void init() {
        presenter = new SplashPresenter(this);
        presenter.start();
    }


    @Override
    public boolean isUserLogin() {
        Log.d(TAG, "isUserLogin");
        // In offline mode a stored M3 password counts as logged in; otherwise a stored IM id does.
        // TextUtils.isEmpty treats null and empty strings alike as absent.
        if (PreferenceStore.getInstance().isNotNet()) {
            return !TextUtils.isEmpty(PreferenceStore.getInstance().getM3Password());
        } else {
            return !TextUtils.isEmpty(PreferenceStore.getInstance().getImId());
        }

    }


    @Override
    public void navToHome() {
        // Offline mode logs in locally with the stored M3 name, password and offline IP. Online
        // mode logs in to IM with the stored id and user signature, and the result comes back to
        // onSuccess or onError here.
        if (PreferenceStore.getInstance().isNotNet()) {
            LoginEvent.loginLocal(this,
                    PreferenceStore.getInstance().getM3Name(),
                    PreferenceStore.getInstance().getM3Password(),
                    PreferenceStore.getInstance().getOffLineLocalIp(),
                    null, true,"");
        } else {
            LoginEvent.prepareImLogin(this);
            LoginBusiness.loginIm(PreferenceStore.getInstance().getImId(),
                    PreferenceStore.getInstance().getUserSig(), this);
        }
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "IM----->onSuccess" + TIMManager.getInstance().getLoginUser());
        LoginEvent.onImLoginSuccess(this);
        // onImLoginSuccess has already run when the move to MainActivity is deferred. On resume
        // the presenter is started again.
        if (!AppForegroundTracker.getInstance().isForeground()) {
            retryOnResume = true;
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void navToLogin() {
        Log.d(TAG, "navToLogin");
        if (!AppForegroundTracker.getInstance().isForeground()) {
            retryOnResume = true;
            return;
        }

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onError(int i, String s) {
        Log.e(TAG, "login error : code " + i + " " + s);
        // Every IM login failure is logged with its code and message and sent to the login screen,
        // with the same background deferral.
        navToLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the presenter runs again, so each deferral restarts it
        // only once.
        if (retryOnResume) {
            retryOnResume = false;
            presenter.start();
        }
    }
}
