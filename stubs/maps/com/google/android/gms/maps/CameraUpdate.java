// Stand-in for the Google Maps Android SDK (needs Google Play services on a device): keeps what the app gives it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera change made by CameraUpdateFactory; the map applies it to its camera. */
public final class CameraUpdate {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final CameraPosition position;
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this update, on a viewport of widthDp x heightDp (padding is in px). */
    CameraPosition apply(CameraPosition current, float widthDp, float heightDp, float density) {
        if (position != null) {
            return new CameraPosition(position.target, clamp(position.zoom), position.tilt, position.bearing);
        }
        if (bounds != null) {
            float w = Math.max(1f, widthDp - 2 * padding / density);
            float h = Math.max(1f, heightDp - 2 * padding / density);
            double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
            if (spanLng < 0) {
                spanLng += 360;
            }
            double spanX = spanLng / 360.0;
            double spanY = Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude);
            double scale = Math.min(w / (256.0 * spanX), h / (256.0 * spanY));
            float fitZoom = (float) (Math.log(scale) / Math.log(2));
            return new CameraPosition(bounds.getCenter(), clamp(fitZoom), 0f, 0f);
        }
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = zoom != null ? clamp(zoom) : current.zoom;
        return new CameraPosition(newTarget, newZoom, current.tilt, current.bearing);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
