/*
 * Holds one charge entry for an order as strings. It covers identifiers for the charge, order and
 * price detail, who created or charged it and when, several price and outstanding amounts, a
 * remark and a state. Every getter returns "" when its field is null and every setter stores its
 * argument unchanged, so no value is ever read back as null. The class is not Serializable and has
 * no toString, so printing it shows the default class-name-and-hash text from Object.
 */
package com.hyphenate.menchuangmaster.bean;

public class RecipeBean {

    private String ChargeItemID;
    private String ChargedByUserID;
    private String CreateBy;
    private String CreateTime;
    private String InComeDate;
    /**
     * Amounts are text. An unset amount reads as "", which Double.parseDouble rejects with a
     * NumberFormatException, so numeric code must handle the empty value on its own. Nothing in
     * this class relates the amounts to each other, so Price, TotalPrice and the two outstanding
     * values are not kept consistent.
     */
    private String NowOutstandingAmount;
    private String OrderHeaderID;
    private String OrderPriceDetailID;
    private String OutstandingAmount;
    private String Price;
    private String PriceType;
    private String Remark;
    private String State;
    private String TotalPrice;

    public String getChargeItemID() {
        return ChargeItemID == null ? "" :ChargeItemID;
    }

    public String getChargedByUserID() {
        return ChargedByUserID == null ? "" :ChargedByUserID;
    }

    public String getCreateBy() {
        return CreateBy == null ? "" :CreateBy;
    }

    public String getCreateTime() {
        return CreateTime == null ? "" :CreateTime;
    }

    public String getInComeDate() {
        return InComeDate == null ? "" :InComeDate;
    }

    public String getNowOutstandingAmount() {
        return NowOutstandingAmount == null ? "" :NowOutstandingAmount;
    }

    public String getOrderHeaderID() {
        return OrderHeaderID == null ? "" :OrderHeaderID;
    }

    public String getOrderPriceDetailID() {
        return OrderPriceDetailID == null ? "" :OrderPriceDetailID;
    }

    public String getOutstandingAmount() {
        return OutstandingAmount == null ? "" :OutstandingAmount;
    }

    public String getPrice() {
        return Price == null ? "" :Price;
    }

    public String getPriceType() {
        return PriceType == null ? "" :PriceType;
    }

    public String getRemark() {
        return Remark == null ? "" :Remark;
    }

    public String getState() {
        return State == null ? "" :State;
    }

    public String getTotalPrice() {
        return TotalPrice == null ? "" :TotalPrice;
    }

    public void setChargeItemID(String ChargeItemID) {
        this.ChargeItemID = ChargeItemID;
    }

    public void setChargedByUserID(String ChargedByUserID) {
        this.ChargedByUserID = ChargedByUserID;
    }

    public void setCreateBy(String CreateBy) {
        this.CreateBy = CreateBy;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setInComeDate(String InComeDate) {
        this.InComeDate = InComeDate;
    }

    public void setNowOutstandingAmount(String NowOutstandingAmount) {
        this.NowOutstandingAmount = NowOutstandingAmount;
    }

    public void setOrderHeaderID(String OrderHeaderID) {
        this.OrderHeaderID = OrderHeaderID;
    }

    public void setOrderPriceDetailID(String OrderPriceDetailID) {
        this.OrderPriceDetailID = OrderPriceDetailID;
    }

    public void setOutstandingAmount(String OutstandingAmount) {
        this.OutstandingAmount = OutstandingAmount;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public void setPriceType(String PriceType) {
        this.PriceType = PriceType;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setState(String State) {
        this.State = State;
    }

    public void setTotalPrice(String TotalPrice) {
        this.TotalPrice = TotalPrice;
    }
}
