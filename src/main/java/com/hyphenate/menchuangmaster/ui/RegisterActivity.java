/*
 * Lets a new user register by phone number. The user requests an SMS code for the number, and the
 * server's reply is kept in verificationToken. The "next" path only continues once the typed code
 * matches that value. Watchers on the two input fields keep the clear icon and the next button in
 * step with what has been typed. Tapping next or pressing the keyboard's send or done key runs the
 * same check, verifyAndNext. On success the number is handed to SetPasswordActivity.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.utils.SmsCodeCountdown;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.util.Map;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.et_verification_code)
    EditText mEtVerificationCode;
    @BindView(R.id.get_verification_code)
    TextView mGetVerificationCode;
    @BindView(R.id.next_step)
    Button mNextStep;

    /**
     * Holds the data field of the send-code reply. It stays null until a request succeeds, and the
     * typed code must equal it exactly before the user can move on.
     */
    String verificationToken;
    /**
     * Holds the number captured when the code was requested. This value, not whatever the phone
     * field holds later, is what gets passed to the password screen.
     */
    String phoneNumber;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        //设置标题栏点击事件
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

        //清除输入框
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
                // Any edit to the phone number empties the code field. That in turn runs the code
                // watcher below, which disables the next button. verificationToken and phoneNumber
                // keep their earlier values.
                mEtVerificationCode.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the phone field holds at least one character.
                if (mEtPhoneNum.getText().length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });
        mEtVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String verificationCode = mEtVerificationCode.getText().toString().trim();
                // The button looks and acts enabled only when a non-blank code has been typed and
                // a token has arrived. Either one missing greys it out again.
                if (!TextUtils.isEmpty(verificationCode) && !TextUtils.isEmpty(verificationToken)) {
                    mNextStep.setBackgroundResource(R.drawable.pic_button_bg);
                    mNextStep.setClickable(true);
                } else {
                    mNextStep.setClickable(false);
                    mNextStep.setBackgroundResource(R.drawable.pic_button_bg_disabled);
                }
            }
        });
        mEtVerificationCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, done, or an Enter key-down all count as submitting. Returning false leaves
                // the event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    verifyAndNext();
                }
                return false;
            }
        });
        //获取验证码
        mGetVerificationCode.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only the length is checked. A trimmed entry of 11 or more characters passes,
                // while a 10-character entry shows the "enter a correct phone number" toast and
                // sends nothing.
                if (mEtPhoneNum.getText().toString().trim().length() < 11) {
                    showToast("请输入正确的手机号码");
                } else {
                    // The countdown runs on the shared SmsCodeCountdown instance, bound to this
                    // button, and starts before the request is sent.
                    SmsCodeCountdown smsCodeCountdown = SmsCodeCountdown.getInstance();
                    smsCodeCountdown.startCountdown(RegisterActivity.this, mGetVerificationCode);
                    smsCodeCountdown.scheduleTick();
                    phoneNumber = mEtPhoneNum.getText().toString().trim();
                    // Starts from the signed base parameters, then adds the phone number and a
                    // MessageType of "0".
                    Map<String, String> params = SignUtil.buildSignedParams();
                    params.put("SellerPhoneNum", phoneNumber);
                    params.put("MessageType", "0");
                    ServerApi.sendVerificationCode(RegisterActivity.this, params, new JsonResultListener() {
                        @Override
                        public void onResult(JsonObject response) {
                            // Stores the reply's data member as a string, and that value becomes
                            // the code to compare against.
                            verificationToken = response.get("data").getAsString();
                        }
                    });
                }
            }
        });
        mNextStep.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                log("nextStep");
                verifyAndNext();
            }
        });
    }


    /**
     * Checks run in order: empty code, then no token yet, then a mismatch. Each case shows its own
     * toast and stops. Only an exact string match, with no trimming, moves on.
     */
    public void verifyAndNext() {
        if (TextUtils.isEmpty(mEtVerificationCode.getText().toString())) {
            showToast("请输入验证码");
        } else if (TextUtils.isEmpty(verificationToken)) {
            showToast("请先获取验证码");
        } else if (!verificationToken.equals(mEtVerificationCode.getText().toString())) {
            showToast("验证码错误，请重试");
        } else {
            // Passes the number captured at request time as userName, then finishes so the back
            // key does not return to this screen.
            Intent intent = new Intent(RegisterActivity.this,SetPasswordActivity.class);
            intent.putExtra("userName",phoneNumber);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }
}
