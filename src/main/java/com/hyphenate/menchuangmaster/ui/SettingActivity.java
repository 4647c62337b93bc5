/*
 * Settings screen that opens the account, M3 password, notification and about screens, clears the
 * file cache, and logs the user out. Logout runs in two steps. First, logout shows a loading
 * dialog and, if an IM user is signed in, signs out of IM. Then logoutLocal closes the dialog,
 * drops the push alias, and wipes preferences except account, address and M3 settings. It also
 * resets message and chat state and restarts at the login screen as a new task. If IM sign-out
 * fails, the dialog closes and the user stays here.
 */
package com.hyphenate.menchuangmaster.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.StoragePaths;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.chat.ChatManager;
import com.hyphenate.menchuangmaster.chat.ConversationManager;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.dutesetting_acount)
    Button mDutesettingAcount;
    @BindView(R.id.dutesetting_m3Pwd)
    Button mDutesettingM3Pwd;
    @BindView(R.id.dutesetting_notification)
    Button mDutesettingNotification;
    @BindView(R.id.dutesetting_clear)
    Button mDutesettingClear;
    @BindView(R.id.dutesetting_detail)
    Button mDutesettingDetail;
    @BindView(R.id.dutesetting_logout)
    Button mDutesettingLogout;
    /**
     * The bottom logout dialog and its views are rebuilt on every tap of the logout button; these
     * fields hold the latest one.
     */
    private Dialog logoutDialog;
    private View logoutDialogView;
    private TextView logoutCancelView, logoutConfirmView;
    /**
     * Set by logout before either path runs, and dismissed by logoutLocal or the IM error
     * callback; it stays null until the first logout.
     */
    CommonDialogFragment loadingDialog;

    @Override
    public void initView() {

    }

    /**
     * Deletes the storage directory only if it exists. The toast reports success in every case,
     * including when there was nothing to delete.
     */
    private void clearCache() {
        File file = new File(StoragePaths.storageDir);
        if (file.exists()) {
            AppUtils.deleteFile(file);
        }
        showToast("清除缓存成功");
    }

    private void logoutLocal() {
        // Relies on logout having set loadingDialog first; calling this directly would find it
        // null.
        loadingDialog.dismiss();
        // The alias is the app type and phone joined by a dash, e.g. type "1" and phone "12345"
        // give "1-12345".
        MiPushClient.unsetAlias(this, PreferenceStore.getInstance().getAppType() + "-" + PreferenceStore.getInstance().getUserTel(), null);
        //清空前保留账号、地址与M3设置
        String tel = PreferenceStore.getInstance().getUserTel();
        String factoryType = PreferenceStore.getInstance().getAppType();
        String ip = PreferenceStore.getInstance().getLocalIp();
        String offlineIp = PreferenceStore.getInstance().getOffLineLocalIp();
        String name = PreferenceStore.getInstance().getM3Name();
        String password = PreferenceStore.getInstance().getM3Password();
        // Values are read before clear and written back after it, so these six survive while every
        // other stored preference is lost.
        PreferenceStore.getInstance().clear();
        PreferenceStore.getInstance().setUserTel(tel);
        PreferenceStore.getInstance().setAppType(factoryType);
        PreferenceStore.getInstance().setLocalIp(ip);
        PreferenceStore.getInstance().setOffLineLocalIp(offlineIp);
        PreferenceStore.getInstance().setM3Name(name);
        PreferenceStore.getInstance().setM3Password(password);
        //清空消息缓存、退出聊天
        MessageEvent.getInstance().clear();
        ConversationManager.getInstance().reset();
        ChatManager.getInstance().reset();
        Intent i = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so back from login
        // cannot return to logged-in screens.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Shows the loading dialog tagged logout. The local cleanup then runs at once if the IM
     * manager reports no login user, or only after IM sign-out succeeds.
     */
    private void logout() {
        loadingDialog = DialogHelper.showDialog(getSupportFragmentManager(), "logout");
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            //已经登出了，直接退出登录
            log("to exitLogin");
            logoutLocal();
        } else {
            //退出IM登录
            LoginBusiness.logoutIM(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    // On failure nothing local is cleared; the loading dialog closes and the user
                    // can retry.
                    showToast("退出登录失败，请重试");
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess() {
                    log("logout IM success");
                    logoutLocal();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }


    @Override
    public void initData() {

        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                SettingActivity.this.finish();
            }
        });
        mDutesettingAcount.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                openActivity(AccountWithSafeActivity.class);
            }
        });
        // Only account type "0" shows the M3 password button; any other value hides it.
        if (PreferenceStore.getInstance().getTsFactoryAccountType().equals("0")) {
            mDutesettingM3Pwd.setVisibility(View.VISIBLE);
        } else {
            mDutesettingM3Pwd.setVisibility(View.GONE);
        }
        mDutesettingM3Pwd.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                openActivity(ChangeM3UserActivity.class);
            }
        });
        mDutesettingNotification.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                openActivity(NewsNotificationActivity.class);
            }
        });
        mDutesettingDetail.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                openActivity(AboutActivity.class);
            }
        });
        mDutesettingLogout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A new Dialog and view are built on each tap, replacing the earlier instances
                // held in the fields.
                logoutDialog = new Dialog(SettingActivity.this, R.style.dialog_style);
                //填充对话框的布局
                logoutDialogView = LayoutInflater.from(SettingActivity.this).inflate(R.layout.logout_light_dialog, null);
                //初始化控件
                logoutConfirmView = logoutDialogView.findViewById(R.id.logout_light_sure);
                logoutCancelView = logoutDialogView.findViewById(R.id.logout_light_cancel);
                //将布局设置给Dialog
                logoutDialog.setContentView(logoutDialogView);
                //获取Dialog所在的窗体
                Window dialogWindow = logoutDialog.getWindow();
                //设置Dialog从窗体底部弹出
                dialogWindow.setGravity(Gravity.BOTTOM);
                //获得窗体的属性
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // With bottom gravity, y offsets the window upward from the bottom edge, here by
                // 20 pixels.
                lp.y = 20;//设置Dialog距离底部的距离
                //将属性设置给窗体
                dialogWindow.setAttributes(lp);
                logoutDialog.show();//显示对话框
                logoutConfirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the confirmation before logout opens its loading dialog.
                        logoutDialog.dismiss();
                        //确定的逻辑代码
                        logout();

                    }
                });
                logoutCancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                    }
                });
            }
        });

        mDutesettingClear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Asks for confirmation before deleting cached files; the cancel button just
                // closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setMessage("是否确定清除缓存");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion runs synchronously in this click callback, before the toast
                        // appears.
                        clearCache();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }
}
