// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk.ext.sns;

/** A friend request received: who, his words, the remark he gave, when (seconds). */
public class TIMFriendFutureItem {
    private final String identifier;
    private final String addWording;
    private final String remark;
    private final long addTime;

    public TIMFriendFutureItem(String identifier, String addWording, String remark, long addTime) {
        this.identifier = identifier;
        this.addWording = addWording == null ? "" : addWording;
        this.remark = remark == null ? "" : remark;
        this.addTime = addTime;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getAddWording() {
        return addWording;
    }

    public String getRemark() {
        return remark;
    }

    public long getAddTime() {
        return addTime;
    }
}
