/*
 * Plain click listener for the close cross. It dismisses the dialog held by its
 * ConfirmDialogBinder.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
    final ConfirmDialogBinder buttonsBinder;

    DismissOnClickListener(ConfirmDialogBinder buttonsBinder) {
        this.buttonsBinder = buttonsBinder;
    }

    @Override
    public void onClick(View v) {
        buttonsBinder.progressDialog.dismiss();
    }
}
