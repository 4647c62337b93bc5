// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.tencent.imsdk.ext.sns.TIMSNSSystemElem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Profiles, friends and friend requests of the logged-in user, kept by the service. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void setNickName(String nickName, TIMCallBack callBack) {
        synchronized (TIMManager.class) {
            if (notLoggedIn(callBack)) return;
            TIMManager.user(TIMManager.loginUser).profile.nickName = nickName == null ? "" : nickName;
        }
        TIMManager.succeed(callBack);
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callBack) {
        synchronized (TIMManager.class) {
            if (notLoggedIn(callBack)) return;
            TIMManager.user(TIMManager.loginUser).profile.faceUrl = faceUrl == null ? "" : faceUrl;
        }
        TIMManager.succeed(callBack);
    }

    public void setGender(TIMFriendGenderType gender, TIMCallBack callBack) {
        synchronized (TIMManager.class) {
            if (notLoggedIn(callBack)) return;
            TIMManager.user(TIMManager.loginUser).profile.gender = gender == null ? TIMFriendGenderType.Unknown : gender;
        }
        TIMManager.succeed(callBack);
    }

    /**
     * The logged-in user's remark for identifier. The friendship itself may be known only to the app's
     * server, so the remark is kept whether or not the service made them friends.
     */
    public void setFriendRemark(String identifier, String remark, TIMCallBack callBack) {
        synchronized (TIMManager.class) {
            if (notLoggedIn(callBack)) return;
            if (identifier == null || identifier.isEmpty()) {
                TIMManager.fail(callBack, TIMManager.ERR_INVALID_PARAMETERS, "identifier is empty");
                return;
            }
            TIMManager.user(TIMManager.loginUser).friends.put(identifier, remark == null ? "" : remark);
        }
        TIMManager.succeed(callBack);
    }

    /**
     * The service's server-side interface: the app's backend keeps each account's nickname, avatar and
     * custom fields here (as it imports the account at registration, with no friends yet).
     */
    public void setProfileFromServer(String identifier, String nickName, String faceUrl, Map<String, byte[]> customInfo) {
        synchronized (TIMManager.class) {
            TIMManager.user(identifier).friends.clear();
            TIMUserProfile profile = TIMManager.user(identifier).profile;
            profile.nickName = nickName == null ? "" : nickName;
            profile.faceUrl = faceUrl == null ? "" : faceUrl;
            profile.customInfo = new HashMap<>(customInfo);
        }
    }

    /** The service's server-side interface: the app's backend keeps identifier's note for friend here as it makes them friends. */
    public void setFriendRemarkFromServer(String identifier, String friend, String remark) {
        synchronized (TIMManager.class) {
            TIMManager.user(identifier).friends.put(friend, remark == null ? "" : remark);
        }
    }

    /** The profile of identifier as the logged-in user sees it (read at once from the store). */
    public TIMUserProfile getProfile(String identifier) {
        synchronized (TIMManager.class) {
            String remark = TIMManager.loginUser.isEmpty() ? "" : TIMManager.user(TIMManager.loginUser).friends.get(identifier);
            return TIMManager.user(identifier).profile.copy(remark);
        }
    }

    /**
     * Asks identifier to become a friend: the request waits in his list (and a notice reaches him).
     * UNKNOWN when nobody is logged in or the request is to oneself.
     */
    public void addFriend(String identifier, String remark, String addWording, TIMValueCallBack<TIMFriendStatus> callBack) {
        TIMFriendStatus status;
        synchronized (TIMManager.class) {
            String me = TIMManager.loginUser;
            if (me.isEmpty() || identifier == null || identifier.isEmpty() || identifier.equals(me)) {
                status = TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN;
            } else if (TIMManager.user(me).friends.containsKey(identifier) && TIMManager.user(identifier).friends.containsKey(me)) {
                status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND;
            } else {
                List<TIMFriendFutureItem> requests = TIMManager.user(identifier).friendRequests;
                for (Iterator<TIMFriendFutureItem> it = requests.iterator(); it.hasNext(); ) {
                    if (it.next().getIdentifier().equals(me)) it.remove();
                }
                requests.add(new TIMFriendFutureItem(me, addWording, remark, TIMManager.now()));
                TIMManager.notice(identifier, me, new TIMSNSSystemElem(me, addWording));
                status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING;
            }
        }
        TIMManager.succeed(callBack, status);
    }

    /** Ends the friendship on both sides. */
    public void delFriend(String identifier, TIMValueCallBack<TIMFriendStatus> callBack) {
        TIMFriendStatus status;
        synchronized (TIMManager.class) {
            String me = TIMManager.loginUser;
            if (me.isEmpty() || identifier == null || identifier.isEmpty()) {
                status = TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN;
            } else {
                boolean was = TIMManager.user(me).friends.remove(identifier) != null;
                was |= TIMManager.user(identifier).friends.remove(me) != null;
                status = was ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_DEL_FRIEND_STATUS_NO_FRIEND;
            }
        }
        TIMManager.succeed(callBack, status);
    }

    /**
     * Accepts identifier's request: both become friends (the requester keeps the remark he gave) and
     * the request leaves the list. The app's server may hold requests the service never saw, so a
     * missing request still makes them friends.
     */
    public void acceptFriend(String identifier, TIMValueCallBack<TIMFriendResult> callBack) {
        synchronized (TIMManager.class) {
            String me = TIMManager.loginUser;
            if (me.isEmpty()) {
                TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (identifier == null || identifier.isEmpty() || identifier.equals(me)) {
                TIMManager.fail(callBack, TIMManager.ERR_INVALID_PARAMETERS, "invalid identifier");
                return;
            }
            String remark = "";
            for (Iterator<TIMFriendFutureItem> it = TIMManager.user(me).friendRequests.iterator(); it.hasNext(); ) {
                TIMFriendFutureItem item = it.next();
                if (item.getIdentifier().equals(identifier)) {
                    remark = item.getRemark();
                    it.remove();
                }
            }
            if (!TIMManager.user(me).friends.containsKey(identifier)) {
                TIMManager.user(me).friends.put(identifier, "");
            }
            if (!TIMManager.user(identifier).friends.containsKey(me)) {
                TIMManager.user(identifier).friends.put(me, remark);
            }
        }
        TIMManager.succeed(callBack, new TIMFriendResult(identifier, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
    }

    /** Requests received by the logged-in user, newest first. */
    public void getFutureFriends(TIMValueCallBack<List<TIMFriendFutureItem>> callBack) {
        List<TIMFriendFutureItem> items = new ArrayList<>();
        synchronized (TIMManager.class) {
            if (TIMManager.loginUser.isEmpty()) {
                TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<TIMFriendFutureItem> requests = TIMManager.user(TIMManager.loginUser).friendRequests;
            for (int i = requests.size() - 1; i >= 0; i--) {
                items.add(requests.get(i));
            }
        }
        TIMManager.succeed(callBack, items);
    }

    /** How many received requests are newer than the last one reported read. */
    public long getFutureUnreadNum() {
        synchronized (TIMManager.class) {
            if (TIMManager.loginUser.isEmpty()) return 0;
            TIMManager.UserState user = TIMManager.user(TIMManager.loginUser);
            long count = 0;
            for (TIMFriendFutureItem item : user.friendRequests) {
                if (item.getAddTime() > user.friendRequestsReadTime) count++;
            }
            return count;
        }
    }

    /** Marks the requests received up to timestamp (seconds) read. */
    public void pendencyReport(long timestamp, TIMCallBack callBack) {
        synchronized (TIMManager.class) {
            if (notLoggedIn(callBack)) return;
            TIMManager.UserState user = TIMManager.user(TIMManager.loginUser);
            user.friendRequestsReadTime = Math.max(user.friendRequestsReadTime, timestamp);
        }
        TIMManager.succeed(callBack);
    }

    private static boolean notLoggedIn(TIMCallBack callBack) {
        if (TIMManager.loginUser.isEmpty()) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return true;
        }
        return false;
    }
}
