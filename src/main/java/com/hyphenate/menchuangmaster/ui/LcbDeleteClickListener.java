/*
 * Handles a tap on a delete-popup row's trash icon by opening a confirmation dialog.
 * LcbDeleteConfirmListener is given this object and later removes the drawn line at the stored
 * position.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;

import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

class LcbDeleteClickListener extends OnSingleClickListener {

    final ScaleActivity.DeleteAdapter adapter;
    /**
     * This is the row index in the delete list, which matches the line's index in the ScaleView
     * data.
     */
    final int position;

    LcbDeleteClickListener(ScaleActivity.DeleteAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSingleClick(View v) {
        DialogHelper.showConfirmDialog(adapter.getActivity().getSupportFragmentManager(), "delMeasure", "", "是否确定删除", null, new LcbDeleteConfirmListener(this));
    }
}
