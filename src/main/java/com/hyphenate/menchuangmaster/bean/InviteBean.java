/*
 * Holds one invitation between a factory and a worker: factory name, phone, address, logo and ID;
 * worker ID, name, phone and avatar; plus relation ID and status, invite type, remark, creation
 * time and a messaging account. Every getter maps null to an empty string and every setter stores
 * its argument unchanged. Several field names match Contact's (InviteType, RelateID, RelateStatus,
 * TSFactoryID, CreateTime), but here those getters never return null, while Contact's return the
 * raw value.
 */
package com.hyphenate.menchuangmaster.bean;

public class InviteBean {
    private String address;
    private String CreateTime;
    private String factoryName;
    private String factoryPhone;
    private String InviteType;
    private String logo;
    private String RelateID;
    private String RelateStatus;
    private String remark;
    private String TSFactoryID;
    /**
     * tencentAccount is held as an opaque string; no format or validation is applied here.
     */
    private String tencentAccount;
    private String userAvatar;
    private String workPhone;
    private String WorkUserID;
    private String workUserName;

    public String getAddress() {
        return address == null ? "" : address;
    }

    public String getCreateTime() {
        return CreateTime == null ? "" : CreateTime;
    }

    public String getFactoryName() {
        return factoryName == null ? "" : factoryName;
    }

    public String getFactoryPhone() {
        return factoryPhone == null ? "" : factoryPhone;
    }

    public String getInviteType() {
        return InviteType == null ? "" : InviteType;
    }

    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public String getRelateID() {
        return RelateID == null ? "" : RelateID;
    }

    /**
     * RelateStatus and InviteType are free strings with no allowed-value check, so an empty result
     * can mean either an unset field or an empty value that was set.
     */
    public String getRelateStatus() {
        return RelateStatus == null ? "" : RelateStatus;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public String getTSFactoryID() {
        return TSFactoryID == null ? "" : TSFactoryID;
    }

    public String getTencentAccount() {
        return tencentAccount == null ? "" : tencentAccount;
    }

    public String getUserAvatar() {
        return userAvatar == null ? "" : userAvatar;
    }

    public String getWorkPhone() {
        return workPhone == null ? "" : workPhone;
    }

    /**
     * WorkUserID and workUserName differ in casing but are separate fields with their own accessor
     * pairs; the getters and setters, not the casing, are what callers rely on.
     */
    public String getWorkUserID() {
        return WorkUserID == null ? "" : WorkUserID;
    }

    public String getWorkUserName() {
        return workUserName == null ? "" : workUserName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public void setFactoryPhone(String factoryPhone) {
        this.factoryPhone = factoryPhone;
    }

    public void setInviteType(String inviteType) {
        InviteType = inviteType;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setRelateID(String relateID) {
        RelateID = relateID;
    }

    public void setRelateStatus(String relateStatus) {
        RelateStatus = relateStatus;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTSFactoryID(String TSFactoryID) {
        this.TSFactoryID = TSFactoryID;
    }

    public void setTencentAccount(String tencentAccount) {
        this.tencentAccount = tencentAccount;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public void setWorkUserID(String workUserID) {
        WorkUserID = workUserID;
    }

    public void setWorkUserName(String workUserName) {
        this.workUserName = workUserName;
    }
}
