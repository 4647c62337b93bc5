// Stand-in for OkGo's request base (com.lzy.okgo.request.base.Request): url, tag and headers, and
// execute(), which sends the call on OkGo's okhttp client off the main thread and delivers every
// callback on the main looper after execute() has returned. A network failure is sent again up to
// OkGo's retry count; HTTP 404 and 5xx count as errors, any other status is handed to the callback.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    private volatile boolean canceled;
    private volatile Call call;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    /** Sets the method and body of the okhttp request being built. */
    protected abstract void applyMethod(okhttp3.Request.Builder builder);

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getInstance().register(this);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) callback.onStart(Request.this);
            }
        });
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // a header without value is left out
                if (header.getValue() != null) builder.header(header.getKey(), header.getValue());
            }
            applyMethod(builder);
            request = builder.build();
        } catch (RuntimeException e) {
            // an address that is no URL cannot be reached: reported like any network failure
            deliver(main, callback, Response.<T>error(e), false);
            return;
        }
        send(OkGo.getInstance().getOkHttpClient(), request, main, callback, OkGo.getInstance().getRetryCount());
    }

    private void send(final OkHttpClient client, final okhttp3.Request request, final Handler main,
                      final Callback<T> callback, final int retriesLeft) {
        Call newCall = client.newCall(request);
        call = newCall;
        if (canceled) newCall.cancel();
        newCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                if (!canceled && retriesLeft > 0) {
                    send(client, request, main, callback, retriesLeft - 1);
                } else {
                    deliver(main, callback, Response.<T>error(e), false);
                }
            }

            @Override
            public void onResponse(Call done, okhttp3.Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    deliver(main, callback, Response.<T>error(
                            new IOException("HTTP " + code + " " + response.message() + " " + request.url())), false);
                    return;
                }
                try {
                    T body = callback.convertResponse(response);
                    deliver(main, callback, Response.success(body), true);
                } catch (Throwable e) {
                    deliver(main, callback, Response.<T>error(e), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(Handler main, final Callback<T> callback, final Response<T> result, final boolean success) {
        main.post(new Runnable() {
            @Override
            public void run() {
                OkGo.getInstance().unregister(Request.this);
                if (canceled) return;
                try {
                    if (success) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    /** Stops the call; no callback of this request runs afterwards. */
    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) current.cancel();
        OkGo.getInstance().unregister(this);
    }
}
