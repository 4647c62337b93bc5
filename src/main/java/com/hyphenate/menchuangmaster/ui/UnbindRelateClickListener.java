/*
 * Handles a tap on a row's unbind text by showing a confirm dialog. Nothing is sent to the server
 * until UnbindConfirmListener runs. The row's bean and position stay on this object so the confirm
 * and result handlers can read them.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;

import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.ShopBean;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

class UnbindRelateClickListener extends OnSingleClickListener {
    final StoreListAdapter adapter;
    final ShopBean bean;
    final int position;
    UnbindRelateClickListener(StoreListAdapter adapter, ShopBean bean, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }
    @Override
    public void onSingleClick(View v) {
        // The dialog is shown through the activity's fragment manager, under the tag
        // "UpdateRelateStatus".
        DialogHelper.showConfirmDialog(adapter.activity.getSupportFragmentManager(), "UpdateRelateStatus", "", "\u662f\u5426\u786e\u5b9a\u89e3\u9664\u5173\u7cfb", null,
                new UnbindConfirmListener(this));
    }
}
