/*
 * Lets the user write a reason and send an invitation for the factory whose TSFactoryID the
 * launching Intent carries. initData wires the screen: the left title button closes it and the
 * right title text sends the invite through submitInvite. submitInvite builds the common request
 * parameters, adds the reason text and closes the screen once the server call reports its result.
 * A text watcher shows the clear icon only while the reason field has text.
 */
package com.hyphenate.menchuangmaster.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.util.Map;

public class Invite2StaffActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.et_inviteReason)
    EditText mEtReason;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite2staff;
    }

    /**
     * Sends whatever the field holds, an empty reason included, with fixed InviteType and WorkType
     * values. The screen closes from onResult, so it stays open until the server call reports
     * back.
     */
    private void submitInvite() {
        Map<String, String> map = SignUtil.buildRequestParams();
        map.put("InviteType", "2");
        // TSFactoryID is read from the starting Intent on every submit, so the screen that opens
        // this one must set that extra.
        map.put("TSFactoryID", getIntent().getStringExtra("TSFactoryID"));
        map.put("Remark", mEtReason.getText().toString());
        map.put("WorkType", "0");
        ServerApi.addFactoryAndWorkInvite(this, map, new JsonResultListener() {
            @Override
            public void onResult(JsonObject bean) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        mEtReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: deleting the last character leaves length 0 and hides the icon, and
                // typing one character shows it again.
                if (s.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });

        mIvClear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the icon.
                mEtReason.setText("");
            }
        });

        mTitleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                submitInvite();
            }
        });
    }
}
