// Stand-in for android-maps-utils clustering (its map needs Google Play services on a device): puts the groups on the map as markers.
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Replaces the markers of the previous grouping: a group that shouldRenderAsCluster gets one
 * marker (onBeforeClusterRendered), any other group one marker per item carrying the item's
 * position, title, snippet and z-index (onBeforeClusterItemRendered).
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
    private static final int[] BUCKETS = {10, 20, 50, 100, 200, 500, 1000};

    private final Context context;
    private final GoogleMap map;
    private final List<Marker> markers = new ArrayList<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.context = context;
        this.map = map;
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, markerOptions);
                if (markerOptions.getTitle() == null) {
                    markerOptions.title(getClusterText(getBucket(cluster)));
                }
                markers.add(map.addMarker(markerOptions));
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(item.getPosition())
                            .title(item.getTitle())
                            .snippet(item.getSnippet());
                    if (item.getZIndex() != null) {
                        markerOptions.zIndex(item.getZIndex());
                    }
                    onBeforeClusterItemRendered(item, markerOptions);
                    markers.add(map.addMarker(markerOptions));
                }
            }
        }
    }

    /** A group of more than three items is drawn as one marker. */
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > 3;
    }

    /** Hook before an item's marker is added; the options already hold the item's values. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Draws the group's text on a background of getColor. */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        int bucket = getBucket(cluster);
        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setBackground(new ColorDrawable(getColor(bucket)));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(getClusterText(bucket))));
    }

    /** The size below 10, else the largest of 10, 20, 50, 100, 200, 500, 1000 not above it. */
    protected int getBucket(Cluster<T> cluster) {
        int size = cluster.getSize();
        int bucket = size;
        for (int step : BUCKETS) {
            if (size >= step) {
                bucket = step;
            }
        }
        return bucket;
    }

    /** The bucket, with "+" once it is a rounded step. */
    protected String getClusterText(int bucket) {
        return bucket < BUCKETS[0] ? String.valueOf(bucket) : bucket + "+";
    }

    /** Blue for small groups, turning to red as they reach 300 items. */
    public int getColor(int clusterSize) {
        float share = Math.min(clusterSize, 300) / 300f;
        return Color.HSVToColor(new float[]{220f * (1f - share), 0.8f, 0.7f});
    }
}
