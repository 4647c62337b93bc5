/*
 * A password-reset screen: the user enters a phone number, requests an SMS code, then types the
 * code and a new password twice before submitting. Requesting a code starts the shared countdown
 * on the request button, remembers the trimmed number in phoneNumber and stores the server's
 * "data" value in verifyCode. Submission runs its checks locally against those two fields and the
 * inputs. It then sends the reset to one of two endpoints, chosen by the stored app type. After a
 * reset result arrives, the number is saved, the login screen opens and this one finishes.
 */
package com.hyphenate.menchuangmaster.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;

import com.google.gson.JsonObject;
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

public class FindPasswordActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.iv_log)
    ImageView mIvLogo;
    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.et_yanzhengma)
    EditText mEtYanzhengma;
    @BindView(R.id.getyanzhengma)
    TextView mGetyanzhengma;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.btn_done)
    Button mBtnDone;
    @BindView(R.id.et_password_check)
    EditText mEtPasswordCheck;

    /**
     * The trimmed number captured when a code was last requested. It is assigned before the
     * request is sent, so it is already set whenever verifyCode is non-empty.
     */
    private String phoneNumber;
    /**
     * The "data" string from the latest send-code response. It stays null until a response
     * arrives, and each new request overwrites it.
     */
    String verifyCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_password;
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

        mIvClear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mEtPhoneNum.setText("");
            }
        });
        mEtPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the phone number empties the code field. That fires the code watcher
                // below, which disables the Done button again.
                mEtYanzhengma.setText("");

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the phone field has text.
                if (mEtPhoneNum.getText().length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });
        //监听验证码输入框，逻辑判断
        mEtYanzhengma.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Done becomes clickable only when the trimmed code input is non-empty and a code
                // has been received. This state is recomputed only when the code field changes, so
                // a response that arrives later takes effect on the next edit.
                if (TextUtils.isEmpty(mEtYanzhengma.getText().toString().trim()) || TextUtils.isEmpty(verifyCode)) {
                    mBtnDone.setClickable(false);
                    mBtnDone.setBackgroundResource(R.drawable.shape_login_disable);
                    return;
                }
                mBtnDone.setBackgroundResource(R.drawable.shape_login_able);
                mBtnDone.setClickable(true);

            }
        });
        mGetyanzhengma.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(mEtPhoneNum.getText().toString().trim())) {
                    showToast("请输入手机号码");
                    return;
                }
                // Only a minimum length is checked: 10 digits is rejected, while 11 or more is
                // accepted.
                if (mEtPhoneNum.getText().toString().trim().length() < 11) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                // The countdown is started before the request is sent, so it runs even if the
                // request fails.
                SmsCodeCountdown countdown = SmsCodeCountdown.getInstance();
                countdown.startCountdown(FindPasswordActivity.this, mGetyanzhengma);
                countdown.scheduleTick();
                phoneNumber = mEtPhoneNum.getText().toString().trim();
                Map<String, String> params = SignUtil.buildSignedParams();
                params.put("SellerPhoneNum", phoneNumber);
                // The number is sent under SellerPhoneNum along with a fixed MessageType of "1".
                params.put("MessageType", "1");
                ServerApi.sendVerificationCode(FindPasswordActivity.this, params, new JsonResultListener() {
                    @Override
                    public void onResult(JsonObject result) {
                        // The latest response wins: asking again replaces the stored code.
                        verifyCode = result.get("data").getAsString();
                    }
                });
            }
        });
        mBtnDone.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                log("mBtnDone");
                // The checks run in a fixed order, and the first failure shows its toast and
                // stops. The order is: code entered, code received, exact untrimmed match, phone
                // unchanged since the request, password present, trimmed length 6–20, and
                // confirmation equal. For example, "abc12" (5 chars) stops at the length check.
                if (TextUtils.isEmpty(mEtYanzhengma.getText().toString())) {
                    showToast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast("请先获取验证码");
                    return;
                }
                if (!verifyCode.equals(mEtYanzhengma.getText().toString())) {
                    showToast("验证码错误，请重试");
                    return;
                }
                // This rejects a submit if the number was edited after the code was sent, for
                // example 13800000000 changed to 13800000001.
                if (!phoneNumber.equals(mEtPhoneNum.getText().toString().trim())) {
                    Toast.makeText(FindPasswordActivity.this, "手机号码有变,请重新获取验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mEtPassword.getText().toString().trim())) {
                    showToast("请输入密码");
                    return;
                }
                if (mEtPassword.getText().toString().trim().length() < 6 || mEtPassword.getText().toString().trim().length() > 20) {
                    showToast("请输入6-20位密码");
                    return;
                }
                if (!mEtPassword.getText().toString().trim().equals(mEtPasswordCheck.getText().toString().trim())) {
                    showToast("密码不一致，请重新输入");
                    return;
                }
                // App type "0" uses the TS endpoint; any other value uses the Work endpoint.
                if (PreferenceStore.getInstance().getAppType().equals("0")) {
                    resetPasswordByTs();
                } else {
                    resetPasswordByWork();
                }
            }

        });
    }

    /**
     * TS 用户重置密码接口
     */
    private void resetPasswordByTs() {
        // Sends the captured phoneNumber rather than the current field; the submit check has
        // already ensured the two are equal.
        Map<String, String> params = SignUtil.buildSignedParams();
        params.put("TSUserTel", phoneNumber);
        params.put("PassWord", mEtPassword.getText().toString().trim());
        ServerApi.forgetPassword(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                PreferenceStore.getInstance().setUserTel(phoneNumber);
                openActivity(LoginActivity.class);
                finish();
            }
        });
    }

    /**
     * Mirrors resetPasswordByTs, but sends the number under WorkUserTel to the workForgetPassword
     * endpoint. It has the same success path: save the number, open login and finish.
     */
    private void resetPasswordByWork() {
        Map<String, String> params = SignUtil.buildSignedParams();
        params.put("WorkUserTel", phoneNumber);
        params.put("PassWord", mEtPassword.getText().toString().trim());
        ServerApi.workForgetPassword(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                PreferenceStore.getInstance().setUserTel(phoneNumber);
                openActivity(LoginActivity.class);
                finish();
            }
        });
    }
}
