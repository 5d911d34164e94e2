/*
 * A plain holder for one replay step, filled through its setters and read back through its
 * getters. Every field except direction and coordinate holds display text.
 */
package com.pelbetor.pelbetor.Module.Replay;

import com.google.android.gms.maps.model.LatLng;

/**
 * One step of a replay: where the car was, its heading, and the texts shown for that step.
 */
public class ReplayPoint {
    private String time;
    private String speed;
    /**
     * address, fuel and temp start as empty strings, so a point whose setters were never called
     * returns "" for them. time, speed, distance and coordinate return null instead.
     */
    private String address = "";
    private String distance;
    private String fuel = "";
    private String temp = "";
    /**
     * direction is 0 until setDirection is called.
     */
    private float direction;
    private LatLng coordinate;

    public ReplayPoint() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(LatLng coordinate) {
        this.coordinate = coordinate;
    }
}
