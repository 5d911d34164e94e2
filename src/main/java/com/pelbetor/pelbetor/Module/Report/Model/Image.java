package com.pelbetor.pelbetor.Module.Report.Model;

import java.io.Serializable;

/**
 * One photo of the photo report, in three sizes, with its date, address and hour group.
 * Serializable so a list of them can be handed to the slideshow in a Bundle.
 */
public class Image implements Serializable {
    private String address;
    private String small, medium, large;
    private String createDate;
    private String createTime;
    private int timeOrder;
    private String timeRange;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getTimeOrder() {
        return timeOrder;
    }

    public void setTimeOrder(int timeOrder) {
        this.timeOrder = timeOrder;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }
}
