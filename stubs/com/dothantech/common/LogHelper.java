// Stand-in for the label printer SDK's logger (com.dothantech.common.LogHelper): writes to logcat.
package com.dothantech.common;

import android.util.Log;

public class LogHelper {
    private final String tag;

    private LogHelper(String tag) {
        this.tag = tag;
    }

    public static LogHelper create(String tag) {
        return new LogHelper(tag);
    }

    public void debug(String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void error(String message) {
        Log.e(tag, String.valueOf(message));
    }
}
