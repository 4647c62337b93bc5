// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    /** True when the locator identifies this message. */
    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && message != null && locator.getUniqueId() == message.getMsgUniqueId();
    }

    public TIMMessageLocator getMessageLocator() {
        return new TIMMessageLocator(
                message.getConversation() == null ? null : message.getConversation().getType(),
                message.getConversation() == null ? null : message.getConversation().getPeer(),
                message.getMsgUniqueId());
    }

    /** Deletes the message from its owner's history. */
    public boolean remove() {
        return message.remove();
    }
}
