// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk;

/** Application-defined bytes, kept verbatim. */
public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }
}
