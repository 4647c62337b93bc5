/*
 * Shows the account and security screen. It fills in the stored phone number, closes on the back
 * button and opens ModifyPasswordActivity from the login-password row. The views are bound through
 * the matching ViewBinding class, and BaseActivity inflates the layout from getLayoutId.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;

import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

//账户与安全activity
public class AccountWithSafeActivity extends BaseActivity {
    @BindView(R.id.mTitleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.mobilePhone)
    TextView mobilePhone;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.login_password_linear)
    LinearLayout loginPasswordLinear;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The stored phone number is shown exactly as PreferenceStore returns it.
        String user_tel = PreferenceStore.getInstance().getUserTel();
        mobilePhone.setText(user_tel);
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        loginPasswordLinear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // openActivity comes from BaseActivity and switches to the password-change screen.
                openActivity(ModifyPasswordActivity.class);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_account_with_safe;
    }
}
