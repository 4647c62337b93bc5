// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;

    public TIMGroupDetailInfo(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
