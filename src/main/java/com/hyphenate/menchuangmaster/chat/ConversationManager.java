package com.hyphenate.menchuangmaster.chat;

import android.text.TextUtils;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat info of the peers, by IM id, as the chat service holds it when asked: the user's remark for a
 * friend (else the nickname), the avatar, and the custom fields the backend keeps on each chat account
 * (user type and user id). So a chat opened first shows all of it; the infos handed out are filled in place.
 */
public class ConversationManager {

    private static final String TYPE_FIELD = "Tag_Profile_Custom_Type";
    private static final String USER_ID_FIELD = "Tag_Profile_Custom_UserID";
    private static ConversationManager instance;
    private final Map<String, ChatInfo> chatInfos = new HashMap<>();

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
            chatInfos.put(identify, info);
        }
        TIMUserProfile profile = TIMFriendshipManager.getInstance().getProfile(identify);
        if (profile == null) {
            return info;
        }
        if (!TextUtils.isEmpty(profile.getRemark())) {
            info.setName(profile.getRemark());
        } else if (!TextUtils.isEmpty(profile.getNickName())) {
            info.setName(profile.getNickName());
        }
        info.setAvatar(profile.getFaceUrl());
        info.setType(customField(profile, TYPE_FIELD));
        info.setUserId(customField(profile, USER_ID_FIELD));
        return info;
    }

    /** Forgets every peer (logout). */
    public void reset() {
        chatInfos.clear();
    }

    private static String customField(TIMUserProfile profile, String key) {
        byte[] value = profile.getCustomInfo().get(key);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }
}
