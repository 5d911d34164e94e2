/*
 * Plain holder of one car for the report screen: a device id, a display name, a fuel flag held as
 * an int and a camera flag held as text, each set and read through its own getter and setter.
 */
package com.pelbetor.pelbetor.Module.ReportTime.Model;

/**
 * A car offered in the report screen's car list.
 */
public class CarReport {
    private String devid;
    private String devname;
    private int hasFuel;
    private String hasCamera;

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public int getHasFuel() {
        return hasFuel;
    }

    public void setHasFuel(int hasFuel) {
        this.hasFuel = hasFuel;
    }

    public String getHasCamera() {
        return hasCamera;
    }

    public void setHasCamera(String hasCamera) {
        this.hasCamera = hasCamera;
    }
}
