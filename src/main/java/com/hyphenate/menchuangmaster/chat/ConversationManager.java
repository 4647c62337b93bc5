package com.hyphenate.menchuangmaster.chat;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.MApplication;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat info of the peers, by IM id. Friends come from the server's friend list, which is loaded when
 * a peer not known yet is asked for; until it answers, a peer's info holds what the chat service knows
 * (remark, nickname, avatar) or just the id. The infos handed out are filled in place.
 */
public class ConversationManager {

    private static ConversationManager instance;
    private final Map<String, ChatInfo> chatInfos = new HashMap<>();
    private boolean loading;

    public static synchronized ConversationManager getInstance() {
        if (instance == null) {
            instance = new ConversationManager();
        }
        return instance;
    }

    /** null only for an empty id. */
    public ChatInfo getChatInfo(String identify) {
        if (TextUtils.isEmpty(identify)) {
            return null;
        }
        ChatInfo info = chatInfos.get(identify);
        if (info == null) {
            info = new ChatInfo(identify);
            TIMUserProfile profile = TIMFriendshipManager.getInstance().getProfile(identify);
            if (!TextUtils.isEmpty(profile.getRemark())) {
                info.setName(profile.getRemark());
            } else if (!TextUtils.isEmpty(profile.getNickName())) {
                info.setName(profile.getNickName());
            }
            info.setAvatar(profile.getFaceUrl());
            chatInfos.put(identify, info);
            loadFriends();
        }
        return info;
    }

    /** Forgets every peer (logout). */
    public void reset() {
        chatInfos.clear();
    }

    private void loadFriends() {
        if (loading || TextUtils.isEmpty(PreferenceStore.getInstance().getUserId())) {
            return;
        }
        loading = true;
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("MyUserID", PreferenceStore.getInstance().getUserId());
        params.put("IsTSUser", PreferenceStore.getInstance().getAppType().equals("0") ? "1" : "0");
        ServerApi.getFriendList(MApplication.getInstance(), params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject response) {
                loading = false;
                JsonArray friends = response.get("data").getAsJsonArray();
                for (int i = 0; i < friends.size(); i++) {
                    JsonObject friend = friends.get(i).getAsJsonObject();
                    String identify = friend.get("FriendTencentAccount").getAsString();
                    ChatInfo info = chatInfos.get(identify);
                    if (info == null) {
                        info = new ChatInfo(identify);
                        chatInfos.put(identify, info);
                    }
                    String note = friend.get("FriendsNote").getAsString();
                    String name = friend.get("FriendTSUserName").getAsString();
                    info.setName(!TextUtils.isEmpty(note) ? note : !TextUtils.isEmpty(name) ? name : friend.get("FriendTSUserTel").getAsString());
                    info.setUserId(friend.get("FriendTSUserID").getAsString());
                    // FriendType "0"/"2" is an enterprise user (seen from either app type), "1"/"3" a worker
                    String friendType = friend.get("FriendType").getAsString();
                    info.setType(friendType.equals("0") || friendType.equals("2") ? "0" : "1");
                    info.setAvatar(friend.get("FriendTSUserAvatar").getAsString());
                }
            }

            @Override
            public void onFailure() {
                loading = false;
            }
        });
    }
}
