/*
 * Single-method listener through which the push receiver's timer tasks pass raw message text.
 */
package com.hyphenate.menchuangmaster.receiver;

public interface MessageCallback {

    public void onMessage(String message);

}
