/*
 * Holds one advert's description, image, link and start and end times as plain strings, each
 * filled through a setter. Every getter turns a null field into an empty string, so callers can
 * compare or display values without null checks.
 */
package com.hyphenate.menchuangmaster.bean;

public class AdvertBean {
    private String AdvertDescribe;
    private String AdvertEndTime;
    private String AdvertHref;
    private String AdvertImg;
    private String AdvertStartTime;

    public String getAdvertDescribe() {
        return AdvertDescribe == null ? "" : AdvertDescribe;
    }

    public String getAdvertEndTime() {
        return AdvertEndTime == null ? "" : AdvertEndTime;
    }

    public String getAdvertHref() {
        return AdvertHref == null ? "" : AdvertHref;
    }

    public String getAdvertImg() {
        return AdvertImg == null ? "" : AdvertImg;
    }

    public String getAdvertStartTime() {
        return AdvertStartTime == null ? "" : AdvertStartTime;
    }

    /**
     * A setter given null keeps null in the field; only the read side substitutes the empty
     * string, so an unset value and a cleared value read back the same.
     */
    public void setAdvertDescribe(String advertDescribe) {
        AdvertDescribe = advertDescribe;
    }

    public void setAdvertEndTime(String advertEndTime) {
        AdvertEndTime = advertEndTime;
    }

    public void setAdvertHref(String advertHref) {
        AdvertHref = advertHref;
    }

    public void setAdvertImg(String advertImg) {
        AdvertImg = advertImg;
    }

    public void setAdvertStartTime(String advertStartTime) {
        AdvertStartTime = advertStartTime;
    }
}
