/*
 * Holds one order detail line as strings (color, glass and lock choices, ContentDIYName, detail
 * ID, picture, status and quantity) plus a boolean selection flag. String getters return "" for
 * null. The flag is a primitive that starts false and is changed only through setChoose. The class
 * is Serializable.
 */
package com.hyphenate.menchuangmaster.bean;

import java.io.Serializable;

public class ProductBean implements Serializable{

    private String ColorName;
    private String ContentDIYName;
    private String GlassName;
    private String LockName;
    private String OrderDetailID;
    private String OrderDetailPic;
    private String OrderDetailStatus;
    /**
     * The quantity is text. An unset quantity reads as "", so it must be checked before parsing as
     * a number.
     */
    private String OrderQty;
    /**
     * Nothing else in the class sets this flag and toString ignores it. Only setChoose flips it,
     * so a freshly created bean reports false.
     */
    private boolean isChoose;

    public String getColorName() {
        return ColorName == null ? "" : ColorName;
    }

    public String getContentDIYName() {
        return ContentDIYName == null ? "" : ContentDIYName;
    }

    public String getGlassName() {
        return GlassName == null ? "" : GlassName;
    }

    public String getLockName() {
        return LockName == null ? "" : LockName;
    }

    public String getOrderDetailID() {
        return OrderDetailID == null ? "" : OrderDetailID;
    }

    public String getOrderDetailPic() {
        return OrderDetailPic == null ? "" : OrderDetailPic;
    }

    public String getOrderDetailStatus() {
        return OrderDetailStatus == null ? "" : OrderDetailStatus;
    }

    public String getOrderQty() {
        return OrderQty == null ? "" : OrderQty;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setColorName(String ColorName) {
        this.ColorName = ColorName;
    }

    public void setContentDIYName(String ContentDIYName) {
        this.ContentDIYName = ContentDIYName;
    }

    public void setGlassName(String GlassName) {
        this.GlassName = GlassName;
    }

    public void setLockName(String LockName) {
        this.LockName = LockName;
    }

    public void setOrderDetailID(String OrderDetailID) {
        this.OrderDetailID = OrderDetailID;
    }

    public void setOrderDetailPic(String OrderDetailPic) {
        this.OrderDetailPic = OrderDetailPic;
    }

    public void setOrderDetailStatus(String OrderDetailStatus) {
        this.OrderDetailStatus = OrderDetailStatus;
    }

    public void setOrderQty(String OrderQty) {
        this.OrderQty = OrderQty;
    }

    @Override
    public String toString() {
        // Returns the raw ContentDIYName field rather than its getter. An unset name therefore
        // gives null here instead of "", and string concatenation would show it as "null".
        return  ContentDIYName;
    }
}
