/*
 * Holds one fuel event, with every field kept as text. There is no explicit constructor, so each
 * field stays null until its setter is called. type tells a refuel apart from a fuel removal.
 */
package com.pelbetor.pelbetor.Module.Report.Model;

/**
 * One refuel ("fuelpump") or fuel removal ("fuelrev") event: amount, place, time range and
 * position, all kept as the server's text.
 */
public class FuelChanges {
    private String type;
    private String fuel;
    private String address;
    private String timeStart;
    private String timeEnd;
    /**
     * lat and lng are stored as text, so code that places this event on a map has to parse them
     * into numbers first.
     */
    private String lat;
    private String lng;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
