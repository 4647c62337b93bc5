// Stand-in for OkGo's transfer progress (com.lzy.okgo.model.Progress): status and the fraction done,
// handed to FileCallback.downloadProgress while a download runs.
package com.lzy.okgo.model;

public class Progress {
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int ERROR = 4;

    public int status = WAITING;
    /** 0..1; stays 0 while the server sends no length. */
    public float fraction;
}
