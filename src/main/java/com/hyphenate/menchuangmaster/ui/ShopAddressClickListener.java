/*
 * Handles a tap on a row's address by opening ShowAddressActivity with the address in the
 * "address" extra. A row with no address does nothing.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.ShopBean;

class ShopAddressClickListener extends OnSingleClickListener {
    final StoreListAdapter adapter;
    final ShopBean bean;
    ShopAddressClickListener(StoreListAdapter adapter, ShopBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }
    @Override
    public void onSingleClick(View v) {
        // TextUtils.isEmpty is true for both null and an empty string, so neither case opens a
        // screen.
        if (TextUtils.isEmpty(bean.getAddress())) return;
        //显示地址
        Intent intents = new Intent();
        // The adapter's activity serves as the Context for both the intent and its start.
        intents.setClass(adapter.activity, ShowAddressActivity.class);
        intents.putExtra("address", bean.getAddress());
        adapter.activity.startActivity(intents);
    }
}
