// Stand-in for android-maps-utils clustering (its map needs Google Play services on a device): groups items and hands them to the renderer.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();

    Float getZIndex();
}
