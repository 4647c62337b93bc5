package com.hyphenate.menchuangmaster.ui;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.api.JsonResultListener;

/**
 * On a result, drops the row's store from the shared list and redraws without
 * reloading.
 */
class UnbindResultCallback implements JsonResultListener {

    final UnbindConfirmListener confirmListener;

    UnbindResultCallback(UnbindConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onResult(JsonObject result) {
        // Works only because shops is the same list the adapter holds.
        confirmListener.relateListener.adapter.activity.shops.remove(confirmListener.relateListener.bean);
        confirmListener.relateListener.adapter.activity.adapter.notifyDataSetChanged();
    }
}
