// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One user's conversation with a peer (user id for C2C, group id for Group): a handle on the service's
 * store, so every call reads and changes the current state.
 */
public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner == null ? "" : owner;
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stores the message, hands a copy to the peer (or to each other member of the group). */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMManager.getInstance().send(this, msg, callBack, false);
    }

    /** Hands the message only to receivers who are online (logged in, not logged out since); nothing is stored. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMManager.getInstance().send(this, msg, callBack, true);
    }

    public long getUnreadMessageNum() {
        synchronized (TIMManager.class) {
            TIMManager.ConversationState state = TIMManager.state(this, false);
            return state == null ? 0 : state.unread;
        }
    }

    /** Marks the conversation read (the message argument is not needed by this service). */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callBack) {
        synchronized (TIMManager.class) {
            TIMManager.ConversationState state = TIMManager.state(this, false);
            if (state != null) {
                state.unread = 0;
            }
        }
        TIMManager.succeed(callBack);
    }

    /**
     * Up to count messages older than lastMsg (null: the latest), newest first; an empty list when the
     * history is exhausted or lastMsg is not in it.
     */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callBack) {
        final List<TIMMessage> page = new ArrayList<>();
        synchronized (TIMManager.class) {
            TIMManager.ConversationState state = TIMManager.state(this, false);
            List<TIMMessage> messages = state == null ? new ArrayList<TIMMessage>() : state.messages;
            int end = messages.size();
            if (lastMsg != null) {
                end = -1;
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).getMsgUniqueId() == lastMsg.getMsgUniqueId()) {
                        end = i;
                        break;
                    }
                }
            }
            for (int i = end - 1; i >= 0 && i >= end - count; i--) {
                page.add(messages.get(i));
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onSuccess(page);
            }
        });
    }

    /** The latest count messages that are not deleted, newest first (read at once from the store). */
    public List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> last = new ArrayList<>();
        synchronized (TIMManager.class) {
            TIMManager.ConversationState state = TIMManager.state(this, false);
            if (state != null) {
                for (int i = state.messages.size() - 1; i >= 0 && last.size() < count; i--) {
                    if (state.messages.get(i).status() != TIMMessageStatus.HasDeleted) {
                        last.add(state.messages.get(i));
                    }
                }
            }
        }
        return last;
    }

    /** Keeps the draft; null clears it. */
    public void setDraft(TIMMessageDraft draft) {
        synchronized (TIMManager.class) {
            TIMManager.ConversationState state = TIMManager.state(this, draft != null);
            if (state != null) {
                state.draft = draft;
            }
        }
    }

    public TIMMessageDraft getDraft() {
        synchronized (TIMManager.class) {
            TIMManager.ConversationState state = TIMManager.state(this, false);
            return state == null ? null : state.draft;
        }
    }

    public boolean hasDraft() {
        return getDraft() != null;
    }

    /**
     * Withdraws one's own sent message within two minutes of sending: every copy (the sender's and the
     * receivers') takes the status HasRevoked.
     */
    public void revokeMessage(TIMMessage msg, TIMCallBack callBack) {
        synchronized (TIMManager.class) {
            if (!owner.equals(TIMManager.loginUser)) {
                TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (msg == null || !msg.isSelf() || msg.status() != TIMMessageStatus.SendSucc) {
                TIMManager.fail(callBack, TIMManager.ERR_INVALID_PARAMETERS, "only a sent message of one's own can be revoked");
                return;
            }
            if (TIMManager.now() - msg.timestamp() > TIMManager.REVOKE_SECONDS) {
                TIMManager.fail(callBack, TIMManager.ERR_REVOKE_TIME_LIMIT, "message too old to revoke");
                return;
            }
            List<TIMMessage> copies = TIMManager.copies.get(msg.getMsgUniqueId());
            for (TIMMessage copy : copies == null ? Collections.singletonList(msg) : copies) {
                if (copy.status != TIMMessageStatus.HasDeleted) {
                    copy.status = TIMMessageStatus.HasRevoked;
                }
            }
        }
        TIMManager.succeed(callBack);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TIMConversation)) return false;
        TIMConversation other = (TIMConversation) o;
        return owner.equals(other.owner) && type == other.type && peer.equals(other.peer);
    }

    @Override
    public int hashCode() {
        return (owner + "/" + type + "/" + peer).hashCode();
    }
}
