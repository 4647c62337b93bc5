/*
 * Filter screen with four mutually exclusive checkboxes and a start date. The title bar's right
 * text turns the checked box into a type code and returns it with the date through setResult.
 * onCheckedChanged makes the checkboxes behave like a radio group, so at most one code is picked.
 * initView must fill filterChecks before initData registers listeners on it.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class ERPFilterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.mTitleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.mStartTime)
    TextView mStartTime;
    @BindView(R.id.mRlStartTime)
    RelativeLayout mRlStartTime;
    @BindView(R.id.mOutStorage)
    CheckBox mOutStorage;
    @BindView(R.id.mStorage)
    CheckBox mStorage;
    @BindView(R.id.mConfirmed)
    CheckBox mConfirmed;
    @BindView(R.id.mFilterCheck)
    CheckBox mFilterCheck;
    /**
     * The slots are filled in initView, and initData and onCheckedChanged read them.
     */
    private CheckBox[] filterChecks = new CheckBox[4];
    /**
     * Starts empty; the confirm click sets it from the checked box.
     */
    String filterType = "";

    @Override
    public void initView() {
        filterChecks[0] = mOutStorage;
        filterChecks[1] = mStorage;
        filterChecks[2] = mConfirmed;
        filterChecks[3] = mFilterCheck;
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
                // Later checks override earlier ones, but onCheckedChanged leaves at most one box
                // checked. Example: only mConfirmed is checked, which gives "13".
                if (mStorage.isChecked()) {
                    filterType = "8";
                }
                if (mOutStorage.isChecked()) {
                    filterType = "9";
                }
                if (mConfirmed.isChecked()) {
                    filterType = "13";
                }
                if (mFilterCheck.isChecked()) {
                    filterType = "11,14";
                }
                // A result is set only when a date or type was chosen; otherwise the activity
                // finishes without one, and the caller receives RESULT_CANCELED.
                if (!TextUtils.isEmpty(mStartTime.getText().toString()) || !TextUtils.isEmpty(filterType)) {
                    Intent intent = new Intent();
                    intent.putExtra("type", filterType);
                    intent.putExtra("date", mStartTime.getText().toString());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        mRlStartTime.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens a date picker tied to the mStartTime text view.
                AppUtils.showDatePicker(ERPFilterActivity.this, mStartTime);
            }
        });

        // Each box reports to this activity's onCheckedChanged.
        filterChecks[0].setOnCheckedChangeListener(this);
        filterChecks[1].setOnCheckedChangeListener(this);
        filterChecks[2].setOnCheckedChangeListener(this);
        filterChecks[3].setOnCheckedChangeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_erp_filter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            for (CheckBox cb :
                    filterChecks) {
                // Matched by view id, so the box that was just ticked stays checked and every
                // other box is cleared.
                if (cb.getId() == buttonView.getId()) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
            }
        }
    }
}
