/*
 * Carries the same device details as MapCluster but keeps an IconGenerator instead of a finished
 * bitmap, so the icon is left to whoever reads getIconGenerator. As a ClusterItem, the clustering
 * library reads its position, its title (the device name), its snippet and its z-index.
 */
package com.pelbetor.pelbetor.Module.Map.Model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.ui.IconGenerator;

public class MapClusterIconGenerator implements ClusterItem {
    private LatLng mPosition;
    private String mDevname;
    private String mSnippet;
    private Float mDirection;
    private String mStatus;
    private String mSpeed;
    private String mLocation;

    private IconGenerator mIconGenerator;

    /**
     * Leaves every field null, including the position that the clustering library reads.
     */
    public MapClusterIconGenerator(){}

    public MapClusterIconGenerator(LatLng position, String devname, Float direction, String status, IconGenerator iconGenerator, String speed, String location, String snippet) {
        this.mPosition = position;
        this.mDevname = devname;
        this.mDirection = direction;
        this.mStatus = status;
        this.mIconGenerator = iconGenerator;
        this.mSpeed = speed;
        this.mLocation = location;
        this.mSnippet = snippet;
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
     * Fixed at 0, as in MapCluster.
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

    public IconGenerator getIconGenerator() {
        return mIconGenerator;
    }

    public String getSpeed() {
        return mSpeed;
    }

    public String getLocation() {
        return mLocation;
    }
}
