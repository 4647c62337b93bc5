package com.hyphenate.menchuangmaster.chat;

/**
 * What the chat screens show of a peer: name (remark or nickname), the server's user id, the user type
 * ("0" enterprise user, "1" worker) and the avatar.
 */
public class ChatInfo {
    private final String identify;
    private String name;
    private String userId = "";
    private String type = "";
    private String avatar = "";

    public ChatInfo(String identify) {
        this.identify = identify;
        this.name = identify;
    }

    public String getIdentify() {
        return identify;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
