// Stand-in for the chat SDK's presentation layer (com.tencent.qcloud.presentation), which cannot be had:
// written over the in-process chat service of stubs/com/tencent/imsdk, with only the members the app uses.
package com.tencent.qcloud.presentation.presenter;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.sns.TIMSNSSystemElem;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import java.util.Observable;
import java.util.Observer;

/** The conversation list: its content, new messages, friend-request notices and refreshes. */
public class ConversationPresenter implements Observer {
    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        MessageEvent.observeForSession(this);
        RefreshEvent.getInstance().addObserver(this);
    }

    /** The logged-in user's conversations, the latest first. */
    public void getConversation() {
        view.initView(TIMManager.getInstance().getConversationList());
    }

    public boolean delConversation(TIMConversationType type, String id) {
        return TIMManager.getInstance().deleteConversation(type, id);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof RefreshEvent) {
            // after the caller's own changes (such as marking read) are done
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.refresh();
                }
            });
            return;
        }
        if (!(observable instanceof MessageEvent)) {
            return;
        }
        if (data == null) {
            view.updateMessage(null);
            return;
        }
        if (!(data instanceof TIMMessage)) {
            return;
        }
        TIMMessage message = (TIMMessage) data;
        if (message.getConversation() != null && message.getConversation().getType() == TIMConversationType.System
                && message.getElementCount() > 0 && message.getElement(0) instanceof TIMSNSSystemElem) {
            view.updateFriendshipMessage();
            return;
        }
        view.updateMessage(message);
    }
}
