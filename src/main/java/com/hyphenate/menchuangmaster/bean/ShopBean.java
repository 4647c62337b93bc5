/*
 * Holds one shop entry as strings: contact and address details, logo, status and invite type,
 * factory identifiers and the linked worker. Every getter returns "" for a null field and every
 * setter stores its argument as given. The class is not Serializable and has no toString.
 */
package com.hyphenate.menchuangmaster.bean;

public class ShopBean {

    /**
     * Four fields (address, logo, phone and status) are lowercase, while their setters take
     * capitalized parameters such as Address. The setters assign through this., so the lowercase
     * field is the one written and read.
     */
    private String address;
    private String CreateTime;
    private String InviteType;
    private String logo;
    private String phone;
    private String RelateID;
    private String status;
    private String TSFactoryAccountName;
    private String TSFactoryID;
    private String WorkUserID;
    private String WorkUserName;

    public String getAddress() {
        // A null address reads as "", so an unset address and a blank one look the same to
        // callers.
        return address == null ? "" : address;
    }

    public String getCreateTime() {
        return CreateTime == null ? "" : CreateTime;
    }

    public String getInviteType() {
        return InviteType == null ? "" : InviteType;
    }

    public String getLogo() {
        // The logo value is returned as plain text; nothing here checks or loads it.
        return logo == null ? "" : logo;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public String getRelateID() {
        return RelateID == null ? "" : RelateID;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public String getTSFactoryAccountName() {
        return TSFactoryAccountName == null ? "" : TSFactoryAccountName;
    }

    public String getTSFactoryID() {
        return TSFactoryID == null ? "" : TSFactoryID;
    }

    public String getWorkUserID() {
        return WorkUserID == null ? "" : WorkUserID;
    }

    public String getWorkUserName() {
        return WorkUserName == null ? "" : WorkUserName;
    }

    public void setAddress(String Address) {
        this.address = Address;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setInviteType(String InviteType) {
        this.InviteType = InviteType;
    }

    public void setLogo(String Logo) {
        this.logo = Logo;
    }

    public void setPhone(String Phone) {
        this.phone = Phone;
    }

    public void setRelateID(String RelateID) {
        this.RelateID = RelateID;
    }

    public void setStatus(String Status) {
        this.status = Status;
    }

    public void setTSFactoryAccountName(String TSFactoryAccountName) {
        this.TSFactoryAccountName = TSFactoryAccountName;
    }

    public void setTSFactoryID(String TSFactoryID) {
        this.TSFactoryID = TSFactoryID;
    }

    public void setWorkUserID(String WorkUserID) {
        this.WorkUserID = WorkUserID;
    }

    public void setWorkUserName(String WorkUserName) {
        this.WorkUserName = WorkUserName;
    }
}
