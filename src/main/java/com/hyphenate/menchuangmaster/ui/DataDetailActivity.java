/*
 * A screen that only supplies the activity_data_detail layout; its view and data setup hooks do
 * nothing.
 */
package com.hyphenate.menchuangmaster.ui;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseActivity;

public class DataDetailActivity extends BaseActivity{
    @Override
    public int getLayoutId() {
        return R.layout.activity_data_detail;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
