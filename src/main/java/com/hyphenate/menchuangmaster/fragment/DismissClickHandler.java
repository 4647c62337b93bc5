/*
 * Click handler for the confirm text. It dismisses the dialog held by its ConfirmDialogBinder,
 * reaching it through the binder's field.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.view.View;

import com.hyphenate.menchuangmaster.base.OnSingleClickListener;

class DismissClickHandler extends OnSingleClickListener {
    final ConfirmDialogBinder dialogBinder;

    DismissClickHandler(ConfirmDialogBinder dialogBinder) {
        this.dialogBinder = dialogBinder;
    }

    @Override
    public void onSingleClick(View v) {
        dialogBinder.progressDialog.dismiss();
    }
}
