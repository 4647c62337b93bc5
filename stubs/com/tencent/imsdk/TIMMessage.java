// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat message: its elements in order, a unique id (the same on the sender's and the receivers'
 * copies), the sender, a self flag, a status and a timestamp in seconds. Each user of the service holds
 * his own copy in his own conversation.
 */
public class TIMMessage {
    private final List<TIMElem> elements;
    private final long uniqueId;
    String sender = "";
    boolean self = true;
    long timestamp;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversation conversation;
    TIMGroupReceiveMessageOpt recvFlag = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

    public TIMMessage() {
        this(new ArrayList<TIMElem>(), TIMManager.nextUniqueId());
        timestamp = TIMManager.now();
    }

    private TIMMessage(List<TIMElem> elements, long uniqueId) {
        this.elements = elements;
        this.uniqueId = uniqueId;
    }

    /** 0 when the element was added, 1 when there was none. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    public boolean isSelf() {
        return self;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Seconds since the epoch: creation time, then the time the service took the message. */
    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** The conversation holding this copy; null while the message was never sent. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return recvFlag;
    }

    /** Deletes this copy from its owner's history: it stays listed with status HasDeleted. */
    public boolean remove() {
        synchronized (TIMManager.class) {
            if (conversation == null) {
                return false;
            }
            status = TIMMessageStatus.HasDeleted;
            return true;
        }
    }

    /** The receiver's copy, kept in the receiver's conversation. */
    TIMMessage copyFor(TIMConversation receiverConversation) {
        TIMMessage copy = new TIMMessage(elements, uniqueId);
        copy.sender = sender;
        copy.self = false;
        copy.timestamp = timestamp;
        copy.status = TIMMessageStatus.SendSucc;
        copy.conversation = receiverConversation;
        return copy;
    }
}
