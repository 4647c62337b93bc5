// Stand-in for the chat SDK's presentation layer (com.tencent.qcloud.presentation), which cannot be had:
// written over the in-process chat service of stubs/com/tencent/imsdk, with only the members the app uses.
package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/** "Conversations changed (read state, order)": the conversation list redraws. */
public class RefreshEvent extends Observable {

    private static volatile RefreshEvent instance;

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }

    public void onRefresh() {
        setChanged();
        notifyObservers();
    }
}
