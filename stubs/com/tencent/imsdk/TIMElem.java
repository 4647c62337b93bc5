// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk;

/** One element of a message (text, custom data, sound, image, file, location, video, notice). */
public abstract class TIMElem {

    /**
     * Called when the message is sent: an element that carries a local file takes what it needs of it
     * here (the service keeps it for the receivers). False when the file cannot be read.
     */
    boolean prepareForSend() {
        return true;
    }
}
