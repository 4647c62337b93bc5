package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

/**
 * 选择客户地址：省、市、区和详细地址。Opened by DispatchActivity (request 213) with the parts
 * picked before ("province", "city", "district", "details") or with a whole "address" text,
 * which goes into the details field. Confirm returns the four parts with RESULT_OK.
 */
public class ChooseAddressActivity extends BaseActivity {

    LightTitleBar mTitleBar;
    EditText mEtProvince;
    EditText mEtCity;
    EditText mEtDistrict;
    EditText mEtDetails;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_address;
    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.titleBar);
        mEtProvince = findViewById(R.id.et_province);
        mEtCity = findViewById(R.id.et_city);
        mEtDistrict = findViewById(R.id.et_district);
        mEtDetails = findViewById(R.id.et_details);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("province"))) {
            mEtProvince.setText(getIntent().getStringExtra("province"));
            mEtCity.setText(getIntent().getStringExtra("city"));
            mEtDistrict.setText(getIntent().getStringExtra("district"));
            mEtDetails.setText(getIntent().getStringExtra("details"));
        } else {
            mEtDetails.setText(getIntent().getStringExtra("address"));
        }
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String province = mEtProvince.getText().toString().trim();
                String city = mEtCity.getText().toString().trim();
                String district = mEtDistrict.getText().toString().trim();
                String details = mEtDetails.getText().toString().trim();
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)
                        || TextUtils.isEmpty(district) || TextUtils.isEmpty(details)) {
                    showToast("请填写完整地址");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("province", province);
                data.putExtra("city", city);
                data.putExtra("district", district);
                data.putExtra("details", details);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
