/*
 * Timer job that, when it fires, passes the held ClickedMessageTask's message text to
 * MiMessageReceiver's static callback if one is set.
 */
package com.hyphenate.menchuangmaster.receiver;

import java.util.TimerTask;

class ClickedCallbackTask extends TimerTask {

    final ClickedMessageTask task;

    ClickedCallbackTask(ClickedMessageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (MiMessageReceiver.callback != null) MiMessageReceiver.callback.onMessage(task.message);
    }

}
