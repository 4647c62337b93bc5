/*
 * Ties a loading dialog to the life of an OkGo string request. The dialog is built once in the
 * constructor, shown when the request starts and dismissed when it finishes. Each step checks
 * isShowing first, so a repeated start or finish never shows or dismisses it twice. Subclasses
 * still supply the response handling.
 */
package com.hyphenate.menchuangmaster.api;

import android.app.Dialog;
import android.content.Context;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.base.Request;

public abstract class LoadingCallback extends StringCallback {
    private String loadingText = "正在加载..." ;
    private com.hyphenate.menchuangmaster.widget.LoadingDialog dialog ;

    public LoadingCallback(Context context) {
        dialog = new com.hyphenate.menchuangmaster.widget.LoadingDialog(context, loadingText) ;
    }
    /**
     * The given text goes straight to the dialog; the loadingText field keeps its default.
     */
    public  LoadingCallback(Context context , String loadingText) {
        dialog = new com.hyphenate.menchuangmaster.widget.LoadingDialog(context , loadingText) ;
    }

    @Override
    public void onFinish() {
        Dialog current = dialog;
        if (current != null && current.isShowing()){
            dialog.dismiss() ;
        }
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        Dialog current = dialog;
        if (current != null && !current.isShowing()){
            dialog.show() ;
        }
    }
}
