/*
 * Holds one summary row: an ID, a name, total visits, total workers and daily visits as strings,
 * plus an int item. The only constructor takes all six values, so an instance cannot be created
 * without them. The class is Serializable.
 */
package com.hyphenate.menchuangmaster.bean;

import java.io.Serializable;

public class VisitSummaryData implements Serializable{

    private String id;
    private String name;
    private String visitTotal;
    private String workerTotal;
    private String visitDaily;
    /**
     * This is the only int field. No code here gives it a meaning beyond storing what the
     * constructor or setItem passes in.
     */
    private int item;

    public VisitSummaryData(String id, String name, String visitTotal, String workerTotal, String visitDaily, int item) {
        this.id = id;
        this.name = name;
        this.visitTotal = visitTotal;
        this.workerTotal = workerTotal;
        this.visitDaily = visitDaily;
        this.item = item;
    }

    public String getId() {
        // Getters return fields as stored with no null substitution, so a null passed to the
        // constructor stays null when read back.
        return id;
    }

    public int getItem() {
        return item;
    }

    public String getName() {
        return name;
    }

    public String getVisitDaily() {
        return visitDaily;
    }

    public String getVisitTotal() {
        return visitTotal;
    }

    public String getWorkerTotal() {
        return workerTotal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisitDaily(String visitDaily) {
        this.visitDaily = visitDaily;
    }

    public void setVisitTotal(String visitTotal) {
        this.visitTotal = visitTotal;
    }

    public void setWorkerTotal(String workerTotal) {
        this.workerTotal = workerTotal;
    }
}
