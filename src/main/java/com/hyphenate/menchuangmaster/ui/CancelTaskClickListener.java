/*
 * Handles a tap on a pending row's cancel button by showing a confirmation dialog tagged
 * "cancelTask". Only the dialog's callback, CancelTaskConfirmListener, asks the activity to cancel
 * the order at the stored position.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;

import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

class CancelTaskClickListener extends OnSingleClickListener {

    final WorkOrderAdapter adapter;
    /**
     * Row position at bind time; cancelTask rebinds the rows below a removed one, so this is
     * refreshed after removals.
     */
    final int position;

    CancelTaskClickListener(WorkOrderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSingleClick(View view) {
        DialogHelper.showConfirmDialog(adapter.activity.getSupportFragmentManager(),
                "cancelTask", "", "是否确定取消任务",
                null, new CancelTaskConfirmListener(this));
    }
}
