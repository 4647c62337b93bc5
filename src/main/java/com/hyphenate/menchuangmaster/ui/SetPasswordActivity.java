/*
 * Lets a new user choose a password and completes registration with it. On confirm, the password
 * must be non-empty after trimming and must equal the trimmed confirmation. The stored app type
 * then picks one of two register calls: "0" goes to the user account, and any other value goes to
 * the work account. Both calls use the intent extra userName as account and display name. On
 * success they store that value, open the login screen and close this one.
 */
package com.hyphenate.menchuangmaster.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.util.Map;

public class SetPasswordActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.et_confirm_psw)
    EditText mEtConfirmPsw;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    /**
     * Sends the invite code and image as empty strings, so this registration never carries either.
     */
    private void registerWithInvite() {
        Map<String, String> params = SignUtil.buildSignedParams();
        params.put("UserName", getIntent().getStringExtra("userName"));
        params.put("PassWord", mEtPassword.getText().toString().trim());
        params.put("RegistName", getIntent().getStringExtra("userName"));
        params.put("InviteCode", "");
        params.put("RegistImg", "");

        // Success saves the phone number to preferences, then opens login and finishes, so back
        // does not return here.
        ServerApi.register(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                PreferenceStore.getInstance().setUserTel(getIntent().getStringExtra("userName"));
                openActivity(LoginActivity.class);
                finish();
            }
        });
    }

    /**
     * Work-account variant: the phone goes under WorkUserTel instead of UserName, and no invite
     * code is sent.
     */
    private void registerWorkUser() {
        Map<String, String> params = SignUtil.buildSignedParams();
        params.put("WorkUserTel", getIntent().getStringExtra("userName"));
        params.put("PassWord", mEtPassword.getText().toString().trim());
        params.put("RegistName", getIntent().getStringExtra("userName"));
        params.put("RegistImg", "");

        ServerApi.registerWork(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject object) {
                PreferenceStore.getInstance().setUserTel(getIntent().getStringExtra("userName"));
                openActivity(LoginActivity.class);
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

        mTitleBar.setLeftTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the password field holds text.
                if (mEtPassword.getText().length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });

        mBtnConfirm.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The trimmed check means a password made only of spaces counts as empty.
                if (TextUtils.isEmpty(mEtPassword.getText().toString().trim())) {
                    showToast("请输入密码");
                    return;
                }
                // Both fields are trimmed before comparing, so "abc " and "abc" match, and the
                // trimmed value is what gets sent.
                if (!mEtPassword.getText().toString().trim().equals(mEtConfirmPsw.getText().toString().trim())) {
                    showToast("密码不一致，请重新输入");
                    return;
                }
                // Only the exact string "0" takes the invite path; any other app type registers a
                // work user. getAppType must not return null here, or equals throws.
                if (PreferenceStore.getInstance().getAppType().equals("0")) {
                    registerWithInvite();
                } else {
                    registerWorkUser();
                }
            }
        });
    }
}
