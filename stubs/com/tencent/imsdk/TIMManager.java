// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had. This class is the whole
// in-process chat service: one per JVM, all state static. Users, their conversations (messages, unread
// counts, drafts), friends and friend requests, groups and join requests, profiles and push settings are
// kept here. One user is logged in at a time; a message sent by him is stored in his conversation and a
// copy lands in the peer's conversation (or in each other group member's). The copies reach the
// TIMMessageListeners when their owner is the logged-in user: at once, or at his next login. So a test
// plays a second user by logging in as the peer on this same service, sending, and logging back in.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_FILE = 6022;
    static final int ERR_NO_SUCH_GROUP = 10010;
    static final int ERR_ALREADY_MEMBER = 10013;
    static final int ERR_REVOKE_TIME_LIMIT = 20016;
    static final long REVOKE_SECONDS = 120;

    private static final TIMManager INSTANCE = new TIMManager();

    static final Map<String, UserState> users = new HashMap<>();
    static final Map<String, GroupState> groups = new HashMap<>();
    /** Every copy of a message by its unique id (for revoking). */
    static final Map<Long, List<TIMMessage>> copies = new HashMap<>();
    static String loginUser = "";
    /** Users logged in on some device and not logged out since: they get online-only messages. */
    static final Set<String> onlineUsers = new HashSet<>();
    private static long lastUniqueId;
    private static TIMOfflinePushToken deviceToken;
    private static Handler mainHandler;

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();

    /** What the service keeps for one user. */
    static class UserState {
        final String identifier;
        final TIMUserProfile profile;
        final LinkedHashMap<String, ConversationState> conversations = new LinkedHashMap<>();
        /** Friend id to this user's remark for him. */
        final Map<String, String> friends = new LinkedHashMap<>();
        /** Friend requests received, oldest first. */
        final List<TIMFriendFutureItem> friendRequests = new ArrayList<>();
        long friendRequestsReadTime;
        /** Requests to join groups he owns, oldest first. */
        final List<TIMGroupPendencyItem> groupPendencies = new ArrayList<>();
        long groupPendenciesReadTime;
        /** Messages that reached him and were not yet handed to the listeners. */
        final List<TIMMessage> undelivered = new ArrayList<>();
        TIMOfflinePushSettings pushSettings = new TIMOfflinePushSettings();
        TIMOfflinePushToken pushToken;

        UserState(String identifier) {
            this.identifier = identifier;
            this.profile = new TIMUserProfile(identifier);
        }
    }

    static class ConversationState {
        final List<TIMMessage> messages = new ArrayList<>();
        long unread;
        TIMMessageDraft draft;
    }

    static class GroupState {
        final String owner;
        final LinkedHashSet<String> members = new LinkedHashSet<>();
        String name = "";

        GroupState(String owner) {
            this.owner = owner;
            members.add(owner);
        }
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- login

    /** The logged-in user's identifier, "" when nobody is logged in. */
    public String getLoginUser() {
        synchronized (TIMManager.class) {
            return loginUser;
        }
    }

    /**
     * Logs in as identifier (any non-empty signature is taken: the sign-in service is not part of this
     * stand-in). Messages that reached him while he was away go to the listeners after the callback.
     */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (identifier == null || identifier.trim().isEmpty() || userSig == null || userSig.trim().isEmpty()) {
            fail(callBack, ERR_INVALID_PARAMETERS, "identifier or signature is empty");
            return;
        }
        synchronized (TIMManager.class) {
            loginUser = identifier;
            onlineUsers.add(identifier);
            UserState user = user(identifier);
            if (deviceToken != null) {
                user.pushToken = deviceToken;
            }
        }
        succeed(callBack);
        scheduleDelivery();
    }

    public void logout(TIMCallBack callBack) {
        synchronized (TIMManager.class) {
            onlineUsers.remove(loginUser);
            loginUser = "";
        }
        succeed(callBack);
    }

    // ---------------------------------------------------------------- conversations

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * The logged-in user's conversation with peer. Opening a group conversation makes him a member of
     * that group (the group comes into being with its first member, who owns it).
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (TIMManager.class) {
            TIMConversation conversation = new TIMConversation(loginUser, type, peer);
            if (!loginUser.isEmpty() && peer != null && !peer.isEmpty()) {
                if (type == TIMConversationType.Group) {
                    join(peer, loginUser);
                }
                state(conversation, true);
            }
            return conversation;
        }
    }

    /** The logged-in user's conversations that hold a message, the latest activity first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        synchronized (TIMManager.class) {
            if (loginUser.isEmpty()) {
                return list;
            }
            for (String key : user(loginUser).conversations.keySet()) {
                String[] parts = key.split(":", 2);
                TIMConversation conversation = new TIMConversation(loginUser, TIMConversationType.valueOf(parts[0]), parts[1]);
                if (!conversation.getLastMsgs(1).isEmpty()) {
                    list.add(conversation);
                }
            }
        }
        Collections.sort(list, new Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                return Long.compare(b.getLastMsgs(1).get(0).timestamp(), a.getLastMsgs(1).get(0).timestamp());
            }
        });
        return list;
    }

    /** Drops the logged-in user's conversation with its history; true when there was one. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (TIMManager.class) {
            return !loginUser.isEmpty() && user(loginUser).conversations.remove(key(type, peer)) != null;
        }
    }

    // ---------------------------------------------------------------- push

    public void getOfflinePushSettings(final TIMValueCallBack<TIMOfflinePushSettings> callBack) {
        final TIMOfflinePushSettings settings;
        synchronized (TIMManager.class) {
            if (loginUser.isEmpty()) {
                fail(callBack, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            settings = user(loginUser).pushSettings.copy();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onSuccess(settings);
            }
        });
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        synchronized (TIMManager.class) {
            if (!loginUser.isEmpty() && settings != null) {
                user(loginUser).pushSettings = settings.copy();
            }
        }
    }

    /** Keeps the device's push registration; it belongs to whoever is (or next) logged in. */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callBack) {
        if (token == null || token.getToken() == null || token.getToken().isEmpty()) {
            fail(callBack, ERR_INVALID_PARAMETERS, "empty push token");
            return;
        }
        synchronized (TIMManager.class) {
            deviceToken = token;
            if (!loginUser.isEmpty()) {
                user(loginUser).pushToken = token;
            }
        }
        succeed(callBack);
    }

    // ---------------------------------------------------------------- service internals

    void send(TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack, boolean online) {
        synchronized (TIMManager.class) {
            if (loginUser.isEmpty() || !conversation.owner.equals(loginUser)) {
                failMessage(msg, callBack, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (msg == null || msg.getElementCount() == 0 || conversation.getPeer().isEmpty()
                    || conversation.getType() == null || conversation.getType() == TIMConversationType.Invalid
                    || conversation.getType() == TIMConversationType.System) {
                failMessage(msg, callBack, ERR_INVALID_PARAMETERS, "invalid message or conversation");
                return;
            }
            msg.sender = loginUser;
            msg.self = true;
            msg.conversation = conversation;
            msg.timestamp = now();
            ConversationState state = state(conversation, true);
            if (!online) {
                state.messages.remove(msg);
                state.messages.add(msg);
            }
            for (int i = 0; i < msg.getElementCount(); i++) {
                if (!msg.getElement(i).prepareForSend()) {
                    failMessage(msg, callBack, ERR_FILE, "file of the message cannot be read");
                    return;
                }
            }
            msg.status = TIMMessageStatus.SendSucc;
            List<String> receivers = new ArrayList<>();
            if (conversation.getType() == TIMConversationType.C2C) {
                receivers.add(conversation.getPeer());
            } else {
                join(conversation.getPeer(), loginUser);
                receivers.addAll(groups.get(conversation.getPeer()).members);
                receivers.remove(loginUser);
            }
            List<TIMMessage> all = new ArrayList<>();
            all.add(msg);
            for (String receiver : receivers) {
                String peer = conversation.getType() == TIMConversationType.C2C ? loginUser : conversation.getPeer();
                TIMConversation theirs = new TIMConversation(receiver, conversation.getType(), peer);
                TIMMessage copy = msg.copyFor(theirs);
                if (online) {
                    if (onlineUsers.contains(receiver)) {
                        user(receiver).undelivered.add(copy);
                    }
                    continue;
                }
                ConversationState their = state(theirs, true);
                their.messages.add(copy);
                their.unread++;
                all.add(copy);
                user(receiver).undelivered.add(copy);
            }
            if (!online) {
                copies.put(msg.getMsgUniqueId(), all);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onSuccess(msg);
            }
        });
        scheduleDelivery();
    }

    private static void failMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack, final int code, final String desc) {
        if (msg != null) {
            msg.status = TIMMessageStatus.SendFail;
        }
        final TIMValueCallBack<TIMMessage> cb = callBack;
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) cb.onError(code, desc);
            }
        });
    }

    /** A notice (friend request, join request) for receiver, handed to the listeners like a message. */
    static void notice(String receiver, String from, TIMElem elem) {
        TIMMessage notice = new TIMMessage();
        notice.addElement(elem);
        notice.sender = from;
        notice.self = false;
        notice.status = TIMMessageStatus.SendSucc;
        notice.conversation = new TIMConversation(receiver, TIMConversationType.System, "");
        user(receiver).undelivered.add(notice);
        scheduleDelivery();
    }

    /** Later on the main looper: hands what reached the then logged-in user to the listeners. */
    static void scheduleDelivery() {
        post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> batch;
                synchronized (TIMManager.class) {
                    if (loginUser.isEmpty()) {
                        return;
                    }
                    UserState user = user(loginUser);
                    if (user.undelivered.isEmpty()) {
                        return;
                    }
                    batch = new ArrayList<>(user.undelivered);
                    user.undelivered.clear();
                }
                INSTANCE.dispatch(batch);
            }
        });
    }

    private void dispatch(final List<TIMMessage> batch) {
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : listeners) {
                    if (listener.onNewMessages(Collections.unmodifiableList(batch))) {
                        break;
                    }
                }
            }
        });
    }

    static void join(String groupId, String identifier) {
        GroupState group = groups.get(groupId);
        if (group == null) {
            groups.put(groupId, new GroupState(identifier));
        } else {
            group.members.add(identifier);
        }
    }

    static UserState user(String identifier) {
        UserState user = users.get(identifier);
        if (user == null) {
            user = new UserState(identifier);
            users.put(identifier, user);
        }
        return user;
    }

    static ConversationState state(TIMConversation conversation, boolean create) {
        if (conversation.owner.isEmpty() || conversation.getPeer().isEmpty()) {
            return null;
        }
        Map<String, ConversationState> map = user(conversation.owner).conversations;
        String key = key(conversation.getType(), conversation.getPeer());
        ConversationState state = map.get(key);
        if (state == null && create) {
            state = new ConversationState();
            map.put(key, state);
        }
        return state;
    }

    private static String key(TIMConversationType type, String peer) {
        return type + ":" + peer;
    }

    static synchronized long nextUniqueId() {
        return ++lastUniqueId;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static void post(Runnable runnable) {
        synchronized (TIMManager.class) {
            if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    static void succeed(final TIMCallBack callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onSuccess();
            }
        });
    }

    static void fail(final TIMCallBack callBack, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onError(code, desc);
            }
        });
    }

    static <T> void fail(final TIMValueCallBack<T> callBack, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onError(code, desc);
            }
        });
    }

    static <T> void succeed(final TIMValueCallBack<T> callBack, final T value) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onSuccess(value);
            }
        });
    }
}
