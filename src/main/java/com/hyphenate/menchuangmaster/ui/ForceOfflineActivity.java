/*
 * A modal screen shown after a forced logout, displaying the "message" extra with two choices.
 * Cancel logs out of IM: success opens the login page, while failure toasts and closes. OK logs
 * back in to IM with the stored id and signature: success re-runs app initialisation and closes,
 * while failure opens the login page. The window has no title and ignores back presses and outside
 * touches, so one of the buttons must be used. A progress dialog is held in a shared field and
 * dismissed in each callback.
 */
package com.hyphenate.menchuangmaster.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.utils.AppInitializer;
import com.hyphenate.menchuangmaster.utils.LoginEvent;
import com.hyphenate.menchuangmaster.utils.ToastUtils;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.hyphenate.menchuangmaster.R;

/**
 * Description:强制下线
 */

public class ForceOfflineActivity extends AppCompatActivity {

    /**
     * The progress dialog for whichever flow is running. Each button replaces it, and the
     * callbacks dismiss the current instance.
     */
    CommonDialogFragment dialog;
    @BindView(R.id.message)
    TextView mMessage;

    @BindView(R.id.btn_cancel)
    TextView mBtnCancel;
    @BindView(R.id.btn_ok)
    TextView mBtnOk;

    /**
     * On success, the login page opens before the dialog is dismissed. This activity is finished
     * only in the error branch.
     */
    private void logout() {
        dialog = DialogHelper.showDialog(getSupportFragmentManager(), "logout");
        LoginBusiness.logoutIM(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //退出登录失败
                dialog.dismiss();
                Log.d("logoutIM", "onError: " + desc);
                ToastUtils.showToast(ForceOfflineActivity.this, "退出登录失败");
                finish();
            }

            @Override
            public void onSuccess() {
                LoginEvent.toLoginPage(ForceOfflineActivity.this);
                dialog.dismiss();
            }
        });

    }

    /**
     * This uses the bound views, so it must run after ButterKnife.bind in onCreate.
     */
    public void initView() {
        mMessage.setText(getIntent().getStringExtra("message"));
        mBtnCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                logout();
            }
        });

        mBtnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog = DialogHelper.showDialog(getSupportFragmentManager(), "loginIm");
                // This reuses the IM id and user signature from preferences; nothing new is
                // requested before logging in again.
                LoginBusiness.loginIm(PreferenceStore.getInstance().getImId(), PreferenceStore.getInstance().getUserSig(),

                        new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                //错误码code和错误描述desc，可用于定位请求失败原因
                                Toast.makeText(ForceOfflineActivity.this, getString(R.string.string_login_failed), Toast.LENGTH_SHORT).show();
                                LoginEvent.toLoginPage(ForceOfflineActivity.this);
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess() {
                                dialog.dismiss();
                                // App initialisation is re-run only after a successful re-login,
                                // and then this screen closes.
                                AppInitializer.init(ForceOfflineActivity.this);
                                finish();
                            }
                        });
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forceoffline);
        ButterKnife.bind(this);
        // Together with the empty onBackPressed, this keeps the screen open until a button is
        // chosen.
        setFinishOnTouchOutside(false);
        initView();
    }

    /**
     * Intentionally empty: back does nothing here.
     */
    @Override
    public void onBackPressed() {
    }
}
