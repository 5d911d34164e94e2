/*
 * Holds one vehicle's display data as text, with getters and setters that never hand back null. A
 * null input becomes empty text, 0.0 or the default position held in latLng_hanoi. Latitude and
 * longitude are stored as text but kept only when Double.parseDouble accepts them. The class is
 * Serializable, and its two LatLng fields are transient, so writeObject and readObject carry them
 * as four doubles in a fixed order.
 */
package com.pelbetor.pelbetor.Module.Carlist.Model;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Car implements Serializable {

    /**
     * Fallback values used by every getter and setter; they are instance fields, so each object
     * holds and serializes its own copy.
     */
    public final String string_default_value = "";
    public final Double double_value_default = 0.0;
    public final String string_number_default_value = "0";



    /**
     * Default position used when no coordinate is set; writeObject also writes these two numbers
     * out itself.
     */
    private double hanoi_latitude = 21.0227387;
    private double hanoi_longitude = 105.8194541;
    /**
     * Transient because LatLng is not Serializable; readObject rebuilds it from the stream.
     */
    private transient LatLng latLng_hanoi = new LatLng(hanoi_latitude, hanoi_longitude);

    private String icon = string_default_value;
    private String devname = string_default_value;
    private String status = string_default_value;
    private String speed = string_default_value;
    private String address = string_default_value;
    /**
     * LatLng is not Serializable, so this is written and read back as two doubles, like
     * latLng_hanoi.
     */
    private transient LatLng coordinate = latLng_hanoi;
    private String devid = string_default_value;
    private String drivername = string_default_value;
    private String updateTime = string_default_value;
    /**
     * Direction starts at "0", while most other text fields start empty.
     */
    private String direction = string_number_default_value;
    private String fuel = string_default_value;
    private String temp = string_default_value;
    private String picture = string_default_value;
    private String username = string_default_value;
    private String token = string_default_value;
    /**
     * Kept as text and only replaced with parseable numbers through setLatitude and setLongitude,
     * so both start as "0.0".
     */
    private String latitude = String.valueOf(double_value_default);
    private String longitude = String.valueOf(double_value_default);
    /**
     * Stays 0.0 unless a fuel sensor entry sets it.
     */
    private Double maxValue = double_value_default;
    /**
     * Marks which response format filled the object: it starts as "old", and the list fragment
     * sets "new" when a sensors key is present.
     */
    private String api = "old";


    /**
     * The other fields keep their defaults. These four are assigned directly, so a null argument
     * is stored as null, though the getters still return empty text for it.
     */
    public Car(String devname, String status, String speed, String address) {
        this.devname = devname;
        this.address = address;
        this.status = status;
        this.speed = speed;
    }

    public Car(){

    }

    // The transient default position and coordinate are restored from the serialized coordinates
    private void writeObject(ObjectOutputStream oos) throws IOException {
        // defaultWriteObject writes the non-transient fields first; the four doubles follow and
        // must be read back in this same order.
        oos.defaultWriteObject();
        oos.writeDouble(hanoi_latitude);
        oos.writeDouble(hanoi_longitude);
        // Going through getCoordinate writes a null coordinate as the default position.
        oos.writeDouble(getCoordinate().latitude);
        oos.writeDouble(getCoordinate().longitude);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // Java evaluates arguments left to right, so the first double read becomes the latitude
        // and the second the longitude, matching writeObject.
        latLng_hanoi = new LatLng(ois.readDouble(), ois.readDouble());
        coordinate = new LatLng(ois.readDouble(), ois.readDouble());
    }

    /**
     * Gives 0.0 in place of null; the setter does the same, so callers need no null check.
     */
    public Double getMaxValue() {
        if (this.maxValue != null)
            return this.maxValue;
        return double_value_default;
    }

    public void setMaxValue(Double maxValue) {
        if (maxValue != null)
            this.maxValue = maxValue;
        else
            this.maxValue = double_value_default;

    }

    /**
     * A null api falls back to empty text, not to the "old" the field starts with.
     */
    public String getApi() {
        if (this.api != null)
            return this.api;
        return string_default_value;
    }

    public void setApi(String api) {
        if (api != null)
            this.api = api;
        else
            this.api = string_default_value;

    }

    public String getTemp() {
        if (this.temp != null)
            return this.temp;
        return string_default_value;
    }

    public void setTemp(String temp) {
        if (temp != null)
            this.temp = temp;
        else
            this.temp = string_default_value;
    }



    public String getIcon() {
        if (this.icon != null)
            return this.icon;
        return string_default_value;
    }

    public void setIcon(String icon) {
        if (icon != null)
            this.icon = icon;
        else
            this.icon = string_default_value;
    }

    public String getDevname() {
        if (this.devname != null)
            return this.devname;
        return string_default_value;
    }

    public void setDevname(String devname) {
        if (devname != null)
            this.devname = devname;
        else
            this.devname = string_default_value;
    }

    public String getStatus() {
        if (this.status != null)
            return this.status;
        return string_default_value;
    }

    public void setStatus(String status) {
        if (status != null)
            this.status = status;
        else
            this.status = string_default_value;
    }

    public String getSpeed() {
        if (this.speed != null)
            return this.speed;
        return string_default_value;
    }

    public void setSpeed(String speed) {
        if (speed != null)
            this.speed = speed;
        else
            this.speed = string_default_value;
    }

    public String getAddress() {
        if (this.address != null)
            return this.address;
        return string_default_value;
    }

    /**
     * A null address becomes empty text, which is also what a car shows when the list fragment
     * cannot work out an address.
     */
    public void setAddress(String address) {
        if (address != null)
            this.address = address;
        else
            this.address = string_default_value;
    }

    /**
     * A null coordinate reads as the default position, so callers get a LatLng to place on a map.
     */
    public LatLng getCoordinate() {
        if (this.coordinate != null)
            return this.coordinate;
        return latLng_hanoi;
    }

    public void setCoordinate(LatLng coordinate) {
        if (coordinate != null)
            this.coordinate = coordinate;
        else
            this.coordinate = latLng_hanoi;
    }

    public String getDevid() {
        if (this.devid != null)
            return this.devid;
        return string_default_value;
    }

    public void setDevid(String devid) {
        if (devid != null)
            this.devid = devid;
        else
            this.devid = string_default_value;
    }

    public String getDrivername() {
        if (this.drivername != null)
            return this.drivername;
        return string_default_value;
    }

    public void setDrivername(String drivername) {
        if (drivername != null)
            this.drivername = drivername;
        else
            this.drivername = string_default_value;
    }

    public String getUpdateTime() {
        if (this.updateTime != null)
            return this.updateTime;
        return string_default_value;
    }

    public void setUpdateTime(String updateTime) {
        if (updateTime != null)
            this.updateTime = updateTime;
        else
            this.updateTime = string_default_value;
    }

    public String getDirection() {
        if (this.direction != null)
            return direction;
        return string_default_value;
    }

    public void setDirection(String direction) {
        if (direction != null)
            this.direction = direction;
        else
            this.direction = string_default_value;
    }

    public String getFuel() {
        if (this.fuel != null)
            return this.fuel;
        return string_default_value;
    }

    public void setFuel(String fuel) {
        if (fuel != null)
            this.fuel = fuel;
        else
            this.fuel = string_default_value;
    }

    public String getPicture() {
        if (this.picture != null)
            return this.picture;
        return string_default_value;
    }

    public void setPicture(String picture) {
        if (picture != null)
            this.picture = picture;
        else
            this.picture = string_default_value;
    }

    public String getUsername() {
        if (this.username != null)
            return this.username;
        return string_default_value;
    }

    public void setUsername(String username) {
        if (username != null)
            this.username = username;
        else
            this.username = string_default_value;
    }

    public String getToken() {
        if (this.token != null)
            return this.token;
        return string_default_value;
    }

    public void setToken(String token) {
        if (token != null)
            this.token = token;
        else
            this.token = string_default_value;
    }

    /**
     * The stored text is checked again on each read, and unparseable or null text gives "0.0".
     * Double.parseDouble also accepts forms such as "NaN", "1e2" or " 12.5 ", which are returned
     * as they are.
     */
    public String getLongitude() {
        boolean isParseSuccess;
        try {
            Double.parseDouble(this.longitude);
            isParseSuccess = true;
        } catch (NumberFormatException | NullPointerException exception) {
            isParseSuccess = false;
        }
        if (this.longitude != null && isParseSuccess)
            return longitude;
        else
            return String.valueOf(double_value_default);
    }

    /**
     * A null argument makes parseDouble throw NullPointerException, which is caught like a bad
     * number. So setLongitude(null) and setLongitude("abc") both store "0.0", while "105.8" is
     * stored unchanged.
     */
    public void setLongitude(String longitude) {
        boolean isParseSuccess;
        try {
            Double.parseDouble(longitude);
            isParseSuccess = true;
        } catch (NumberFormatException | NullPointerException exception) {
            isParseSuccess = false;
        }
        if (longitude != null&& isParseSuccess)
            this.longitude = longitude;
        else
            this.longitude = String.valueOf(double_value_default);
    }

    public String getLatitude() {
        boolean isParseSuccess;
        try {
            Double.parseDouble(this.latitude);
            isParseSuccess = true;
        } catch (NumberFormatException | NullPointerException exception) {
            isParseSuccess = false;
        }
        if (this.latitude != null && isParseSuccess)
            return latitude;
        else
            return String.valueOf(double_value_default);
    }

    /**
     * Same rule as setLongitude: only text that Double.parseDouble accepts is kept, otherwise
     * "0.0" is stored.
     */
    public void setLatitude(String latitude) {
        boolean isParseSuccess;
        try {
            Double.parseDouble(latitude);
            isParseSuccess = true;
        } catch (NumberFormatException | NullPointerException exception) {
            isParseSuccess = false;
        }
        if (latitude != null&& isParseSuccess)
            this.latitude = latitude;
        else
            this.latitude = String.valueOf(double_value_default);
    }


}
