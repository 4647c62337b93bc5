// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk.ext.sns;

public class TIMFriendResult {
    private final String identifer;
    private final TIMFriendStatus status;

    public TIMFriendResult(String identifer, TIMFriendStatus status) {
        this.identifer = identifer;
        this.status = status;
    }

    public String getIdentifer() {
        return identifer;
    }

    public TIMFriendStatus getStatus() {
        return status;
    }
}
