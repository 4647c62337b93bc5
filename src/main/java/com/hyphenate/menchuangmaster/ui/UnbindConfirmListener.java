/*
 * Runs when the unbind confirm dialog is answered. It sends a status update that sets RelateStatus
 * to 3 for the row's RelateID. UnbindResultCallback then removes the store from the list on
 * screen.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;

import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;

import java.util.Map;

class UnbindConfirmListener implements DialogInterface.OnClickListener {
    final UnbindRelateClickListener relateListener;
    UnbindConfirmListener(UnbindRelateClickListener relateListener) {
        this.relateListener = relateListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The signed base parameters come from SignUtil; the relation fields are added on top of
        // them.
        Map<String, String> map = SignUtil.buildRequestParams();
        map.put("RelateID", relateListener.bean.getRelateID());
        map.put("RelateStatus", "3");
        // IsTSUser is "1" only when the stored app type equals "0"; any other value sends "0". A
        // null app type throws here.
        map.put("IsTSUser", PreferenceStore.getInstance().getAppType().equals("0") ? "1":"0");
        // The activity is the context for the request, and the result goes to a callback that can
        // reach the bean through this listener.
        ServerApi.updateFactoryWorkRelateStatus(relateListener.adapter.activity, map, new UnbindResultCallback(this));
    }
}
