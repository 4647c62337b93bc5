/*
 * Drops clicks that come within 500 ms of the last accepted one. lastClickTime is static, so one
 * window is shared by every instance and view.
 */
package com.hyphenate.menchuangmaster.base;

import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {
    private static long lastClickTime;//上次点击的时间

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // 500防止双击
        if (nowTime - lastClickTime >= 500) {
            lastClickTime = nowTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);

}
