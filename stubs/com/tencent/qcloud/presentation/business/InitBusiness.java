// Stand-in for the chat SDK's presentation layer (com.tencent.qcloud.presentation), which cannot be had:
// written over the in-process chat service of stubs/com/tencent/imsdk, with only the members the app uses.
package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.qcloud.presentation.event.MessageEvent;

/** Sets up the chat service of the process: its messages feed MessageEvent from then on. */
public class InitBusiness {

    private InitBusiness() {
    }

    public static void start(Context context) {
        MessageEvent.getInstance();
    }
}
