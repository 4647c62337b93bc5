/*
 * Runs after the user confirms an info-row deletion: it removes the stored position from the
 * activity's lcbInfos list and refreshes the adapter.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;

class InfoDeleteConfirmListener implements DialogInterface.OnClickListener {
    final InfoDeleteClickListener listener;

    InfoDeleteConfirmListener(InfoDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.adapter.getActivity().lcbInfos.remove(listener.position);
        // Rebinding every row gives each remaining row a position that matches the shortened list.
        listener.adapter.notifyDataSetChanged();
    }
}
