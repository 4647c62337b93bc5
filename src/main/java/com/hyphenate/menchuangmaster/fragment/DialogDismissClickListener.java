/*
 * Closes the binder's dialog through OnSingleClickListener's callback; DialogViewBinder attaches
 * it to the cancel text of the empty-result dialog.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.view.View;

import com.hyphenate.menchuangmaster.base.OnSingleClickListener;

class DialogDismissClickListener extends OnSingleClickListener {
            final DialogViewBinder binder;

            DialogDismissClickListener(DialogViewBinder viewBinder) {
                binder = viewBinder;
            }

            @Override
            public void onSingleClick(View view) {
                // Closes the same dialog as DialogCloseClickListener, so the close icon and the
                // cancel text lead to the same result.
                binder.dialog.dismiss();
            }
        }
