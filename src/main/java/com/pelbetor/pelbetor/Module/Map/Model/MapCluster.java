/*
 * Holds one map item for the maps clustering library: its position, a ready-made marker bitmap,
 * device details such as name, direction, status, speed and location, and the related Car.
 * CustomClusterRenderer draws each unclustered item flat, using getBitmapMarker as its icon, so
 * that bitmap has to be set before the item is rendered.
 */
package com.pelbetor.pelbetor.Module.Map.Model;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.pelbetor.pelbetor.Module.Carlist.Model.Car;

public class MapCluster implements ClusterItem {
    private LatLng mPosition;

    private Bitmap mBitmapMarker;

    private String mDevname;
    private String mDevid;
    private Float mDirection;
    private String mStatus;
    private String mIcon;
    private String mSpeed;
    private String mLocation;
    private String mSnippet;

    private Car mCar;

    public MapCluster(){}

    public MapCluster(LatLng position, String devname, Float direction, String status, String icon, String speed, String location, String snippet, Bitmap bitmapMarker, Car car) {
        this.mPosition = position;
        this.mDevname = devname;
        this.mDirection = direction;
        this.mStatus = status;
        this.mIcon = icon;
        this.mSpeed = speed;
        this.mLocation = location;
        this.mSnippet = snippet;
        this.mBitmapMarker = bitmapMarker;
        this.mCar = car;
    }

    /**
     * Builds an item with only a position and a bitmap, leaving every device field and the Car
     * null, so getTitle, toString and the other getters return null for it.
     */
    public MapCluster(LatLng position, Bitmap bitmapMarker) {
        this.mPosition = position;
        this.mBitmapMarker = bitmapMarker;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mDevname;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    /**
     * Every item reports the same z-index of 0, so this value never orders overlapping markers.
     */
    @Override
    public Float getZIndex() {
        return 0.0f;
    }

    public Float getDirection() {
        return mDirection;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getSpeed() {
        return mSpeed;
    }

    public String getLocation() {
        return mLocation;
    }



    public Bitmap getBitmapMarker() {
        return mBitmapMarker;
    }

    public Car getCar() {
        return mCar;
    }

    @Override
    public String toString() {
        return getTitle();
    }

}
