// Stand-in for the app's backend: the chat graph kept next to the chat service (user search,
// friend requests, friends with notes, groups and their members). User ids are unique across
// enterprise users and workers, so an id alone names a user.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Store.s;

final class TalkHandlers {
    private TalkHandlers() {
    }

    static void register(BackendServer server) {
        server.api("Talk/GetAllUser.ashx", TalkHandlers::searchUsers);
        server.api("Talk/CheckFriend.ashx", TalkHandlers::checkFriend);
        server.api("Talk/GetFriendInfo.ashx", TalkHandlers::friendInfo);
        server.api("Talk/GetFriendInfoByHXID.ashx", TalkHandlers::friendInfoByIm);
        server.api("Talk/AddFriendInvite.ashx", TalkHandlers::addFriendRequest);
        server.api("Talk/GetFriendInviteList.ashx", TalkHandlers::friendRequests);
        server.api("Talk/AddFriend.ashx", TalkHandlers::acceptFriendRequest);
        server.api("Talk/GetFriendList.ashx", TalkHandlers::friends);
        server.api("Talk/DelFriend.ashx", TalkHandlers::deleteFriend);
        server.api("Talk/UpdateFriendNote.ashx", TalkHandlers::updateFriendNote);
        server.api("Talk/AddGroup.ashx", TalkHandlers::addGroup);
        server.api("Talk/AddGroupUser.ashx", TalkHandlers::addGroupUsers);
        server.api("Talk/DelGroupUser.ashx", TalkHandlers::deleteGroupUser);
        server.api("Talk/GetUserGroupList.ashx", TalkHandlers::userGroups);
        server.api("Talk/GetGroupAllUser.ashx", TalkHandlers::groupUsers);
        server.api("Talk/DelGroup.ashx", TalkHandlers::deleteGroup);
        server.api("Talk/UpdateGroup.ashx", TalkHandlers::updateGroup);
        server.api("Talk/UpdateGroupUserInfo.ashx", TalkHandlers::updateGroupUser);
    }

    /** "Me": MyUserID / CurrentUserID when sent, else the identity fields. */
    static JsonObject me(Call call) {
        for (String key : new String[]{"MyUserID", "CurrentUserID"}) {
            if (!call.str(key).isEmpty()) return call.store.user(call.str(key));
        }
        return call.caller();
    }

    static JsonObject friendship(Store store, String userId, String friendId) {
        for (JsonObject friendship : store.friendships) {
            if (s(friendship, "UserID").equals(userId) && s(friendship, "FriendID").equals(friendId)) return friendship;
        }
        return null;
    }

    static Reply searchUsers(Call call) {
        String keyWord = call.str("KeyWord");
        JsonObject data = new JsonObject();
        JsonArray ts = new JsonArray();
        JsonArray work = new JsonArray();
        if (!keyWord.isEmpty()) {
            for (JsonObject user : call.store.tsUsers) {
                if (Store.matches(keyWord, user, "TSUserTel", "TSUserName")) ts.add(Store.pick(user, "TencentAccount", "TSUserName", "TSUserAvatar", "TSUserID", "TSUserTel"));
            }
            for (JsonObject user : call.store.workUsers) {
                if (Store.matches(keyWord, user, "WorkUserTel", "WorkUserName")) work.add(Store.pick(user, "WorkTencentAccount", "WorkUserName", "WorkUserAvatar", "WorkUserID", "WorkUserTel"));
            }
        }
        data.add("userData", ts);
        data.add("workData", work);
        return Reply.ok(data);
    }

    static Reply checkFriend(Call call) {
        boolean friends = friendship(call.store, call.str("MyUserID"), call.str("OtherTSUserID")) != null;
        return Reply.ok(new com.google.gson.JsonPrimitive(friends ? 1 : 0));
    }

    static JsonObject friendInfoRow(JsonObject me, JsonObject other, Store store) {
        JsonObject friendship = me == null ? null : friendship(store, Store.userId(me), Store.userId(other));
        return Store.object("FriendTencentAccount", Store.imAccount(other), "FriendUserAvatar", Store.userAvatar(other),
                "FriendUserTel", Store.userTel(other), "FriendUserName", Store.userName(other), "FriendUserID", Store.userId(other),
                "FriendsNote", s(friendship, "FriendsNote"), "IsFriend", friendship == null ? "0" : "1",
                "FriendType", me == null ? "" : Store.friendType(me, other));
    }

    static Reply friendInfo(Call call) {
        JsonObject other = call.store.user(call.str("TargetUserID"));
        if (other == null) return Reply.fail("用户不存在");
        return Reply.ok(friendInfoRow(me(call), other, call.store));
    }

    static Reply friendInfoByIm(Call call) {
        JsonObject other = call.store.userByIm(call.str("TargetHXID"));
        if (other == null) return Reply.fail("用户不存在");
        return Reply.ok(friendInfoRow(me(call), other, call.store));
    }

    /** A pending request from me to OtherTSUserID, with my request text and my note for the other. */
    static Reply addFriendRequest(Call call) {
        JsonObject me = me(call);
        JsonObject other = call.store.user(call.str("OtherTSUserID"));
        if (me == null || other == null) return Reply.fail("用户不存在");
        if (Store.userId(me).equals(Store.userId(other))) return Reply.fail("不能添加自己为好友");
        if (friendship(call.store, Store.userId(me), Store.userId(other)) != null) return Reply.fail("已经是好友");
        for (JsonObject request : call.store.friendRequests) {
            if (s(request, "FromUserID").equals(Store.userId(me)) && s(request, "ToUserID").equals(Store.userId(other))
                    && s(request, "ACCLK_IsAdopt").equals("0")) {
                call.store.friendRequests.remove(request);
                break;
            }
        }
        call.store.friendRequests.add(Store.object("ACCLKAutoID", call.store.newId(), "FromUserID", Store.userId(me),
                "ToUserID", Store.userId(other), "ACCLK_ApplyDdescription", call.str("Remark"), "FromNote", call.str("FriendNote"),
                "ACCLK_IsAdopt", "0", "CreateTime", Store.now()));
        return Reply.ok();
    }

    /** The requests I received. */
    static Reply friendRequests(Call call) {
        JsonObject me = me(call);
        if (me == null) return Reply.fail("用户不存在");
        JsonArray data = new JsonArray();
        for (JsonObject request : call.store.friendRequests) {
            JsonObject from = call.store.user(s(request, "FromUserID"));
            if (!s(request, "ToUserID").equals(Store.userId(me)) || from == null) continue;
            JsonObject friendship = friendship(call.store, Store.userId(me), Store.userId(from));
            data.add(Store.object("ACCLKAutoID", s(request, "ACCLKAutoID"), "ACCLK_ApplyDdescription", s(request, "ACCLK_ApplyDdescription"),
                    "ACCLK_IsAdopt", s(request, "ACCLK_IsAdopt"), "FriendsNote", s(friendship, "FriendsNote"),
                    "FriendType", Store.friendType(me, from), "FriendTSUserTel", Store.userTel(from),
                    "FriendTencentAccount", Store.imAccount(from), "FriendTSUserName", Store.userName(from),
                    "FriendTSUserAvatar", Store.userAvatar(from), "FriendTSUserID", Store.userId(from)));
        }
        return Reply.ok(data);
    }

    static void befriend(Store store, JsonObject user, JsonObject friend, String note) {
        JsonObject friendship = friendship(store, Store.userId(user), Store.userId(friend));
        if (friendship == null) {
            friendship = Store.object("UserID", Store.userId(user), "FriendID", Store.userId(friend), "CreateTime", Store.now());
            store.friendships.add(friendship);
        }
        friendship.addProperty("FriendsNote", note);
        com.tencent.imsdk.TIMFriendshipManager.getInstance().setFriendRemarkFromServer(Store.imAccount(user), Store.imAccount(friend), note);
    }

    /** Accepting makes both users friends: the requester keeps its note, I keep MyFriendsNote. */
    static Reply acceptFriendRequest(Call call) {
        JsonObject request = Store.find(call.store.friendRequests, "ACCLKAutoID", call.str("ACCLKAutoID"));
        if (request == null) return Reply.fail("好友申请不存在");
        JsonObject from = call.store.user(s(request, "FromUserID"));
        JsonObject to = call.store.user(s(request, "ToUserID"));
        if (from == null || to == null) return Reply.fail("用户不存在");
        request.addProperty("ACCLK_IsAdopt", "1");
        befriend(call.store, from, to, s(request, "FromNote"));
        befriend(call.store, to, from, call.str("MyFriendsNote"));
        return Reply.ok();
    }

    static Reply friends(Call call) {
        JsonObject me = me(call);
        if (me == null) return Reply.fail("用户不存在");
        JsonArray data = new JsonArray();
        for (JsonObject friendship : call.store.friendships) {
            JsonObject friend = call.store.user(s(friendship, "FriendID"));
            if (!s(friendship, "UserID").equals(Store.userId(me)) || friend == null) continue;
            data.add(Store.object("FriendTencentAccount", Store.imAccount(friend), "FriendTSUserAvatar", Store.userAvatar(friend),
                    "FriendTSUserName", Store.userName(friend), "FriendTSUserTel", Store.userTel(friend), "FriendTSUserID", Store.userId(friend),
                    "FriendsNote", s(friendship, "FriendsNote"), "FriendType", Store.friendType(me, friend)));
        }
        return Reply.ok(data);
    }

    static Reply deleteFriend(Call call) {
        JsonObject me = me(call);
        JsonObject other = call.store.user(call.str("OtherTSUserID"));
        if (other == null) other = call.store.userByIm(call.str("OtherHXID"));
        if (me == null || other == null) return Reply.fail("用户不存在");
        JsonObject mine = friendship(call.store, Store.userId(me), Store.userId(other));
        if (mine == null) return Reply.fail("对方不是你的好友");
        call.store.friendships.remove(mine);
        call.store.friendships.remove(friendship(call.store, Store.userId(other), Store.userId(me)));
        return Reply.ok();
    }

    static Reply updateFriendNote(Call call) {
        JsonObject me = me(call);
        JsonObject friendship = me == null ? null : friendship(call.store, Store.userId(me), call.str("OtherTSUserID"));
        if (friendship == null) return Reply.fail("对方不是你的好友");
        friendship.addProperty("FriendsNote", call.str("FriendsNote"));
        return Reply.ok();
    }

    // ---- groups -------------------------------------------------------------------------------

    static JsonObject group(Call call) {
        for (String key : new String[]{"HXGroupID", "GroupID"}) {
            JsonObject group = Store.find(call.store.groups, "ACG_HXGroupID", call.str(key));
            if (group != null) return group;
        }
        return null;
    }

    static JsonObject member(JsonObject group, String userId) {
        return Store.find(Store.rows(Store.array(group, "Members")), "UserID", userId);
    }

    static void addMember(Store store, JsonObject group, JsonObject user, String manager) {
        if (user == null || member(group, Store.userId(user)) != null) return;
        Store.array(group, "Members").add(Store.object("ACGMAutoID", store.newId(), "UserID", Store.userId(user),
                "ACGMIsGroupManger", manager, "ACGMIsSetTop", "0", "ACGMMsgIsRemind", "1", "NameCard", ""));
    }

    /** Owner (me) plus the listed enterprise users and workers; data.HXGroupID is the chat group id. */
    static Reply addGroup(Call call) {
        JsonObject me = me(call);
        if (me == null) return Reply.fail("用户不存在");
        List<JsonObject> members = new ArrayList<>();
        for (String id : Store.idList(call.str("TSUserIDs"))) members.add(call.store.tsUser(id));
        for (String id : Store.idList(call.str("TSWorkUserIDs"))) members.add(call.store.workUser(id));
        for (JsonElement member : Store.parseArray(call.str("Members"))) {
            members.add(call.store.userByIm(s(member.getAsJsonObject(), "Member_Account")));
        }
        members.removeIf(member -> member == null || Store.userId(member).equals(Store.userId(me)));
        if (members.isEmpty()) return Reply.fail("请至少选择2个联系人");
        String id = call.store.newId();
        JsonObject group = Store.object("ACGChatGroupID", id, "ACG_HXGroupID", "group" + id,
                "ACGName", call.str("GroupName").isEmpty() ? Store.userName(me) + "的群聊" : call.str("GroupName"),
                "ACGGroupDescription", call.str("Desc"), "ACGGroupType", "0", "ACGImage", call.str("Image"), "CreateTime", Store.now());
        addMember(call.store, group, me, "1");
        for (JsonObject member : members) addMember(call.store, group, member, "0");
        call.store.groups.add(group);
        chatMembers(call.store, group);
        com.tencent.imsdk.TIMGroupManager.getInstance().setGroupNameFromServer(s(group, "ACG_HXGroupID"), s(group, "ACGName"));
        return Reply.ok(Store.object("HXGroupID", s(group, "ACG_HXGroupID"), "ACGChatGroupID", id));
    }

    static Reply addGroupUsers(Call call) {
        JsonObject group = group(call);
        if (group == null) return Reply.fail("群组不存在");
        for (String list : new String[]{"HXUserList", "HXWorkUserList"}) {
            for (JsonElement entry : Store.parseArray(call.str(list))) {
                addMember(call.store, group, call.store.userByIm(s(entry.getAsJsonObject(), "tenAccount")), "0");
            }
        }
        chatMembers(call.store, group);
        return Reply.ok();
    }

    /** The group's members, manager first, are members of its chat group on the chat service. */
    static void chatMembers(Store store, JsonObject group) {
        List<String> accounts = new ArrayList<>();
        for (JsonObject member : Store.rows(Store.array(group, "Members"))) {
            JsonObject user = store.user(s(member, "UserID"));
            if (user != null) accounts.add(Store.imAccount(user));
        }
        com.tencent.imsdk.TIMGroupManager.getInstance().addMembersFromServer(s(group, "ACG_HXGroupID"), accounts);
    }

    /** No caller in the app: removes TargetHXName (an IM account) or UserID from the group. */
    static Reply deleteGroupUser(Call call) {
        JsonObject group = group(call);
        if (group == null) return Reply.fail("群组不存在");
        JsonObject user = call.store.userByIm(call.str("TargetHXName"));
        if (user == null) user = call.store.user(call.str("UserID"));
        JsonObject member = user == null ? null : member(group, Store.userId(user));
        if (member == null) return Reply.fail("该用户不在群组中");
        Store.array(group, "Members").remove(member);
        return Reply.ok();
    }

    static Reply userGroups(Call call) {
        JsonObject me = me(call);
        if (me == null) return Reply.fail("用户不存在");
        JsonArray data = new JsonArray();
        for (JsonObject group : call.store.groups) {
            JsonObject member = member(group, Store.userId(me));
            if (member == null) continue;
            JsonObject row = Store.pick(group, "ACGChatGroupID", "ACG_HXGroupID", "ACGGroupDescription", "ACGGroupType", "ACGImage", "ACGName");
            for (String key : new String[]{"ACGMMsgIsRemind", "ACGMIsGroupManger", "ACGMIsSetTop", "ACGMAutoID"}) row.addProperty(key, s(member, key));
            data.add(row);
        }
        return Reply.ok(data);
    }

    /** Members with TS-style names for workers too; ACLK_Type and FriendsNote as seen from me. */
    static Reply groupUsers(Call call) {
        JsonObject group = group(call);
        if (group == null) return Reply.fail("群组不存在");
        JsonObject me = me(call);
        JsonArray users = new JsonArray();
        for (JsonObject member : Store.rows(Store.array(group, "Members"))) {
            JsonObject user = call.store.user(s(member, "UserID"));
            if (user == null) continue;
            JsonObject friendship = me == null ? null : friendship(call.store, Store.userId(me), Store.userId(user));
            String name = s(member, "NameCard").isEmpty() ? Store.userName(user) : s(member, "NameCard");
            users.add(Store.object("TencentAccount", Store.imAccount(user), "TSUserName", name, "TSUserID", Store.userId(user),
                    "ACLK_Type", me == null ? "" : Store.friendType(me, user), "FriendsNote", s(friendship, "FriendsNote"),
                    "TSUserTel", Store.userTel(user), "ACGMIsGroupManger", s(member, "ACGMIsGroupManger"),
                    "TSUserAvatar", Store.userAvatar(user), "ACGMAutoID", s(member, "ACGMAutoID")));
        }
        JsonObject data = new JsonObject();
        data.add("UserData", users);
        return Reply.ok(data);
    }

    /** Only the group's manager may dissolve it. */
    static Reply deleteGroup(Call call) {
        JsonObject group = group(call);
        if (group == null) return Reply.fail("群组不存在");
        JsonObject me = me(call);
        JsonObject member = me == null ? null : member(group, Store.userId(me));
        if (member == null || !s(member, "ACGMIsGroupManger").equals("1")) return Reply.fail("只有群主可以解散群组");
        call.store.groups.remove(group);
        return Reply.ok();
    }

    static Reply updateGroup(Call call) {
        JsonObject group = group(call);
        if (group == null) return Reply.fail("群组不存在");
        AccountHandlers.copy(call, group, "ACGName", "ACGGroupDescription", "ACGImage");
        com.tencent.imsdk.TIMGroupManager.getInstance().setGroupNameFromServer(s(group, "ACG_HXGroupID"), s(group, "ACGName"));
        return Reply.ok();
    }

    static Reply updateGroupUser(Call call) {
        JsonObject group = group(call);
        if (group == null) return Reply.fail("群组不存在");
        JsonObject member = Store.find(Store.rows(Store.array(group, "Members")), "ACGMAutoID", call.str("ACGMAutoID"));
        JsonObject user = call.store.userByIm(call.str("TargetHXName"));
        if (member == null && user != null) member = member(group, Store.userId(user));
        if (member == null) return Reply.fail("该用户不在群组中");
        member.addProperty("NameCard", call.str("NameCard"));
        return Reply.ok();
    }
}
