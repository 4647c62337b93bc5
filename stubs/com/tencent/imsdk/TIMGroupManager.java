// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupSystemElem;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups as the service knows them: a group comes into being when its first member opens its
 * conversation (he owns it); whoever opens it later joins. Join requests wait with the owner.
 */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * The service's server-side interface, called by the app's backend when it creates a group or adds
     * members: the users (IM ids, the owner first for a new group) are members from now on, so they get
     * its messages before they ever open it.
     */
    public void addMembersFromServer(String groupId, List<String> identifiers) {
        synchronized (TIMManager.class) {
            for (String identifier : identifiers) {
                if (identifier != null && !identifier.isEmpty()) {
                    TIMManager.join(groupId, identifier);
                }
            }
        }
    }

    /** The service's server-side interface: the app's backend names the group as it creates or renames it. */
    public void setGroupNameFromServer(String groupId, String name) {
        synchronized (TIMManager.class) {
            TIMManager.GroupState group = TIMManager.groups.get(groupId);
            if (group != null) {
                group.name = name == null ? "" : name;
            }
        }
    }

    /** The group as the service holds it (read at once), null when it has no such group. */
    public TIMGroupDetailInfo queryGroupInfo(String groupId) {
        synchronized (TIMManager.class) {
            TIMManager.GroupState group = TIMManager.groups.get(groupId);
            return group == null ? null : new TIMGroupDetailInfo(groupId, group.name);
        }
    }

    /** Members of the group, the owner first; empty when the service has no such group. */
    public List<String> getGroupMembers(String groupId) {
        synchronized (TIMManager.class) {
            TIMManager.GroupState group = TIMManager.groups.get(groupId);
            return group == null ? new ArrayList<String>() : new ArrayList<>(group.members);
        }
    }

    /** The logged-in user asks to join: the request waits with the owner (and a notice reaches him). */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        synchronized (TIMManager.class) {
            String me = TIMManager.loginUser;
            if (me.isEmpty()) {
                TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            TIMManager.GroupState group = TIMManager.groups.get(groupId);
            if (group == null) {
                TIMManager.fail(callBack, TIMManager.ERR_NO_SUCH_GROUP, "no such group");
                return;
            }
            if (group.members.contains(me)) {
                TIMManager.fail(callBack, TIMManager.ERR_ALREADY_MEMBER, "already a member");
                return;
            }
            TIMManager.user(group.owner).groupPendencies.add(new TIMGroupPendencyItem(groupId, me, group.owner, TIMManager.now(), reason));
            TIMManager.notice(group.owner, me, new TIMGroupSystemElem(groupId, me));
        }
        TIMManager.succeed(callBack);
    }

    /** Join requests to the logged-in user's groups, newest first. */
    public void getGroupPendencyList(TIMValueCallBack<List<TIMGroupPendencyItem>> callBack) {
        List<TIMGroupPendencyItem> items = new ArrayList<>();
        synchronized (TIMManager.class) {
            if (TIMManager.loginUser.isEmpty()) {
                TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<TIMGroupPendencyItem> pendencies = TIMManager.user(TIMManager.loginUser).groupPendencies;
            for (int i = pendencies.size() - 1; i >= 0; i--) {
                items.add(pendencies.get(i));
            }
        }
        TIMManager.succeed(callBack, items);
    }

    /** How many join requests are newer than the last one reported read. */
    public long getPendencyUnreadNum() {
        synchronized (TIMManager.class) {
            if (TIMManager.loginUser.isEmpty()) return 0;
            TIMManager.UserState user = TIMManager.user(TIMManager.loginUser);
            long count = 0;
            for (TIMGroupPendencyItem item : user.groupPendencies) {
                if (item.getAddTime() > user.groupPendenciesReadTime) count++;
            }
            return count;
        }
    }

    /** Marks the join requests up to timestamp (seconds) read. */
    public void pendencyReport(long timestamp, TIMCallBack callBack) {
        synchronized (TIMManager.class) {
            if (TIMManager.loginUser.isEmpty()) {
                TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            TIMManager.UserState user = TIMManager.user(TIMManager.loginUser);
            user.groupPendenciesReadTime = Math.max(user.groupPendenciesReadTime, timestamp);
        }
        TIMManager.succeed(callBack);
    }
}
