package com.hyphenate.menchuangmaster.chat;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.MApplication;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The names of the user's groups, by IM group id, from the server's group list (loaded when a group not
 * known yet is asked for), else from the chat service. A group neither knows is called "群聊" meanwhile.
 */
public class ChatManager {

    private static final String DEFAULT_GROUP_NAME = "群聊";
    private static ChatManager instance;
    private final Map<String, String> groupNames = new HashMap<>();
    /** Groups already asked for: each unknown one causes one load of the list. */
    private final Set<String> asked = new HashSet<>();
    private boolean loading;

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public String getGroupName(String groupId) {
        String name = groupNames.get(groupId);
        if (name == null) {
            // a group the loaded list does not hold (one made since): the chat service has its name at once
            TIMGroupDetailInfo group = TIMGroupManager.getInstance().queryGroupInfo(groupId);
            if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                return group.getGroupName();
            }
            if (asked.add(groupId)) {
                loadGroups();
            }
            return DEFAULT_GROUP_NAME;
        }
        return name;
    }

    /** After a rename. */
    public void setGroupName(String groupId, String name) {
        groupNames.put(groupId, name);
    }

    /** Forgets every group (logout). */
    public void reset() {
        groupNames.clear();
        asked.clear();
    }

    private void loadGroups() {
        if (loading || TextUtils.isEmpty(PreferenceStore.getInstance().getUserId())) {
            return;
        }
        loading = true;
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("CurrentUserID", PreferenceStore.getInstance().getUserId());
        ServerApi.getUserGroupList(MApplication.getInstance(), params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                loading = false;
                JsonArray groups = result.get("data").getAsJsonArray();
                for (int i = 0; i < groups.size(); i++) {
                    JsonObject group = groups.get(i).getAsJsonObject();
                    groupNames.put(group.get("ACG_HXGroupID").getAsString(), group.get("ACGName").getAsString());
                }
            }
        });
    }
}
