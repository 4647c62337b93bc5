package com.hyphenate.menchuangmaster.api;

import com.google.gson.JsonObject;

public interface JsonResultListener {
    /**
     * The server's accepted reply.
     */
    void onResult(JsonObject result) ;

    /**
     * A refused, unreadable or failed request; ServerApi's updateUserInfo and updateWorkUserInfo
     * report it.
     */
    default void onFailure() {
    }
}
