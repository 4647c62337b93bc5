/*
 * Describes one chat group as the current user sees it: group IDs, description, type, image and
 * name, plus per-member settings for manager role, pinning and message reminder. Every getter
 * returns an empty string for a null field.
 */
package com.hyphenate.menchuangmaster.bean;

public class GroupBean {
    /**
     * Two group identifiers are kept, ACGChatGroupID and ACG_HXGroupID; they have separate setters
     * and nothing here keeps them in step.
     */
    private String ACGChatGroupID;
    private String ACGGroupDescription;
    private String ACGGroupType;
    private String ACGImage;
    private String ACGMIsGroupManger;
    private String ACGMIsSetTop;
    private String ACGMMsgIsRemind;
    private String ACGName;
    private String ACG_HXGroupID;

    public String getACGChatGroupID() {
        return ACGChatGroupID == null ? "" : ACGChatGroupID;
    }

    public String getACGGroupDescription() {
        return ACGGroupDescription == null ? "" : ACGGroupDescription;
    }

    public String getACGGroupType() {
        return ACGGroupType == null ? "" : ACGGroupType;
    }

    public String getACGImage() {
        return ACGImage == null ? "" : ACGImage;
    }

    /**
     * The manager, pin and remind flags are strings rather than booleans, so testing them is a
     * string comparison done by the caller; unset values read as empty.
     */
    public String getACGMIsGroupManger() {
        return ACGMIsGroupManger == null ? "" : ACGMIsGroupManger;
    }

    public String getACGMIsSetTop() {
        return ACGMIsSetTop == null ? "" : ACGMIsSetTop;
    }

    public String getACGMMsgIsRemind() {
        return ACGMMsgIsRemind == null ? "" : ACGMMsgIsRemind;
    }

    public String getACGName() {
        return ACGName == null ? "" : ACGName;
    }

    public String getACG_HXGroupID() {
        return ACG_HXGroupID == null ? "" : ACG_HXGroupID;
    }

    public void setACGChatGroupID(String ACGChatGroupID) {
        this.ACGChatGroupID = ACGChatGroupID;
    }

    public void setACGGroupDescription(String ACGGroupDescription) {
        this.ACGGroupDescription = ACGGroupDescription;
    }

    public void setACGGroupType(String ACGGroupType) {
        this.ACGGroupType = ACGGroupType;
    }

    public void setACGImage(String ACGImage) {
        this.ACGImage = ACGImage;
    }

    public void setACGMIsGroupManger(String ACGMIsGroupManger) {
        this.ACGMIsGroupManger = ACGMIsGroupManger;
    }

    public void setACGMIsSetTop(String ACGMIsSetTop) {
        this.ACGMIsSetTop = ACGMIsSetTop;
    }

    public void setACGMMsgIsRemind(String ACGMMsgIsRemind) {
        this.ACGMMsgIsRemind = ACGMMsgIsRemind;
    }

    public void setACGName(String ACGName) {
        this.ACGName = ACGName;
    }

    public void setACG_HXGroupID(String ACG_HXGroupID) {
        this.ACG_HXGroupID = ACG_HXGroupID;
    }
}
