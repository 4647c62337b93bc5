/*
 * Holds the identity of a logged-in user: factory ID and account type, role ID, messaging ID,
 * name, user ID and member ID. It is Serializable so it can be passed or stored as one object, and
 * each getter returns an empty string instead of null, so a partly filled login still yields
 * usable strings.
 */
package com.hyphenate.menchuangmaster.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {

    private String TSFactoryID;
    private String TSFactoryAccountType;
    private String TSUserRoleID;
    private String HXID;
    private String AMName;
    private String TSUserID;
    private String MemberID;

    public String getAMName() {
        return AMName == null ? "" : AMName;
    }

    /**
     * Returns an empty string when unset, so a check for a missing ID must test for emptiness
     * rather than for null.
     */
    public String getHXID() {
        return HXID == null ? "" : HXID;
    }

    public String getMemberID() {
        return MemberID == null ? "" : MemberID;
    }

    public String getTSFactoryAccountType() {
        return TSFactoryAccountType == null ? "" : TSFactoryAccountType;
    }

    public String getTSFactoryID() {
        return TSFactoryID == null ? "" : TSFactoryID;
    }

    public String getTSUserID() {
        return TSUserID == null ? "" : TSUserID;
    }

    public String getTSUserRoleID() {
        return TSUserRoleID == null ? "" : TSUserRoleID;
    }

    public void setAMName(String AMName) {
        this.AMName = AMName;
    }

    public void setHXID(String HXID) {
        this.HXID = HXID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public void setTSFactoryAccountType(String TSFactoryAccountType) {
        this.TSFactoryAccountType = TSFactoryAccountType;
    }

    public void setTSFactoryID(String TSFactoryID) {
        this.TSFactoryID = TSFactoryID;
    }

    public void setTSUserID(String TSUserID) {
        this.TSUserID = TSUserID;
    }

    public void setTSUserRoleID(String TSUserRoleID) {
        this.TSUserRoleID = TSUserRoleID;
    }
}
