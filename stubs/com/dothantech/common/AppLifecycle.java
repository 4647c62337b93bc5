// Stand-in for the label printer SDK's app lifecycle tracker (com.dothantech.common.AppLifecycle):
// tells whether the app is visible, from the process importance the system reports.
package com.dothantech.common;

import android.app.ActivityManager;

public class AppLifecycle {
    public enum State {
        Visible, Background
    }

    private AppLifecycle() {
    }

    public static State getState() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ? State.Visible : State.Background;
    }
}
