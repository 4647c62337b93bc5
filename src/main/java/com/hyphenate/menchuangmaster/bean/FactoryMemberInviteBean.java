/*
 * Holds one factory member invitation record: member ID, name, account ID, review status, factory
 * name, role ID and phone, all as strings. Each getter returns an empty string in place of null
 * and each setter stores its argument unchanged, so values round-trip except that null reads back
 * as empty.
 */
package com.hyphenate.menchuangmaster.bean;

public class FactoryMemberInviteBean {
    private String AMMemberID;
    private String AMName;
    private String AM_ARAccountID;
    private String ReviewStatus;
    private String TSFactoryName;
    private String TSUserRoleID;
    private String TSUserTel;

    public String getAMMemberID() {
        return AMMemberID == null ? "" : AMMemberID;
    }

    public String getAMName() {
        return AMName == null ? "" : AMName;
    }

    public String getAM_ARAccountID() {
        return AM_ARAccountID == null ? "" : AM_ARAccountID;
    }

    /**
     * Review status is a free string; the class enforces no set of allowed values, so callers do
     * their own comparison.
     */
    public String getReviewStatus() {
        return ReviewStatus == null ? "" : ReviewStatus;
    }

    public String getTSFactoryName() {
        return TSFactoryName == null ? "" : TSFactoryName;
    }

    public String getTSUserRoleID() {
        return TSUserRoleID == null ? "" : TSUserRoleID;
    }

    public String getTSUserTel() {
        return TSUserTel == null ? "" : TSUserTel;
    }

    public void setAMMemberID(String AMMemberID) {
        this.AMMemberID = AMMemberID;
    }

    public void setAMName(String AMName) {
        this.AMName = AMName;
    }

    public void setAM_ARAccountID(String AM_ARAccountID) {
        this.AM_ARAccountID = AM_ARAccountID;
    }

    public void setReviewStatus(String reviewStatus) {
        ReviewStatus = reviewStatus;
    }

    public void setTSFactoryName(String TSFactoryName) {
        this.TSFactoryName = TSFactoryName;
    }

    public void setTSUserRoleID(String TSUserRoleID) {
        this.TSUserRoleID = TSUserRoleID;
    }

    public void setTSUserTel(String TSUserTel) {
        this.TSUserTel = TSUserTel;
    }
}
