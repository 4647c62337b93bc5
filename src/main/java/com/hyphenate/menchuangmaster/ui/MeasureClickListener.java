/*
 * Opens MeasureActivity for one work order when a measure row's action button is tapped. The order
 * is passed as its WorkOrderHeaderID extra.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.view.View;

import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.WorkOrderBean;

class MeasureClickListener extends OnSingleClickListener {

    final WorkOrderAdapter adapter;
    /**
     * The bean, not a position, is held, so the listener keeps pointing at the same order even
     * after rows shift.
     */
    final WorkOrderBean bean;

    MeasureClickListener(WorkOrderAdapter adapter, WorkOrderBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onSingleClick(View view) {
        Intent intent = new Intent(adapter.activity, MeasureActivity.class);
        intent.putExtra("WorkOrderHeaderID", bean.getWorkOrderHeaderID());
        adapter.activity.startActivity(intent);
    }
}
