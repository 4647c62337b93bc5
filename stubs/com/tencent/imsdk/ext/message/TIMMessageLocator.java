// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

/** Identifies one message (all its copies) in a conversation. */
public class TIMMessageLocator {
    private final TIMConversationType conversationType;
    private final String conversationId;
    private final long uniqueId;

    TIMMessageLocator(TIMConversationType conversationType, String conversationId, long uniqueId) {
        this.conversationType = conversationType;
        this.conversationId = conversationId;
        this.uniqueId = uniqueId;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getUniqueId() {
        return uniqueId;
    }
}
