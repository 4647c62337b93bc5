// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk.ext.group;

/** A request to join a group, waiting with the group's owner. */
public class TIMGroupPendencyItem {
    private final String groupId;
    private final String identifer;
    private final String toUser;
    private final long addTime;
    private final String requestMsg;

    public TIMGroupPendencyItem(String groupId, String identifer, String toUser, long addTime, String requestMsg) {
        this.groupId = groupId;
        this.identifer = identifer;
        this.toUser = toUser;
        this.addTime = addTime;
        this.requestMsg = requestMsg == null ? "" : requestMsg;
    }

    public String getGroupId() {
        return groupId;
    }

    /** Who asks to join. */
    public String getIdentifer() {
        return identifer;
    }

    public String getToUser() {
        return toUser;
    }

    /** Seconds since the epoch. */
    public long getAddTime() {
        return addTime;
    }

    public String getRequestMsg() {
        return requestMsg;
    }
}
