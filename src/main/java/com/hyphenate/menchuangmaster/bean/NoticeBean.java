/*
 * Holds one work-order notice: order header code and ID, work order header ID, type and status,
 * measure type, a picture, and an end time given both as text and as ticks. All values are
 * strings; getters return an empty string for null, and setters store input as given.
 */
package com.hyphenate.menchuangmaster.bean;

public class NoticeBean {
    private String EndTime;
    private String EndTimeTicks;
    private String OrderHeaderCode;
    /**
     * Order header and work order header each have their own ID field, set separately; nothing
     * here links OrderHeaderID to WorkOrderHeaderID.
     */
    private String OrderHeaderID;
    private String ShowPic;
    private String WorkMeasureType;
    private String WorkOrderHeaderID;
    private String WorkOrderHeaderStatus;
    private String WorkOrderType;

    public String getEndTime() {
        return EndTime == null ? "" : EndTime;
    }

    /**
     * The ticks value is a string, not a number, so date math needs the caller to parse it; an
     * unset value reads as empty, and for example Long.parseLong("") throws NumberFormatException,
     * so that case must be handled.
     */
    public String getEndTimeTicks() {
        return EndTimeTicks == null ? "" : EndTimeTicks;
    }

    public String getOrderHeaderCode() {
        return OrderHeaderCode == null ? "" : OrderHeaderCode;
    }

    public String getOrderHeaderID() {
        return OrderHeaderID == null ? "" : OrderHeaderID;
    }

    public String getShowPic() {
        return ShowPic == null ? "" : ShowPic;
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

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setEndTimeTicks(String endTimeTicks) {
        EndTimeTicks = endTimeTicks;
    }

    public void setOrderHeaderCode(String orderHeaderCode) {
        OrderHeaderCode = orderHeaderCode;
    }

    public void setOrderHeaderID(String orderHeaderID) {
        OrderHeaderID = orderHeaderID;
    }

    public void setShowPic(String showPic) {
        ShowPic = showPic;
    }

    public void setWorkMeasureType(String workMeasureType) {
        WorkMeasureType = workMeasureType;
    }

    public void setWorkOrderHeaderID(String workOrderHeaderID) {
        WorkOrderHeaderID = workOrderHeaderID;
    }

    public void setWorkOrderHeaderStatus(String workOrderHeaderStatus) {
        WorkOrderHeaderStatus = workOrderHeaderStatus;
    }

    public void setWorkOrderType(String workOrderType) {
        WorkOrderType = workOrderType;
    }
}
