/*
 * Stores one friend request: the applying friend's IDs, name, phone, avatar, type and note, plus
 * the request's own ID, description and adopt flag. It implements Serializable, so the record can
 * be passed along as a serialized object, and all its fields are strings, which are serializable
 * themselves. Getters substitute an empty string for null.
 */
package com.hyphenate.menchuangmaster.bean;

import java.io.Serializable;

public class FriendInvite  implements Serializable{

    private String ACCLKAutoID;
    private String ACCLK_ApplyDdescription;
    private String ACCLK_IsAdopt;
    /**
     * Field name and accessor names differ: this field is reached only through getFriendIMID and
     * setFriendIMID, and no accessor carries the FriendHXID name.
     */
    private String FriendHXID;
    private String FriendTSUserAvatar;
    private String FriendTSUserID;
    private String FriendTSUserName;
    private String FriendTSUserTel;
    private String FriendType;
    private String FriendsNote;

    public String getACCLKAutoID() {
        return ACCLKAutoID == null ? "" : ACCLKAutoID;
    }

    public String getACCLK_ApplyDdescription() {
        return ACCLK_ApplyDdescription == null ? "" : ACCLK_ApplyDdescription;
    }

    /**
     * The adopt flag is a string, not a boolean; an unset flag reads as an empty string, which
     * callers must tell apart from an explicit value.
     */
    public String getACCLK_IsAdopt() {
        return ACCLK_IsAdopt == null ? "" : ACCLK_IsAdopt;
    }

    public String getFriendIMID() {
        return FriendHXID == null ? "" : FriendHXID;
    }

    public String getFriendTSUserAvatar() {
        return FriendTSUserAvatar == null ? "" : FriendTSUserAvatar;
    }

    public String getFriendTSUserID() {
        return FriendTSUserID == null ? "" : FriendTSUserID;
    }

    public String getFriendTSUserName() {
        return FriendTSUserName == null ? "" : FriendTSUserName;
    }

    public String getFriendTSUserTel() {
        return FriendTSUserTel == null ? "" : FriendTSUserTel;
    }

    public String getFriendType() {
        return FriendType == null ? "" : FriendType;
    }

    public String getFriendsNote() {
        return FriendsNote == null ? "" : FriendsNote;
    }

    public void setACCLKAutoID(String ACCLKAutoID) {
        this.ACCLKAutoID = ACCLKAutoID;
    }

    public void setACCLK_ApplyDdescription(String ACCLK_ApplyDdescription) {
        this.ACCLK_ApplyDdescription = ACCLK_ApplyDdescription;
    }

    public void setACCLK_IsAdopt(String ACCLK_IsAdopt) {
        this.ACCLK_IsAdopt = ACCLK_IsAdopt;
    }

    public void setFriendIMID(String friendIMID) {
        this.FriendHXID = friendIMID;
    }

    public void setFriendTSUserAvatar(String FriendTSUserAvatar) {
        this.FriendTSUserAvatar = FriendTSUserAvatar;
    }

    public void setFriendTSUserID(String FriendTSUserID) {
        this.FriendTSUserID = FriendTSUserID;
    }

    public void setFriendTSUserName(String FriendTSUserName) {
        this.FriendTSUserName = FriendTSUserName;
    }

    public void setFriendTSUserTel(String friendTSUserTel) {
        FriendTSUserTel = friendTSUserTel;
    }

    public void setFriendType(String FriendType) {
        this.FriendType = FriendType;
    }

    public void setFriendsNote(String FriendsNote) {
        this.FriendsNote = FriendsNote;
    }
}
