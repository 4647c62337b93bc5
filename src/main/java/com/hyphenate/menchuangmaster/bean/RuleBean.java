/*
 * Holds one work order record. It covers customer contact and address details, order and work
 * order identifiers and status, times, types, a measure count, the factory and the worker, plus
 * three string lists named againLCB, firstLCB and installData. String getters return "" for null,
 * and the three list getters return a fresh empty ArrayList when their field is null. Setters
 * store their argument unchanged, so the substitution happens only on read.
 */
package com.hyphenate.menchuangmaster.bean;

import java.util.ArrayList;
import java.util.List;

public class RuleBean {

    private String CreateTime;
    private String CustomerAddress;
    private String CustomerArea;
    private String CustomerCity;
    private String CustomerName;
    private String CustomerProvince;
    private String CustomerTel;
    private String GoodsAddress;
    /**
     * The measure count is text. "" stands for an unset value and must be handled before parsing
     * as a number.
     */
    private String MeasureCount;
    private String OrderHeaderID;
    private String Remark;
    private String TSFactoryID;
    private String WorkMeasureType;
    private String WorkOrderHeaderID;
    private String WorkOrderHeaderStatus;
    private String WorkOrderType;
    private String WorkTime;
    private String WorkUserID;
    private String WorkUserName;
    private List<String> againLCB;
    private List<String> firstLCB;
    private List<String> installData;

    public List<String> getAgainLCB() {
        // When the field is null, this builds a new empty list on each call and does not keep it.
        // Adding to the returned list leaves the bean unchanged, and the next call again yields an
        // empty list, so call setAgainLCB first if callers will add items. When a list is stored,
        // the same reference comes back and edits to it do change the bean.
        return againLCB == null ? new ArrayList<String>() : againLCB;
    }

    public String getCreateTime() {
        // Every String getter here shares this rule: a null field reads as "", so a missing value
        // and an empty one cannot be told apart through the getter.
        return CreateTime == null ? "" : CreateTime;
    }

    public String getCustomerAddress() {
        return CustomerAddress == null ? "" : CustomerAddress;
    }

    public String getCustomerArea() {
        return CustomerArea == null ? "" : CustomerArea;
    }

    public String getCustomerCity() {
        return CustomerCity == null ? "" : CustomerCity;
    }

    public String getCustomerName() {
        return CustomerName == null ? "" : CustomerName;
    }

    public String getCustomerProvince() {
        return CustomerProvince == null ? "" : CustomerProvince;
    }

    public String getCustomerTel() {
        return CustomerTel == null ? "" : CustomerTel;
    }

    public List<String> getFirstLCB() {
        // Same null rule as getAgainLCB: a null field yields a throwaway empty list, and a stored
        // list is returned by reference.
        return firstLCB == null ? new ArrayList<String>() : firstLCB;
    }

    public String getGoodsAddress() {
        return GoodsAddress == null ? "" : GoodsAddress;
    }

    public List<String> getInstallData() {
        // Same null rule again. For example, calling getInstallData().add("x") on a bean that was
        // never given a list leaves getInstallData().size() at 0.
        return installData == null ? new ArrayList<String>() : installData;
    }

    public String getMeasureCount() {
        return MeasureCount == null ? "" : MeasureCount;
    }

    public String getOrderHeaderID() {
        return OrderHeaderID == null ? "" : OrderHeaderID;
    }

    public String getRemark() {
        return Remark == null ? "" : Remark;
    }

    public String getTSFactoryID() {
        return TSFactoryID == null ? "" : TSFactoryID;
    }

    public String getWorkMeasureType() {
        return WorkMeasureType == null ? "" : WorkMeasureType;
    }

    public String getWorkOrderHeaderID() {
        return WorkOrderHeaderID == null ? "" : WorkOrderHeaderID;
    }

    public String getWorkOrderHeaderStatus() {
        return WorkOrderHeaderStatus == null ? "" : WorkOrderHeaderStatus;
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

    public void setAgainLCB(List<String> againLCB) {
        // Stores the caller's list itself, not a copy, so later edits by the caller show through
        // getAgainLCB.
        this.againLCB = againLCB;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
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

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public void setCustomerProvince(String CustomerProvince) {
        this.CustomerProvince = CustomerProvince;
    }

    public void setCustomerTel(String CustomerTel) {
        this.CustomerTel = CustomerTel;
    }

    public void setFirstLCB(List<String> firstLCB) {
        this.firstLCB = firstLCB;
    }

    public void setGoodsAddress(String GoodsAddress) {
        this.GoodsAddress = GoodsAddress;
    }

    public void setInstallData(List<String> installData) {
        this.installData = installData;
    }

    public void setMeasureCount(String MeasureCount) {
        this.MeasureCount = MeasureCount;
    }

    public void setOrderHeaderID(String OrderHeaderID) {
        this.OrderHeaderID = OrderHeaderID;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setTSFactoryID(String TSFactoryID) {
        this.TSFactoryID = TSFactoryID;
    }

    public void setWorkMeasureType(String WorkMeasureType) {
        this.WorkMeasureType = WorkMeasureType;
    }

    public void setWorkOrderHeaderID(String WorkOrderHeaderID) {
        this.WorkOrderHeaderID = WorkOrderHeaderID;
    }

    public void setWorkOrderHeaderStatus(String WorkOrderHeaderStatus) {
        this.WorkOrderHeaderStatus = WorkOrderHeaderStatus;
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
}
