/*
 * Sends a staff invite for a worker chosen from contacts. Tapping the member row opens
 * ContactsActivity with request 227, and its result fills workUserId, the shown name and the phone
 * box. The title's right button validates these and posts WorkUserID, InviteType "1" and the
 * remark through addFactoryAndWorkInvite, then closes the screen once a result arrives.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class AddStaffMemberActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    LightTitleBar mTitleBar;

    @BindView(R.id.rlWorkMember)
    RelativeLayout mRlWorkMember;

    @BindView(R.id.et_contact_number)
    EditText mEtContactNumber;

    @BindView(R.id.et_remarks)
    EditText mEtRemarks;

    @BindView(R.id.tvWorkMember)
    TextView mTvWorkMember;

    /**
     * Null until a contact is picked; submitInvite refuses to send while it is empty.
     */
    String workUserId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_staff_member;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

        mTitleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                submitInvite();
            }
        });

        mRlWorkMember.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(AddStaffMemberActivity.this, ContactsActivity.class);
                intent.putExtra("flag", "addStaffMember");
                startActivityForResult(intent, 227);
            }
        });
    }

    private void submitInvite() {
        if (TextUtils.isEmpty(workUserId)) {
            showToast("请选择联系人");
            return;
        }
        // The phone number only has to be non-blank; it is not one of the parameters put into the
        // request.
        if (TextUtils.isEmpty(mEtContactNumber.getText().toString().trim())) {
            showToast("请填写联系人电话");
            return;
        }
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("WorkUserID", workUserId);
        params.put("InviteType", "1");
        params.put("Remark", mEtRemarks.getText().toString());

        // JsonResultListener has only onResult, so the screen closes once a result is delivered,
        // and nothing else is done on the response.
        ServerApi.addFactoryAndWorkInvite(this, params,
                new JsonResultListener() {
                    @Override
                    public void onResult(JsonObject response) {
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 227: {
                    // A contact pick that returns no data leaves the current choice unchanged.
                    if (data == null) return;
                    log("onActivityResult");
                    workUserId = data.getStringExtra("TSUserID");
                    mTvWorkMember.setText(data.getStringExtra("TSUserName"));
                    mEtContactNumber.setText(data.getStringExtra("phone"));
                    // Puts the cursor after the filled-in number so further typing appends to it.
                    mEtContactNumber.setSelection(mEtContactNumber.getText().length());
                    break;
                }
            }
        }
    }

}
