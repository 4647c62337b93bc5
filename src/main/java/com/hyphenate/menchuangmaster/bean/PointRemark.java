/*
 * Holds one remark entry as four strings: start and end positions, LCBName and LCBRemark. Three
 * getters turn null into "", but getLCBName returns its field as stored, so it can be null.
 */
package com.hyphenate.menchuangmaster.bean;

import java.io.Serializable;

public class PointRemark implements Serializable{

    /**
     * The fields have package access, so code in this package can read them directly and bypass
     * the getters' null handling.
     */
    String EndPosition;
    String LCBName;
    String LCBRemark;
    String StartPosition;

    public String getEndPosition() {
        return EndPosition == null ? "" : EndPosition;
    }

    public String getLCBName() {
        return LCBName;
    }

    public String getLCBRemark() {
        return LCBRemark == null ? "" : LCBRemark;
    }

    public String getStartPosition() {
        return StartPosition == null ? "" : StartPosition;
    }

    public void setEndPosition(String EndPosition) {
        this.EndPosition = EndPosition;
    }

    public void setLCBName(String LCBName) {
        this.LCBName = LCBName;
    }

    public void setLCBRemark(String LCBRemark) {
        this.LCBRemark = LCBRemark;
    }

    public void setStartPosition(String StartPosition) {
        this.StartPosition = StartPosition;
    }


}
