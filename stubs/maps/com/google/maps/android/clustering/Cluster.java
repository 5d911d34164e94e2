// Stand-in for android-maps-utils clustering (its map needs Google Play services on a device): groups items and hands them to the renderer.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

/** A group of items close together on screen. */
public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
