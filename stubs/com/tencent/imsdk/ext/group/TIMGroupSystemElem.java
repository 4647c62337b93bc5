// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMElem;

/** Notice carried in the system conversation: someone asks to join a group of yours. */
public class TIMGroupSystemElem extends TIMElem {
    private final String groupId;
    private final String opUser;

    public TIMGroupSystemElem(String groupId, String opUser) {
        this.groupId = groupId;
        this.opUser = opUser;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }
}
