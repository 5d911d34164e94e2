// Stand-in for android-maps-utils clustering (its map needs Google Play services on a device): groups items and hands them to the renderer.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the items and, on cluster(), groups those that lie within MAX_DISTANCE of a group's first
 * item at the camera's zoom (Web-Mercator world of 256 * 2^zoom units), then lets the renderer
 * draw the groups. Camera idle re-groups when the zoom has changed.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener {
    private static final double MAX_DISTANCE = 100;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private ClusterRenderer<T> renderer;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        renderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    public boolean addItems(Collection<T> items) {
        return this.items.addAll(items);
    }

    public boolean removeItem(T item) {
        return items.remove(item);
    }

    public void clearItems() {
        items.clear();
    }

    public void cluster() {
        float zoom = map.getCameraPosition().zoom;
        clusteredZoom = zoom;
        double world = 256.0 * Math.pow(2, zoom);
        List<T> left = new ArrayList<>(items);
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        while (!left.isEmpty()) {
            T first = left.get(0);
            double fx = x(first.getPosition()) * world;
            double fy = y(first.getPosition()) * world;
            Group<T> group = new Group<>();
            for (T item : new ArrayList<>(left)) {
                double dx = x(item.getPosition()) * world - fx;
                double dy = y(item.getPosition()) * world - fy;
                if (Math.sqrt(dx * dx + dy * dy) <= MAX_DISTANCE) {
                    group.items.add(item);
                    left.remove(item);
                }
            }
            clusters.add(group);
        }
        renderer.onClustersChanged(clusters);
    }

    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    /** No cluster or item click listeners are set here, so the map goes on with its default. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    private static double x(LatLng position) {
        return (position.longitude + 180.0) / 360.0;
    }

    private static double y(LatLng position) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(position.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** Items grouped together; its position is the mean of theirs. */
    private static final class Group<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items = new ArrayList<>();

        @Override
        public LatLng getPosition() {
            double lat = 0;
            double lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            return new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
