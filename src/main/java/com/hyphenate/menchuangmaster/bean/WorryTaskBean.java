/*
 * Holds the four text fields shown in the JSON sample below. Each has a getter that turns null
 * into "" and a plain setter.
 */
package com.hyphenate.menchuangmaster.bean;

import java.io.Serializable;

/**
 * Implements Serializable so instances can go through Java object serialization; every field is a
 * String, which is serializable too.
 */
public class WorryTaskBean implements Serializable {
    //{    "ClockID":"报警编号",    "ClockContent":"报警内容",    "ClockTel":"报警手机号", "ClockTime":"报警时间"}

    private String ClockContent;
    public String getClockContent() {return ClockContent!=null?ClockContent:"";}
    public void setClockContent(String clockContent) {ClockContent = clockContent;}

    private String ClockID;
    public String getClockID() {return ClockID!=null?ClockID:"";}
    public void setClockID(String clockID) {ClockID = clockID;}

    private String ClockTel;
    public String getClockTel() {return ClockTel!=null?ClockTel:"";}
    public void setClockTel(String clockTel) {ClockTel = clockTel;}

    private String ClockTime;
    public String getClockTime() {return ClockTime!=null?ClockTime:"";}
    public void setClockTime(String clockTime) {ClockTime = clockTime;}

}
