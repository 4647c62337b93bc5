/*
 * Carries one ERP push record: creation time, web link, push and external push IDs, remark,
 * status, factory name, type and a search-data string. Every getter maps a null field to an empty
 * string, while setters store whatever they are given, including null.
 */
package com.hyphenate.menchuangmaster.bean;

public class ERPDataBean {
    private String CreateTime;
    private String ErpOrderWebUrl;
    private String ExtPushMessageID;
    private String PushMessageID;
    private String Remark;
    private String Status;
    private String factoryname;
    private String type;
    private String searchdata;

    public String getCreateTime() {
        return CreateTime == null ? "" : CreateTime;
    }

    public String getErpOrderWebUrl() {
        return ErpOrderWebUrl == null ? "" : ErpOrderWebUrl;
    }

    public String getExtPushMessageID() {
        return ExtPushMessageID == null ? "" : ExtPushMessageID;
    }

    public String getFactoryname() {
        return factoryname == null ? "" : factoryname;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getPushMessageID() {
        return PushMessageID == null ? "" : PushMessageID;
    }

    public String getRemark() {
        return Remark == null ? "" : Remark;
    }

    public String getStatus() {
        return Status == null ? "" : Status;
    }

    /**
     * searchdata is kept as one raw string; this class does no parsing of it into the nested
     * SearchData type.
     */
    public String getSearchdata() {
        return searchdata == null ? "" : searchdata;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setErpOrderWebUrl(String erpOrderWebUrl) {
        ErpOrderWebUrl = erpOrderWebUrl;
    }

    public void setExtPushMessageID(String extPushMessageID) {
        ExtPushMessageID = extPushMessageID;
    }

    public void setFactoryname(String factoryname) {
        this.factoryname = factoryname;
    }

    public void setPushMessageID(String pushMessageID) {
        PushMessageID = pushMessageID;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setSearchdata(String searchdata) {
        this.searchdata = searchdata;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A non-static inner class whose four fields mirror some outer fields; it has no accessors,
     * and because it is not static any instance needs an enclosing ERPDataBean.
     */
    class SearchData {
        private String PushMessageID;
        private String States;
        private String ExtPushMessageID;
        private String Remark;
    }
}
