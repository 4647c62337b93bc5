/*
 * Holds one order record as strings: customer contact and address details, order identifiers and
 * times, detail, measure and install counts and statuses, and the factory and worker it is
 * assigned to, plus two string lists. Every String getter turns a null field into "", so callers
 * can concatenate or compare without null checks. The two list getters hand back the stored list,
 * which stays null until it is set. Setters store whatever they get, null included, so the ""
 * substitution happens only on read.
 */
package com.hyphenate.menchuangmaster.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable{

    /**
     * The address is split over four fields (this one plus area, city and province). Nothing here
     * joins them, so a full-address display has to combine the getters itself.
     */
    private String CustomerAddress;
    private String CustomerArea;
    private String CustomerCity;
    private String CustomerProvince;
    private String CustomerTel;
    /**
     * This count, like InstallCount, MeasureCount and UnInstallCount, is kept as text. Numeric use
     * needs parsing, and an unset count reads as "", which Integer.parseInt rejects with a
     * NumberFormatException.
     */
    private String DetailCount;
    private String HeaderRemark;
    private String InstallCount;
    private String InstallStatus;
    private String MeasureCount;
    private String MeasureStatus;
    private String OrderCustomerName;
    private String OrderHeaderCode;
    private String OrderHeaderID;
    private String OrderTime;
    private String OrderTo;
    private String OrderToFactoryName;
    private String SalesTime;
    private String UnInstallCount;
    private String WorkOrderType;
    private String WorkTime;
    private String WorkUserID;
    private String WorkUserName;
    /**
     * These two lists get no null guard in their getters, unlike every String field in this class.
     */
    private List<String> UnEndInstall;
    private List<String> UnEndMeasure;

    public String getCustomerAddress() {
        // Every String getter here follows this rule: a field that was never set, or was set to
        // null, reads as "". A stored null and a stored empty string therefore look the same to
        // callers.
        return CustomerAddress == null ? "" : CustomerAddress;
    }

    public String getCustomerArea() {
        return CustomerArea == null ? "" : CustomerArea;
    }

    public String getCustomerCity() {
        return CustomerCity == null ? "" : CustomerCity;
    }

    public String getCustomerProvince() {
        return CustomerProvince == null ? "" : CustomerProvince;
    }

    public String getCustomerTel() {
        return CustomerTel == null ? "" : CustomerTel;
    }

    public String getDetailCount() {
        return DetailCount == null ? "" : DetailCount;
    }

    public String getHeaderRemark() {
        return HeaderRemark == null ? "" : HeaderRemark;
    }

    public String getInstallCount() {
        return InstallCount == null ? "" : InstallCount;
    }

    public String getInstallStatus() {
        return InstallStatus == null ? "" : InstallStatus;
    }

    public String getMeasureCount() {
        return MeasureCount == null ? "" : MeasureCount;
    }

    public String getMeasureStatus() {
        return MeasureStatus == null ? "" : MeasureStatus;
    }

    public String getOrderCustomerName() {
        return OrderCustomerName == null ? "" : OrderCustomerName;
    }

    public String getOrderHeaderCode() {
        return OrderHeaderCode == null ? "" : OrderHeaderCode;
    }

    public String getOrderHeaderID() {
        return OrderHeaderID == null ? "" : OrderHeaderID;
    }

    public String getOrderTime() {
        return OrderTime == null ? "" : OrderTime;
    }

    public String getOrderTo() {
        return OrderTo == null ? "" : OrderTo;
    }

    public String getOrderToFactoryName() {
        return OrderToFactoryName == null ? "" : OrderToFactoryName;
    }

    public String getSalesTime() {
        return SalesTime == null ? "" : SalesTime;
    }

    /**
     * Returns the stored reference itself. It is null until setUnEndInstall is called with a list,
     * and changes made through the returned list show up in this bean.
     */
    public List<String> getUnEndInstall() {
        return UnEndInstall;
    }

    public List<String> getUnEndMeasure() {
        return UnEndMeasure;
    }

    public String getUnInstallCount() {
        return UnInstallCount == null ? "" : UnInstallCount;
    }

    public String getWorkOrderType() {
        return WorkOrderType == null ? "" : WorkOrderType;
    }

    public String getWorkTime() {
        return WorkTime == null ? "" : WorkTime;
    }

    public String getWorkUserID() {
        return WorkUserID == null ? "" : WorkUserID;
    }

    public String getWorkUserName() {
        return WorkUserName == null ? "" : WorkUserName;
    }

    public void setCustomerAddress(String CustomerAddress) {
        this.CustomerAddress = CustomerAddress;
    }

    public void setCustomerArea(String CustomerArea) {
        this.CustomerArea = CustomerArea;
    }

    public void setCustomerCity(String CustomerCity) {
        this.CustomerCity = CustomerCity;
    }

    public void setCustomerProvince(String CustomerProvince) {
        this.CustomerProvince = CustomerProvince;
    }

    public void setCustomerTel(String CustomerTel) {
        this.CustomerTel = CustomerTel;
    }

    public void setDetailCount(String DetailCount) {
        this.DetailCount = DetailCount;
    }

    public void setHeaderRemark(String HeaderRemark) {
        this.HeaderRemark = HeaderRemark;
    }

    public void setInstallCount(String InstallCount) {
        this.InstallCount = InstallCount;
    }

    public void setInstallStatus(String InstallStatus) {
        this.InstallStatus = InstallStatus;
    }

    public void setMeasureCount(String MeasureCount) {
        this.MeasureCount = MeasureCount;
    }

    public void setMeasureStatus(String MeasureStatus) {
        this.MeasureStatus = MeasureStatus;
    }

    public void setOrderCustomerName(String OrderCustomerName) {
        this.OrderCustomerName = OrderCustomerName;
    }

    public void setOrderHeaderCode(String OrderHeaderCode) {
        this.OrderHeaderCode = OrderHeaderCode;
    }

    public void setOrderHeaderID(String OrderHeaderID) {
        this.OrderHeaderID = OrderHeaderID;
    }

    public void setOrderTime(String OrderTime) {
        this.OrderTime = OrderTime;
    }

    public void setOrderTo(String OrderTo) {
        this.OrderTo = OrderTo;
    }

    public void setOrderToFactoryName(String OrderToFactoryName) {
        this.OrderToFactoryName = OrderToFactoryName;
    }

    public void setSalesTime(String SalesTime) {
        this.SalesTime = SalesTime;
    }

    public void setUnEndInstall(List<String> UnEndInstall) {
        this.UnEndInstall = UnEndInstall;
    }

    public void setUnEndMeasure(List<String> UnEndMeasure) {
        this.UnEndMeasure = UnEndMeasure;
    }

    public void setUnInstallCount(String UnInstallCount) {
        this.UnInstallCount = UnInstallCount;
    }

    public void setWorkOrderType(String WorkOrderType) {
        this.WorkOrderType = WorkOrderType;
    }

    public void setWorkTime(String WorkTime) {
        this.WorkTime = WorkTime;
    }

    public void setWorkUserID(String WorkUserID) {
        this.WorkUserID = WorkUserID;
    }

    public void setWorkUserName(String WorkUserName) {
        this.WorkUserName = WorkUserName;
    }

    @Override
    public String toString() {
        // Concatenates the raw fields, not the getters, so the null-to-empty rule does not apply
        // here. With code "A1", factory "F", a null measure status and install status "2", the
        // result is "A1F丈量状态null安装状态2". The two Chinese literals label the measure and install
        // status values, and nothing separates the code from the factory name.
        return  OrderHeaderCode + OrderToFactoryName + "丈量状态" + MeasureStatus + "安装状态" + InstallStatus;
    }
}
