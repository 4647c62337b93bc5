package com.hyphenate.menchuangmaster.api;

import com.google.gson.JsonObject;

public interface JsonResultListener {
    /**
     * Single callback with no separate failure path, only a result object.
     */
    void onResult(JsonObject result) ;
}
