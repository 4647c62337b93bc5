/*
 * Base for activities. onCreate runs a fixed order: layout, ButterKnife binding, status bar,
 * initView, initData, then EventBus registration. onDestroy undoes the status bar, cancels OkGo
 * requests tagged with the activity and unregisters from EventBus. A touch outside the focused
 * EditText hides the keyboard. An install event asks ApkInstaller to install the downloaded file
 * and keeps it in installFile. When the permission screen returns with request code 236, the
 * install is tried again with that file.
 */
package com.hyphenate.menchuangmaster.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.menchuangmaster.bean.Event;
import com.hyphenate.menchuangmaster.utils.ApkInstaller;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ImmersionBar immersionBar;

    /**
     * getClass() gives the runtime subclass, so log tags name the concrete activity.
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * Set by onInstallEvent and read when request code 236 returns. It stays null until an install
     * event arrives.
     */
    File installFile;

    /*设置布局*/
    public abstract int getLayoutId();

    /*初始化UI*/
    public abstract void initView();

    /*初始化数据*/
    public abstract void initData();

    public void openActivity(Class<?> classType) {
        startActivity(new Intent(this, classType));
    }

    protected void log(String msg) {
        Log.d(tag + "--->", msg);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // peekDecorView returns null if the window has no decor yet, and then there is no keyboard
        // to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            // A null or non-EditText focus makes isTouchOutside return false, so v is only used
            // when it is an EditText.
            if (isTouchOutside(v, ev)) {
                // 获得当前窗口的windowToken，用于隐藏键盘
                IBinder token = v.getWindowToken();
                hideSoftInput(token);
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true, 0.2f).transparentStatusBar().init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Permission is checked again because the user may have left the setting off.
        if (requestCode == 236) { //安装权限设置回调
            log("安装权限设置回调");
            if (ApkInstaller.getInstance().hasInstallPermission(this)) {
                ApkInstaller.getInstance().install(this, installFile);
            } else {
                showToast("请手动开启未知软件安装权限");
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind so the bound views exist. EventBus
        // registration comes after initData, so a pending sticky install event is delivered only
        // after both init steps.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initImmersionBar();
        initView();
        initData();
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because immersionBar is set only if initImmersionBar ran.
        if (immersionBar != null) immersionBar.destroy();
        // Cancels pending OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        //解绑EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 安装APK事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInstallEvent(Event.InstallEvent event) {
        // Posted sticky, so an activity that registers just after the download still gets it. It
        // is removed on delivery, and only the activity that removes it asks to install; one that is
        // finishing leaves it to the next.
        if (isFinishing() || !EventBus.getDefault().removeStickyEvent(event)) return;
        // Kept in the field so onActivityResult can install the same file after the permission
        // screen returns.
        installFile = event.getFile();
        ApkInstaller.getInstance().requestInstall(this, installFile);
    }

    protected void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    public void openActivityForResult(Class<?> classType, int requestCode) {
        startActivityForResult(new Intent(this, classType), requestCode);
    }

    public boolean isTouchOutside(View view, MotionEvent event) {
        if ((view instanceof EditText)) {
            int[] l = {0, 0};
            // Fills l with the view's left and top in window coordinates, the same frame as the
            // touch the activity dispatches.
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            // Bounds are strict, so a touch exactly on an edge counts as outside. An EditText at
            // left 100 with width 200 keeps the keyboard for x from 101 to 299 and hides it for x
            // of 100 or 300.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    protected void hideSoftInput(IBinder token) {
        // A null token means there is no window to hide the keyboard from.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 延迟300毫秒显示软键盘
    public void showSoftInput(final EditText editText) {
        // Each call starts a new Timer thread, cancelled once the task has run. The task runs on
        // that thread, not on the main thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                // Cancelling inside the task lets the Timer thread end after this single run.
                timer.cancel();
            }
        }, 300);
    }

}
