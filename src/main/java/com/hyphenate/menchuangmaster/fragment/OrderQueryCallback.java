/*
 * Handles the answer to the order query posted by SevenDaysFragment.submitQuery. Both outcomes
 * first close the progress dialog shown before the request. On success it stores the requested
 * factory name and then branches on the fragment's SelectErpType argument. For "0" it shows a wait
 * dialog that cannot be cancelled, whose buttons ConfirmDialogBinder wires; for any other value it
 * opens WebActivity on an order-list page built from ErpOrderWebUrl and the response's data
 * string.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.hyphenate.menchuangmaster.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * ERP查询请求的回调
 */
class OrderQueryCallback implements JsonResponseListener {
    /**
     * The dialog shown by submitQuery; it is dismissed on success and on failure alike.
     */
    final CommonDialogFragment progressDialog;
    /**
     * Source of the arguments read on success, so it must carry the keys set by
     * SevenDaysFragment.create.
     */
    final SevenDaysFragment fragment;

    OrderQueryCallback(SevenDaysFragment fragment, CommonDialogFragment progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(JsonObject json) {
        progressDialog.dismiss();
        //保存请求成功的当前厂名称的本地记录
        PreferenceStore.getInstance().setErpFactory(fragment.getArguments().getString("RequestFactoryName"));
        // SelectErpType must be non-null or equals throws. The "0" branch pairs with the query
        // endpoint chosen in submitQuery, and any other value pairs with the push-message
        // endpoint.
        if (!fragment.getArguments().getString("SelectErpType").equals("0")) {
            // A missing or empty ERP address shows a toast instead of opening a page.
            if (!TextUtils.isEmpty(fragment.getArguments().getString("ErpOrderWebUrl"))) {
                Intent intent = new Intent(fragment.getActivity(), WebActivity.class);
                try {
                    // No separator is added before orderlist.html, so the stored address needs its
                    // own trailing slash. The data string is URL-encoded as UTF-8, so a space
                    // becomes "+". If encoding throws, the trace is printed and the activity still
                    // starts without a url extra.
                    intent.putExtra("url", fragment.getArguments().getString("ErpOrderWebUrl") + "orderlist.html?text=" + URLEncoder.encode(json.get("data").getAsString(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra("title", "ERP工厂订单");
                fragment.startActivity(intent);
            } else {
                ToastUtils.showToast(fragment.getActivity(), "请先设置地址");
            }
        } else {
            // Not cancelable, so back or an outside tap leaves it open; only the binder's cross or
            // confirm button closes it.
            CommonDialogFragment searchDialog = DialogHelper.showCenteredDialog(fragment.getFragmentManager(), "mBtSearch", R.style.dialog, R.layout.dialog_wait_search, Gravity.CENTER);
            searchDialog.setCancelable(false);
            searchDialog.setOnViewCreatedListener(new ConfirmDialogBinder(this, searchDialog));
        }
    }

    @Override
    public void onFailure() {
        // A failed request only closes the progress dialog; the stored factory name is left
        // unchanged.
        progressDialog.dismiss();
    }

}
