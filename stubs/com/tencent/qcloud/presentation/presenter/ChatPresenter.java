// Stand-in for the chat SDK's presentation layer (com.tencent.qcloud.presentation), which cannot be had:
// written over the in-process chat service of stubs/com/tencent/imsdk, with only the members the app uses.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** One open chat: history pages, sending, drafts, read state, revoking, and the messages that arrive. */
public class ChatPresenter implements Observer {
    /** Messages per history page. */
    private static final int PAGE = 20;

    private final ChatView view;
    private final TIMConversation conversation;
    private final String identify;
    private final TIMConversationType type;
    private boolean draftShown;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        this.identify = identify;
        this.type = type;
        this.conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /** Starts listening and shows the latest page; opening the chat reads it. */
    public void start() {
        MessageEvent.observeForSession(this);
        getMessage(null);
        readMessages();
    }

    public void stop() {
        MessageEvent.stopObserving(this);
    }

    /** The page older than message (null: the latest), newest first; empty when there is no more. */
    public void getMessage(TIMMessage message) {
        new TIMConversationExt(conversation).getMessage(PAGE, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                view.showToast(desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                view.showMessage(messages);
            }
        });
    }

    /**
     * Sends: on success the view appends the message and the conversation list hears of it; on failure
     * the message is shown (in its failed state, so it can be resent) and the failure reported.
     */
    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.showMessage(message);
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                view.onSendMessageSuccess(sent);
                MessageEvent.getInstance().onNewMessage(sent);
            }
        });
    }

    /** For notices such as "typing": only a peer online right now gets it, nothing is stored. */
    public void sendOnlineMessage(TIMMessage message) {
        conversation.sendOnlineMessage(message, null);
    }

    public void revokeMessage(final TIMMessage message) {
        new TIMConversationExt(conversation).revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.showToast(desc);
            }

            @Override
            public void onSuccess() {
                view.showRevokeMessage(new TIMMessageExt(message).getMessageLocator());
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
    }

    /** Keeps the elements of message as the draft; null clears it. */
    public void saveDraft(TIMMessage message) {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (message == null || message.getElementCount() == 0) {
            ext.setDraft(null);
            return;
        }
        TIMMessageDraft draft = new TIMMessageDraft();
        for (int i = 0; i < message.getElementCount(); i++) {
            draft.addElem(message.getElement(i));
        }
        ext.setDraft(draft);
    }

    /**
     * Hands the draft to the view, when there is one: once, as the chat opens (later on the input box
     * still holds that text).
     */
    public void showDraft() {
        if (draftShown) {
            return;
        }
        draftShown = true;
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.hasDraft()) {
            view.showDraft(ext.getDraft());
        }
    }

    public void readMessages() {
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    /** A message of this conversation from the peer is shown (and read at once); a null one redraws. */
    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof MessageEvent)) {
            return;
        }
        if (data == null) {
            view.showMessage((TIMMessage) null);
            return;
        }
        if (!(data instanceof TIMMessage)) {
            return;
        }
        TIMMessage message = (TIMMessage) data;
        if (message.isSelf() || message.getConversation() == null
                || message.getConversation().getType() != type
                || !message.getConversation().getPeer().equals(identify)) {
            return;
        }
        view.showMessage(message);
        readMessages();
    }
}
