/*
 * Holds one measurement list: a name, a list picture, a saved picture, a list of LCBInfo entries
 * and a list of PointRemark details.
 */
package com.hyphenate.menchuangmaster.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MeasureBean implements Serializable {

    ArrayList<LCBInfo> LCBInfo;
    String LCBListName;
    String LCBListPic;
    String LCBSavePic;
    ArrayList<PointRemark> ListDetail;

    /**
     * When the field is null, a new empty ArrayList is returned on each call and not stored, so
     * items added to that result are lost; call setLCBInfo first to get a list that keeps
     * additions.
     */
    public ArrayList<LCBInfo> getLCBInfo() {
        return LCBInfo == null ? new ArrayList<>() : LCBInfo;
    }

    public String getLCBListName() {
        return LCBListName == null ? "" : LCBListName;
    }

    public String getLCBListPic() {
        return LCBListPic == null ? "" : LCBListPic;
    }

    public String getLCBSavePic() {
        return LCBSavePic == null ? "" : LCBSavePic;
    }

    /**
     * Same rule as getLCBInfo: a null field yields a fresh empty list each call, and additions to
     * it are not kept.
     */
    public ArrayList<PointRemark> getListDetail() {
        return ListDetail == null ? new ArrayList<>() : ListDetail;
    }

    public void setLCBInfo(ArrayList<LCBInfo> LCBInfo) {
        this.LCBInfo = LCBInfo;
    }

    public void setLCBListName(String LCBListName) {
        this.LCBListName = LCBListName;
    }

    public void setLCBListPic(String LCBListPic) {
        this.LCBListPic = LCBListPic;
    }

    public void setLCBSavePic(String LCBSavePic) {
        this.LCBSavePic = LCBSavePic;
    }

    public void setListDetail(ArrayList<PointRemark> listDetail) {
        ListDetail = listDetail;
    }
}
