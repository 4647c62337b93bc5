/*
 * Handles a tap on an info row's delete icon by opening a confirmation dialog. Confirming hands
 * control to InfoDeleteConfirmListener, which reads this listener's adapter and position to know
 * what to remove.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;

import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

class InfoDeleteClickListener extends OnSingleClickListener {

    final ScaleActivity.InfoAdapter adapter;
    final int position;

    InfoDeleteClickListener(ScaleActivity.InfoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSingleClick(View v) {
        // The listener passes itself on, so the confirm step removes the position that was
        // captured when the row was bound.
        DialogHelper.showConfirmDialog(adapter.getActivity().getSupportFragmentManager(), "delMeasure", "", "是否确定删除", null, new InfoDeleteConfirmListener(this));
    }
}
