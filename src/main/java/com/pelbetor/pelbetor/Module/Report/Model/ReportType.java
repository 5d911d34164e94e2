/*
 * Mutable holder for one report entry: its name, URL, index, a resource id, a color and a platform
 * type, all set through the constructor. Every field except the platform type also has a setter.
 * The URL accessors are spelled getReportURL and setReportURL, even though the field is reportUrl.
 */
package com.pelbetor.pelbetor.Module.Report.Model;

public class ReportType {
    private String reportName;
    private String reportUrl;
    private int reportIndex;
    private int resId;
    private int color;
    /**
     * Has no setter, so it keeps the value given to the constructor for the object's whole life.
     */
    private String platFormType;

    public ReportType(String reportName, String reportUrl, int reportIndex, int resId, int color, String platFormType) {
        this.reportName = reportName;
        this.reportUrl = reportUrl;
        this.reportIndex = reportIndex;
        this.resId = resId;
        this.color = color;
        this.platFormType = platFormType;
    }

    public String getReportName() {
        return reportName;
    }

    public String getPlatFormType() {
        return platFormType;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getReportURL() {
        return reportUrl;
    }

    public void setReportURL(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public int getReportIndex() {
        return reportIndex;
    }

    public void setReportIndex(int reportIndex) {
        this.reportIndex = reportIndex;
    }
}
