// Stand-in for OkGo's entry point (com.lzy.okgo.OkGo, an HTTP client wrapper that is not served):
// the global client settings and the request factories the app calls, over okhttp3.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private int retryCount = 0;
    /** Requests started and not yet delivered, so cancelTag can reach them. */
    private final List<Request<?, ?>> running = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) okHttpClient = new OkHttpClient();
        return okHttpClient;
    }

    /** Only NO_CACHE exists: every request goes to the network. */
    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public OkGo setCacheTime(long time) {
        cacheTime = time;
        return this;
    }

    /** How many times a request that failed on the network is sent again before onError. */
    public OkGo setRetryCount(int count) {
        if (count < 0) throw new IllegalArgumentException("retryCount must be >= 0");
        retryCount = count;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Cancels every running request whose tag equals the given one; their callbacks are not called any more. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        List<Request<?, ?>> matching = new ArrayList<>();
        synchronized (running) {
            for (Request<?, ?> request : running) {
                if (tag.equals(request.getTag())) matching.add(request);
            }
        }
        for (Request<?, ?> request : matching) request.cancel();
        // calls made on the same client by other code, tagged the okhttp way
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public void register(Request<?, ?> request) {
        synchronized (running) {
            running.add(request);
        }
    }

    public void unregister(Request<?, ?> request) {
        synchronized (running) {
            running.remove(request);
        }
    }
}
