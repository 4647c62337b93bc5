/*
 * Callback pair for one request: the parsed JSON reply, or a failure carrying no details.
 */
package com.hyphenate.menchuangmaster.api;

import com.google.gson.JsonObject;

public interface JsonResponseListener {
    void onSuccess(JsonObject respone) ;
    void onFailure() ;
}
