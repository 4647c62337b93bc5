/*
 * Wires the close cross and the confirm text in a dialog's layout so that tapping either one
 * dismisses that same dialog. The wiring runs when the dialog reports that its view has been
 * created.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;

class ConfirmDialogBinder implements CommonDialogFragment.OnViewCreatedListener {
    /**
     * The dialog both listeners close. OrderQueryCallback passes its wait-search dialog here, not
     * the progress dialog.
     */
    final CommonDialogFragment progressDialog;

    ConfirmDialogBinder(OrderQueryCallback outer, CommonDialogFragment progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onViewCreated(View v) {
        ImageView cross = v.findViewById(R.id.cross);
        TextView confirm = v.findViewById(R.id.confirm);

        cross.setOnClickListener(new DismissOnClickListener(this));
        confirm.setOnClickListener(new DismissClickHandler(this));
    }
}
