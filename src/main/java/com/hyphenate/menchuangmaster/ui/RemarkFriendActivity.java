/*
 * A screen that only inflates activity_remark_friend, with empty view and data setup.
 */
package com.hyphenate.menchuangmaster.ui;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseActivity;

public class RemarkFriendActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_remark_friend;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
