package com.hyphenate.menchuangmaster.bean;

import java.io.Serializable;

/**
 * One named measured value of a measuring picture (name and value). Kept in MeasureBean, which
 * travels through intents and is sent with Gson in the DataList of a measure save.
 */
public class LCBInfo implements Serializable {

    private String Name;
    private String Value;

    public String getName() {
        return Name == null ? "" : Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value == null ? "" : Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
