/*
 * Describes one contact: an IM username fixed at construction, display names, relation and factory
 * fields, plus a selection flag and initial letter kept for list display. Display naming runs
 * through a chain: getEaseName prefers the remark, and getNick falls back to the username, so a
 * contact built from only a username still shows a name. Some getters replace null with an empty
 * string while others return the raw field, so callers must check which kind they use.
 */
package com.hyphenate.menchuangmaster.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class Contact implements Serializable {
    private String username;
    private String nick;
    private String remarks;
    private String FriendType;
    private String IsTSUser;
    private String InviteType;
    private String RelateStatus;
    private String RelateID;
    private String avatar;
    private String UserID;
    private String Phone;
    private String CreateTime;
    private String TSFactoryID;
    private String TSFactoryAccountName;
    private String isFriend;
    private String ACGMAutoID;
    private String ACGMIsGroupManger;
    private String mark;


    /**
     * 下面是成员属性
     */
    private boolean isSelected; // 用于标识是否选中
    protected String initialLetter;//姓名首字母

    /**
     * Only the username is set here, and no setter exists for it; every other field stays null
     * until its setter runs, so on a fresh object getNick returns the username and getRemarks
     * returns an empty string.
     */
    public Contact(String username) {
        this.username = username;
    }

    /**
     * Falls back to the username only when nick is null; an empty nick is returned as it is.
     */
    public String getNick() {
        return nick == null ? getUsername() : nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getRemarks() {
        return remarks == null ? "" : remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Uses the remark when it is non-empty, otherwise the nick chain: remarks "Boss" with nick
     * "Li" gives "Boss"; remarks null, nick null and username "u1" gives "u1".
     */
    public String getEaseName() {
        return TextUtils.isEmpty(getRemarks()) ? getNick() : getRemarks();
    }

    public String getUsername() {
        return username;
    }

    public String getFriendType() {
        return FriendType == null ? "" : FriendType;
    }

    public String getIsTSUser() {
        return IsTSUser == null ? "" : IsTSUser;
    }

    /**
     * Unlike getFriendType or getUserID, this getter and the relation, phone, avatar, time and
     * factory getters below it return null when the field is unset.
     */
    public String getInviteType() {
        return InviteType;
    }

    public String getRelateStatus() {
        return RelateStatus;
    }

    public String getRelateID() {
        return RelateID;
    }

    public String getUserID() {
        return UserID == null ? "" : UserID;
    }

    public String getPhone() {
        return Phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getTSFactoryID() {
        return TSFactoryID;
    }

    public String getTSFactoryAccountName() {
        return TSFactoryAccountName;
    }

    public String getIsFriend() {
        return isFriend == null ? "" : isFriend;
    }

    public String getACGMAutoID() {
        return ACGMAutoID == null ? "" : ACGMAutoID;
    }

    public String getACGMIsGroupManger() {
        return ACGMIsGroupManger;
    }

    /**
     * Selection state and the initial letter are list-side values; nothing here computes the
     * letter, so it stays null until setInitialLetter is called.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    public void setIsTSUser(String isTSUser) {
        this.IsTSUser = isTSUser;
    }

    public void setInviteType(String inviteType) {
        InviteType = inviteType;
    }

    public void setRelateStatus(String relateStatus) {
        RelateStatus = relateStatus;
    }

    public void setRelateID(String relateID) {
        RelateID = relateID;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTSFactoryID(String TSFactoryID) {
        this.TSFactoryID = TSFactoryID;
    }

    public void setTSFactoryAccountName(String TSFactoryAccountName) {
        this.TSFactoryAccountName = TSFactoryAccountName;
    }

    public void setFriendType(String friendType) {
        FriendType = friendType;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public void setACGMAutoID(String ACGMAutoID) {
        this.ACGMAutoID = ACGMAutoID;
    }

    public void setACGMIsGroupManger(String ACGMIsGroupManger) {
        this.ACGMIsGroupManger = ACGMIsGroupManger;
    }

    @Override
    public String toString() {
        // Builds a debug line from getEaseName, the username, getUserID and the initial letter;
        // the letter part prints "null" if it was never set.
        return "名字--" + getEaseName() + "/IM--" + getUsername() + "/userID--" + getUserID() + "/字母" + getInitialLetter();
    }
}
