/*
 * Applies the same 500 ms filter to adapter item clicks. Its static lastClickTime is separate from
 * OnSingleClickListener's, so item listeners share one window with each other but not with plain
 * click listeners.
 */
package com.hyphenate.menchuangmaster.base;

import android.view.View;

import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;

public abstract class OnSingleItemClickListener implements BaseRecyclerViewAdapter.OnItemClickListener {
    private static long lastClickTime;//上次点击的时间

    public abstract void onSingleItemClick(View view, int position);

    @Override
    public void onItemClick(View view, int position) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime >= 500) {
            lastClickTime = nowTime;
            onSingleItemClick(view, position);
        }
    }
}
