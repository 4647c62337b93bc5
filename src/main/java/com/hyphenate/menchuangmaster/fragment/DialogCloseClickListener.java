/*
 * Closes the dialog held by a DialogViewBinder on every tap; DialogViewBinder attaches it to the
 * close icon of the empty-result dialog.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {
            final DialogViewBinder binder;

            DialogCloseClickListener(DialogViewBinder viewBinder) {
                binder = viewBinder;
            }

            @Override
            public void onClick(View view) {
                // The binder's dialog is fixed when the binder is built, so this always closes the
                // dialog whose view created this listener.
                binder.dialog.dismiss();
            }
        }
