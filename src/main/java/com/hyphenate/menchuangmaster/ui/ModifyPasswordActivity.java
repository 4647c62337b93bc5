/*
 * Lets the signed-in user set a new password after confirming an SMS verification code sent to the
 * phone number kept in PreferenceStore. Tapping the code link starts a countdown and asks the
 * server to send a code. The server's reply "data" is stored in verifyCode and later compared with
 * what the user typed. The done button checks the code, then the password length and its
 * confirmation. It then calls one of two reset endpoints, chosen by the stored app type, and on a
 * reply opens LoginActivity and closes this screen.
 */
package com.hyphenate.menchuangmaster.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.utils.SmsCodeCountdown;
import com.hyphenate.menchuangmaster.utils.SoftKeyboardAdjuster;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.util.Map;

public class ModifyPasswordActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.et_yanzhengma)
    EditText mEtYanzhengma;
    @BindView(R.id.getyanzhengma)
    TextView mGetyanzhengma;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_password_yanzheng)
    EditText mEtPasswordCheck;
    @BindView(R.id.btn_done)
    Button mBtnDone;

    /**
     * Code returned by the server for the last send request. It stays null until a reply arrives,
     * so both the text watcher and the done button treat the code as not yet requested.
     */
    String verifyCode;

    /**
     * Reset route used when the app type is "0". It sends the stored phone number under
     * "TSUserTel" and the trimmed new password. It finishes after opening login, so pressing back
     * does not return to this form.
     */
    private void resetTsUserPassword() {
        Map<String, String> params = SignUtil.buildSignedParams();
        params.put("TSUserTel", PreferenceStore.getInstance().getUserTel());
        params.put("PassWord", mEtPassword.getText().toString().trim());

        ServerApi.forgetPassword(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject response) {
                openActivity(LoginActivity.class);
                finish();
            }
        });
    }

    /**
     * Reset route for every app type other than "0". It matches resetTsUserPassword but sends the
     * phone number as "WorkUserTel" to a different endpoint.
     */
    private void resetWorkUserPassword() {
        Map<String, String> params = SignUtil.buildSignedParams();
        params.put("WorkUserTel", PreferenceStore.getInstance().getUserTel());
        params.put("PassWord", mEtPassword.getText().toString().trim());

        ServerApi.workForgetPassword(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject response) {
                openActivity(LoginActivity.class);
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modifypassword;
    }

    @Override
    public void initView() {
        SoftKeyboardAdjuster.attach(this);
    }

    @Override
    public void initData() {
        mTitleBar.setLeftTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mEtYanzhengma.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the done button only while the trimmed code field is non-empty and a
                // code has been received. The state changes only on edits to the code field, so
                // the click handler below repeats these checks instead of relying on the button's
                // state.
                if (TextUtils.isEmpty(mEtYanzhengma.getText().toString().trim()) ||
                        TextUtils.isEmpty(verifyCode)) {
                    mBtnDone.setClickable(false);
                    mBtnDone.setBackgroundResource(R.drawable.shape_btn_logoff_black);
                } else {
                    mBtnDone.setBackgroundResource(R.drawable.shape_logbutton);
                    mBtnDone.setClickable(true);
                }
            }
        });

        //点击获取验证码
        mGetyanzhengma.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The countdown on the link starts before the request is sent and runs whatever
                // the server replies.
                SmsCodeCountdown smsCodeCountdown = SmsCodeCountdown.getInstance();
                smsCodeCountdown.startCountdown(ModifyPasswordActivity.this, mGetyanzhengma);
                smsCodeCountdown.scheduleTick();

                String phone = PreferenceStore.getInstance().getUserTel();
                Map<String, String> params = SignUtil.buildSignedParams();
                params.put("SellerPhoneNum", phone);
                params.put("MessageType", "1");
                ServerApi.sendVerificationCode(ModifyPasswordActivity.this, params, new JsonResultListener() {
                    @Override
                    public void onResult(JsonObject response) {
                        // Replaces any earlier code, so only the most recently received code is
                        // accepted.
                        verifyCode = response.get("data").getAsString();
                    }
                });
            }
        });


        mBtnDone.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                log("mBtnDone");
                // The checks run in a fixed order and stop at the first failure. The code is
                // checked first, and the password only after the code matches.
                if (TextUtils.isEmpty(mEtYanzhengma.getText().toString())) {
                    showToast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast("请先获取验证码");
                    return;
                }
                // An exact, untrimmed comparison, unlike the trimmed emptiness test in the
                // watcher. A typed "1234 " does not match "1234".
                if (!verifyCode.equals(mEtYanzhengma.getText().toString())) {
                    showToast("验证码错误，请重试");
                    return;
                }

                if (TextUtils.isEmpty(mEtPassword.getText().toString().trim())) {
                    showToast("请输入密码");
                    return;
                }
                // Length is measured after trimming. "  ab12  " counts as 4 and is rejected, while
                // a trimmed length from 6 to 20 inclusive passes.
                if (mEtPassword.getText().toString().trim().length() < 6 || mEtPassword.getText().toString().trim().length() > 20) {
                    showToast("请输入6-20位密码");
                    return;
                }
                if (!mEtPassword.getText().toString().trim().equals(mEtPasswordCheck.getText().toString().trim())) {
                    showToast("密码不一致，请重新输入");
                    return;
                }
                // "0" selects the TS user route; any other value selects the work user route.
                if (PreferenceStore.getInstance().getAppType().equals("0")) {
                    resetTsUserPassword();
                } else {
                    resetWorkUserPassword();
                }
            }
        });
    }

}
