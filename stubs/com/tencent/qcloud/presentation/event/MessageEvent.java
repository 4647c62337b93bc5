// Stand-in for the chat SDK's presentation layer (com.tencent.qcloud.presentation), which cannot be had:
// written over the in-process chat service of stubs/com/tencent/imsdk, with only the members the app uses.
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Announces each new message (one notifyObservers(TIMMessage) per message): the ones that reach the
 * logged-in user, and the ones he sends through ChatPresenter. A null argument only asks for a redraw.
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static volatile MessageEvent instance;
    private final List<Observer> sessionObservers = new ArrayList<>();

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            onNewMessage(message);
        }
        return false;
    }

    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }

    /**
     * On logout: the presenters of the closed session stop listening. Observers registered with
     * addObserver by the app itself (the notifier) stay, so they keep working after the next login.
     */
    public void clear() {
        synchronized (sessionObservers) {
            for (Observer observer : sessionObservers) {
                deleteObserver(observer);
                RefreshEvent.getInstance().deleteObserver(observer);
            }
            sessionObservers.clear();
        }
    }

    /** For the presenters (the logged-in user's screens): they observe until stopObserving or clear(). */
    public static void observeForSession(Observer observer) {
        MessageEvent event = getInstance();
        event.addObserver(observer);
        synchronized (event.sessionObservers) {
            event.sessionObservers.add(observer);
        }
    }

    public static void stopObserving(Observer observer) {
        MessageEvent event = getInstance();
        event.deleteObserver(observer);
        synchronized (event.sessionObservers) {
            event.sessionObservers.remove(observer);
        }
    }
}
