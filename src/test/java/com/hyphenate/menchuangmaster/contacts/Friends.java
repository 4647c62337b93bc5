package com.hyphenate.menchuangmaster.contacts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;

import server.BackendServer;
import server.Store;

/** Friendships and groups the backend already holds when a test starts (rows as the backend keeps them). */
final class Friends {
    private static int nextId = 90000;

    private Friends() {
    }

    static Store store() {
        return BackendServer.start().store();
    }

    /** a and b (user ids) are friends on the backend, each with his note for the other. */
    static void befriend(String a, String b) {
        store().friendships.add(row("UserID", a, "FriendID", b, "FriendsNote", "", "CreateTime", "2024/06/01 10:00:00"));
        store().friendships.add(row("UserID", b, "FriendID", a, "FriendsNote", "", "CreateTime", "2024/06/01 10:00:00"));
    }

    /** a's note for b, which the backend keeps in the chat service too. */
    static void note(String a, String b, String note) {
        friendship(a, b).addProperty("FriendsNote", note);
        TIMFriendshipManager.getInstance().setFriendRemarkFromServer(account(a), account(b), note);
    }

    private static String account(String userId) {
        return Store.s(store().user(userId), userId.startsWith("2") ? "WorkTencentAccount" : "TencentAccount");
    }

    /** a's friendship row for b (with a's note for him), null when b is no friend of a. */
    static JsonObject friendship(String a, String b) {
        for (JsonObject friendship : store().friendships) {
            if (Store.s(friendship, "UserID").equals(a) && Store.s(friendship, "FriendID").equals(b)) {
                return friendship;
            }
        }
        return null;
    }

    /** A group on the backend managed by manager, with the members; returns its chat group id. */
    static String group(String name, String manager, String... members) {
        String id = String.valueOf(nextId++);
        JsonArray rows = new JsonArray();
        rows.add(row("ACGMAutoID", id + "0", "UserID", manager, "ACGMIsGroupManger", "1", "ACGMIsSetTop", "0", "ACGMMsgIsRemind", "1", "NameCard", ""));
        for (String member : members) {
            rows.add(row("ACGMAutoID", id + member, "UserID", member, "ACGMIsGroupManger", "0", "ACGMIsSetTop", "0", "ACGMMsgIsRemind", "1", "NameCard", ""));
        }
        JsonObject group = row("ACGChatGroupID", id, "ACG_HXGroupID", "group" + id, "ACGName", name, "ACGGroupDescription", "",
                "ACGGroupType", "0", "ACGImage", "", "CreateTime", "2024/06/01 10:00:00");
        group.add("Members", rows);
        store().groups.add(group);
        // as the backend does for the groups it makes: the chat service knows the members
        java.util.List<String> accounts = new java.util.ArrayList<>();
        accounts.add(Store.s(store().user(manager), manager.startsWith("2") ? "WorkTencentAccount" : "TencentAccount"));
        for (String member : members) {
            accounts.add(Store.s(store().user(member), member.startsWith("2") ? "WorkTencentAccount" : "TencentAccount"));
        }
        TIMGroupManager.getInstance().addMembersFromServer("group" + id, accounts);
        return "group" + id;
    }

    static JsonObject group(String chatGroupId) {
        for (JsonObject group : store().groups) {
            if (Store.s(group, "ACG_HXGroupID").equals(chatGroupId)) {
                return group;
            }
        }
        return null;
    }

    private static JsonObject row(String... keysAndValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }
}
