/*
 * Carries one work order as plain String properties, each with a getter and a setter and no logic
 * tying them together. Every getter returns an empty string instead of null, so screens can show
 * or join values without null checks, while setters store whatever they receive, null included.
 * Counts, statuses and times are all kept as text, so parsing, range checks and comparisons are
 * left to the caller. Only toString reads the fields directly, so it is the one place where an
 * unset value shows up as null.
 */
package com.hyphenate.menchuangmaster.bean;

/**
 * 派工单的实体bean
 */
public class WorkOrderBean {

    private String CustomerProvince;
    /**
     * Same pattern as every getter here: an unset or null field reads as "", so a fresh bean gives
     * "" for the province, never null.
     */
    public String getCustomerProvince() {return CustomerProvince!=null?CustomerProvince:"";}
    /**
     * Setters do no trimming or validation; passing null is allowed, and the getter hides it
     * again.
     */
    public void setCustomerProvince(String customerProvince) {CustomerProvince = customerProvince;}

    private String CustomerCity;
    public String getCustomerCity() {return CustomerCity!=null?CustomerCity:"";}
    public void setCustomerCity(String customerCity) {CustomerCity = customerCity;}

    private String CustomerArea;
    public String getCustomerArea() {return CustomerArea!=null?CustomerArea:"";}
    public void setCustomerArea(String customerArea) {CustomerArea = customerArea;}

    private String CustomerAddress;
    public String getCustomerAddress() {return CustomerAddress!=null?CustomerAddress:"";}
    public void setCustomerAddress(String customerAddress) {CustomerAddress = customerAddress;}

    private String CustomerName;
    public String getCustomerName() {return CustomerName!=null?CustomerName:"";}
    public void setCustomerName(String customerName) {CustomerName = customerName;}

    /**
     * Counts are Strings, and an unset count reads as "" rather than "0". Integer.parseInt on the
     * getter's result then throws NumberFormatException unless the caller checks for empty first.
     */
    private String MeasureCount;
    public String getMeasureCount() {return MeasureCount!=null?MeasureCount:"";}
    public void setMeasureCount(String measureCount) {MeasureCount = measureCount;}

    private String InstallCount;
    public String getInstallCount() {return InstallCount!=null?InstallCount:"";}
    public void setInstallCount(String installCount) {InstallCount = installCount;}

    /**
     * Status values are free text; the bean enforces no fixed set of codes.
     */
    private String MeasureStatus;
    public String getMeasureStatus() {return MeasureStatus!=null?MeasureStatus:"";}
    public void setMeasureStatus(String measureStatus) {MeasureStatus = measureStatus;}

    /**
     * Times are stored exactly as given; no date format is checked or converted here.
     */
    private String CreateTime;
    public String getCreateTime() {return CreateTime!=null?CreateTime:"";}
    public void setCreateTime(String createTime) {CreateTime = createTime;}

    private String OrderFromFactoryName;
    public String getOrderFromFactoryName() {return OrderFromFactoryName!=null?OrderFromFactoryName:"";}
    public void setOrderFromFactoryName(String orderFromFactoryName) {OrderFromFactoryName = orderFromFactoryName;}

    private String WorkMeasureType;
    public String getWorkMeasureType() {return WorkMeasureType!=null?WorkMeasureType:"";}
    public void setWorkMeasureType(String workMeasureType) {WorkMeasureType = workMeasureType;}

    private String WorkTime;
    public String getWorkTime() {return WorkTime!=null?WorkTime:"";}
    public void setWorkTime(String workTime) {WorkTime = workTime;}

    private String WorkUserID;
    public String getWorkUserID() {return WorkUserID!=null?WorkUserID:"";}
    public void setWorkUserID(String workUserID) {WorkUserID = workUserID;}

    private String WorkUserName;
    public String getWorkUserName() {return WorkUserName!=null?WorkUserName:"";}
    public void setWorkUserName(String workUserName) {WorkUserName = workUserName;}

    private String OrderTo;
    public String getOrderTo() {return OrderTo!=null?OrderTo:"";}
    public void setOrderTo(String orderTo) {OrderTo = orderTo;}

    private String TSFactoryID;
    public String getTSFactoryID() {return TSFactoryID!=null?TSFactoryID:"";}
    /**
     * The parameter has the same name as the field, so this. is needed to assign the field rather
     * than the parameter.
     */
    public void setTSFactoryID(String TSFactoryID) {this.TSFactoryID = TSFactoryID;}

    private String CustomerTel;
    public String getCustomerTel() {return CustomerTel!=null?CustomerTel:"";}
    public void setCustomerTel(String customerTel) {CustomerTel = customerTel;}

    private String Remark;
    public String getRemark() {return Remark!=null?Remark:"";}
    public void setRemark(String remark) {Remark = remark;}

    private String GoodsAddress;
    public String getGoodsAddress() {return GoodsAddress!=null?GoodsAddress:"";}
    public void setGoodsAddress(String goodsAddress) {GoodsAddress = goodsAddress;}

    private String SalesTime;
    public String getSalesTime() {return SalesTime!=null?SalesTime:"";}
    public void setSalesTime(String salesTime) {SalesTime = salesTime;}

    private String OrderToFactoryName;
    public String getOrderToFactoryName() {return OrderToFactoryName!=null?OrderToFactoryName:"";}
    public void setOrderToFactoryName(String orderToFactoryName) {OrderToFactoryName = orderToFactoryName;}

    private String OrderHeaderCode;
    public String getOrderHeaderCode() {return OrderHeaderCode!=null?OrderHeaderCode:"";}
    public void setOrderHeaderCode(String orderHeaderCode) {OrderHeaderCode = orderHeaderCode;}

    /**
     * Kept separately from WorkOrderHeaderID; the bean does nothing to keep the two in step.
     */
    private String OrderHeaderID;
    public String getOrderHeaderID() {return OrderHeaderID!=null?OrderHeaderID:"";}
    public void setOrderHeaderID(String orderHeaderID) {OrderHeaderID = orderHeaderID;}

    private String WorkOrderType;
    public String getWorkOrderType() {return WorkOrderType!=null?WorkOrderType:"";}
    public void setWorkOrderType(String workOrderType) {WorkOrderType = workOrderType;}

    private String ReadTime;
    public String getReadTime() {return ReadTime!=null?ReadTime:"";}
    public void setReadTime(String readTime) {ReadTime = readTime;}

    private String DetailCount;
    public String getDetailCount() {return DetailCount!=null?DetailCount:"";}
    public void setDetailCount(String detailCount) {DetailCount = detailCount;}

    /**
     * This id is one of the three values that toString prints.
     */
    private String WorkOrderHeaderID;
    public String getWorkOrderHeaderID() { return WorkOrderHeaderID!=null?WorkOrderHeaderID:"";}
    public void setWorkOrderHeaderID(String workOrderHeaderID) {WorkOrderHeaderID = workOrderHeaderID;}

    /**
     * No relation to InstallCount or MeasureCount is kept; each count is set on its own.
     */
    private String UnInstallCount;
    public String getUnInstallCount() {return UnInstallCount!=null?UnInstallCount:"";}
    public void setUnInstallCount(String unInstallCount) {UnInstallCount = unInstallCount;}

    private String InstallStatus;
    public String getInstallStatus() {return InstallStatus!=null?InstallStatus:"";}
    public void setInstallStatus(String installStatus) {InstallStatus = installStatus;}

    private String WorkOrderHeaderStatus;
    public String getWorkOrderHeaderStatus() {return WorkOrderHeaderStatus!=null?WorkOrderHeaderStatus:"";}
    public void setWorkOrderHeaderStatus(String workOrderHeaderStatus) {
        WorkOrderHeaderStatus = workOrderHeaderStatus;
    }

    @Override
    public String toString() {
        // Fields are concatenated directly with no separators, so unset ones print as null. With
        // only CustomerName set to A, the result is the first label, then null, the second label,
        // then A, the third label, then null.
        return "派单id"+this.WorkOrderHeaderID+"客户名称"+this.CustomerName+"工作人员名称"+this.WorkUserName;
    }
}
