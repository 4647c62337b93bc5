package com.hyphenate.menchuangmaster.bean;

/**
 * One installation picture with its caption. Sent with Gson as an item of InstallData; the work
 * order detail reads the picture back under the key "pic".
 */
public class WorkBean {

    private String pic;
    private String text;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
