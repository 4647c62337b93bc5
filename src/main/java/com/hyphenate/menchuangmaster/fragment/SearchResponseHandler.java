/*
 * Handles the response to MonthFragment's order search, which passes in the fragment and the
 * loading dialog it showed. On any response the loading dialog is dismissed. On success the
 * requested factory name is saved, then the fragment's SelectErpType argument picks the result
 * view: a web order list for types other than "0", or a non-cancelable empty-result dialog for "0"
 * that DialogViewBinder wires. All argument keys match those set in MonthFragment.newInstance.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.hyphenate.menchuangmaster.utils.ToastUtils;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class SearchResponseHandler implements JsonResponseListener {
    final MonthFragment fragment;
    /**
     * This is the loading dialog from requestSearch; the empty-result dialog in onSuccess is a
     * separate local with the same name.
     */
    final CommonDialogFragment dialog;
            SearchResponseHandler(MonthFragment monthFragment, CommonDialogFragment dialogFragment) {
                fragment = monthFragment;
                dialog = dialogFragment;
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                dialog.dismiss();
                // The factory name is saved before the branch, so it is stored even when a missing
                // address stops the web page from opening.
                PreferenceStore.getInstance().setErpFactory(fragment.getArguments().getString("RequestFactoryName"));
                // Types other than "0" open the order list page under the ERP web address
                if (!fragment.getArguments().getString("SelectErpType").equals("0")) {
                    // An empty or absent web address shows a toast and opens nothing.
                    if (TextUtils.isEmpty(fragment.getArguments().getString("ErpOrderWebUrl"))) {
                        ToastUtils.showToast(fragment.getActivity(), "请先设置地址");
                        return;
                    }
                    Intent intent = new Intent(fragment.getActivity(), WebActivity.class);
                    try {
                        // The response's data string is URL-encoded as the text parameter; for
                        // example, data "a b" becomes "orderlist.html?text=a+b" after the base
                        // address. UTF-8 is a charset every Java platform must support, so the
                        // catch is not expected to run.
                        intent.putExtra("url", fragment.getArguments().getString("ErpOrderWebUrl") + "orderlist.html?text=" + URLEncoder.encode(jsonObject.get("data").getAsString(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("title", "ERP工厂订单");
                    fragment.startActivity(intent);
                    return;
                }
                // Type "0" shows a dialog with the empty-result layout instead of any data from
                // the response.
                CommonDialogFragment dialog = DialogHelper.showCenteredDialog(fragment.getFragmentManager(), "mBtSearch", R.style.CenteredDialogAnimation, R.layout.dialog_erp_empty, Gravity.CENTER);
                // Back and outside taps do not close this dialog; only the buttons wired by
                // DialogViewBinder do.
                dialog.setCancelable(false);
                dialog.setOnViewCreatedListener(new DialogViewBinder(this, dialog));
            }

            @Override
            public void onFailure() {
                // On failure only the loading dialog is closed; the user gets no other signal from
                // this handler.
                dialog.dismiss();
            }
        }
