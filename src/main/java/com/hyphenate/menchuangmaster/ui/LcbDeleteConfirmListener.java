/*
 * Runs after the user confirms a line deletion. It removes the line at the stored position from
 * the ScaleView and then redraws the delete list.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;

class LcbDeleteConfirmListener implements DialogInterface.OnClickListener {
    final LcbDeleteClickListener listener;

    LcbDeleteConfirmListener(LcbDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.adapter.getActivity().mScaleView.removePoint(listener.position);
        listener.adapter.notifyDataSetChanged();
    }
}
