package com.pelbetor.pelbetor.Module.Report.Model;

/**
 * A car picked for a report, shown by its device name.
 */
public class ChoosenCarReport {
    private String devname;

    public ChoosenCarReport(String devname) {
        this.devname = devname;
    }

    public String getDevname() {
        return devname;
    }
}
