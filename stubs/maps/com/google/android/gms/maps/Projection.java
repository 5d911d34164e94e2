// Stand-in for the Google Maps Android SDK (needs Google Play services on a device): keeps what the app gives it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * What the camera shows on a viewport of the given size. The world is a Web-Mercator square of
 * 256 * 2^zoom dp; x and y below are fractions of it (0..1, y growing southwards).
 */
public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera, float widthDp, float heightDp) {
        double world = worldSize(camera.zoom);
        double cx = x(camera.target.longitude) * world;
        double cy = y(camera.target.latitude) * world;
        double north = lat((cy - heightDp / 2) / world);
        double south = lat((cy + heightDp / 2) / world);
        double west = -180.0;
        double east = Math.nextDown(180.0);
        if (widthDp < world) {
            west = lng((cx - widthDp / 2) / world);
            east = lng((cx + widthDp / 2) / world);
        }
        visibleRegion = new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }

    static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double lng(double x) {
        return x * 360.0 - 180.0;
    }

    static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh((0.5 - y) * 2 * Math.PI)));
    }
}
