// Stand-in for OkGo's request with a body (com.lzy.okgo.request.base.BodyRequest): a JSON object
// (upJson) or any okhttp RequestBody, e.g. multipart (upRequestBody).
package com.lzy.okgo.request.base;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    protected RequestBody requestBody;

    protected BodyRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    public R upJson(JSONObject jsonObject) {
        requestBody = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R upRequestBody(RequestBody body) {
        requestBody = body;
        return (R) this;
    }

    /** The body set, or an empty one. */
    protected RequestBody body() {
        return requestBody != null ? requestBody : RequestBody.create(null, new byte[0]);
    }
}
