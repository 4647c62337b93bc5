/*
 * Timer job that, when it fires, passes the held ArrivedMessageTask's message text to
 * MiMessageReceiver's static callback if one is set.
 */
package com.hyphenate.menchuangmaster.receiver;

import java.util.TimerTask;

class ArrivedCallbackTask extends TimerTask {

    final ArrivedMessageTask task;

    ArrivedCallbackTask(ArrivedMessageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (MiMessageReceiver.callback != null) MiMessageReceiver.callback.onMessage(task.message);
    }

}
