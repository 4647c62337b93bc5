/*
 * Holds one group list entry as five strings: group ID, name, set-top flag, picture and member
 * count. The only constructor takes all five values.
 */
package com.hyphenate.menchuangmaster.bean;

public class UserGroupsListBean {
    private String groupid;
    private String groupname;
    private String issettop;
    private String picurl;
    private String MemberCount;

    public UserGroupsListBean(String groupid, String groupname, String issettop, String picurl, String memberCount) {
        this.groupid = groupid;
        this.groupname = groupname;
        this.issettop = issettop;
        this.picurl = picurl;
        // The field and parameter names differ only in case, so this plain assignment writes the
        // field without needing this.
        MemberCount = memberCount;
    }

    public String getGroupid() {
        // Unlike most sibling beans, the getters here return fields as stored, so a value passed
        // in as null comes back as null.
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getIssettop() {
        return issettop;
    }

    public String getMemberCount() {
        return MemberCount;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setIssettop(String issettop) {
        this.issettop = issettop;
    }

    public void setMemberCount(String memberCount) {
        MemberCount = memberCount;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    @Override
    public String toString() {
        // Prints every field in quotes, for example UserGroupsListBean{groupid='7', groupname='A',
        // issettop='0', picurl='p', MemberCount='3'}. A null field prints as null inside the
        // quotes.
        return "UserGroupsListBean{" +
                "groupid='" + groupid + '\'' +
                ", groupname='" + groupname + '\'' +
                ", issettop='" + issettop + '\'' +
                ", picurl='" + picurl + '\'' +
                ", MemberCount='" + MemberCount + '\'' +
                '}';
    }
}
