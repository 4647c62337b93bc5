/*
 * Wires the buttons of the empty-result dialog once its view exists. SearchResponseHandler creates
 * it with a dialog and registers it as that dialog's view-created listener. It then gives two
 * small listeners a reference to itself, and they read the dialog field to close it.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;

class DialogViewBinder implements CommonDialogFragment.OnViewCreatedListener {
            /**
             * Both close listeners read this field, so it must be the dialog whose layout contains
             * the two views found below.
             */
            final CommonDialogFragment dialog;

            DialogViewBinder(SearchResponseHandler handler, CommonDialogFragment dialogFragment) {
                dialog = dialogFragment;
            }

            @Override
            public void onViewCreated(View view) {
                // Both lookups assume the inflated layout contains these ids; a missing one leaves
                // a null here and the setOnClickListener call below then fails.
                ImageView imgClose = view.findViewById(R.id.dialog_close);
                TextView tvCancel = view.findViewById(R.id.dialog_cancel);
                // SearchResponseHandler makes the dialog non-cancelable, so these two views are
                // how the user dismisses it.
                imgClose.setOnClickListener(new DialogCloseClickListener(this));
                tvCancel.setOnClickListener(new DialogDismissClickListener(this));

            }
        }
