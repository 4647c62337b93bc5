// Stand-in for OkGo's callback contract (com.lzy.okgo.callback.Callback / AbsCallback): the hooks a
// request calls on the main thread, in this order: onStart, then onSuccess or onError, then onFinish;
// downloadProgress in between for downloads. convertResponse runs on the worker thread.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class Callback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Log.w("OkGo", "request failed", response.getException());
    }

    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Turns the raw response into the body handed to onSuccess; called off the main thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
