/*
 * Delayed step for a clicked notification that checks which screen is in front. From the web
 * screen it delivers the message to the static callback at once. From the login screen it starts a
 * login and leaves delivery to a ClickedCallbackTask 500 ms later.
 */
package com.hyphenate.menchuangmaster.receiver;

import com.hyphenate.menchuangmaster.app.MApplication;
import com.hyphenate.menchuangmaster.ui.LoginActivity;
import com.hyphenate.menchuangmaster.ui.WebActivity;

import java.util.Timer;
import java.util.TimerTask;

class ClickedMessageTask extends TimerTask {

    final String message;

    ClickedMessageTask(MiMessageReceiver miMessageReceiver, String message) {
        this.message = message;
    }

    @Override
    public void run() {
        // Compares exact runtime classes, so a subclass of either screen matches neither branch
        // and nothing is delivered.
        if (MApplication.foregroundActivity.getClass() == WebActivity.class) {
            if (MiMessageReceiver.callback != null) MiMessageReceiver.callback.onMessage(message);
        } else if (MApplication.foregroundActivity.getClass() == LoginActivity.class) {
            ((LoginActivity) MApplication.foregroundActivity).loginM3();
            new Timer().schedule(new ClickedCallbackTask(this), 500);
        }
    }

}
