// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMElem;

/** Notice carried in the system conversation: someone asks to become your friend. */
public class TIMSNSSystemElem extends TIMElem {
    private final String identifier;
    private final String addWording;

    public TIMSNSSystemElem(String identifier, String addWording) {
        this.identifier = identifier;
        this.addWording = addWording == null ? "" : addWording;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getAddWording() {
        return addWording;
    }
}
