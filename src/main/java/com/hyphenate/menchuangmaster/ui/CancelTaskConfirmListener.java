/*
 * Called back by the cancel-confirmation dialog; it does not check which, and passes the owner's
 * row position to the activity's cancelTask.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;

class CancelTaskConfirmListener implements DialogInterface.OnClickListener {
    final CancelTaskClickListener owner;

    CancelTaskConfirmListener(CancelTaskClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.adapter.activity.cancelTask(owner.position);
    }
}
