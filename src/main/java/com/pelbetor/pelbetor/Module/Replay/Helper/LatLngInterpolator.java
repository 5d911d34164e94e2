package com.pelbetor.pelbetor.Module.Replay.Helper;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives the position a given fraction of the way from a to b.
 */
public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Along the great circle through a and b, so the marker follows the shortest way on the globe.
     */
    static class Spherical implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat1 = Math.toRadians(a.latitude);
            double lng1 = Math.toRadians(a.longitude);
            double lat2 = Math.toRadians(b.latitude);
            double lng2 = Math.toRadians(b.longitude);

            // Central angle between the two points (haversine form, exact for small angles).
            double sinHalfLat = Math.sin((lat2 - lat1) / 2);
            double sinHalfLng = Math.sin((lng2 - lng1) / 2);
            double h = sinHalfLat * sinHalfLat + Math.cos(lat1) * Math.cos(lat2) * sinHalfLng * sinHalfLng;
            double angle = 2 * Math.asin(Math.min(1, Math.sqrt(h)));
            double sinAngle = Math.sin(angle);
            if (sinAngle < 1E-9) {
                // Same or nearly the same point: a straight blend is exact enough.
                return new LatLng(a.latitude + (b.latitude - a.latitude) * fraction,
                        a.longitude + (b.longitude - a.longitude) * fraction);
            }

            // Blend the two unit vectors on the sphere and turn the result back into degrees.
            double wa = Math.sin((1 - fraction) * angle) / sinAngle;
            double wb = Math.sin(fraction * angle) / sinAngle;
            double x = wa * Math.cos(lat1) * Math.cos(lng1) + wb * Math.cos(lat2) * Math.cos(lng2);
            double y = wa * Math.cos(lat1) * Math.sin(lng1) + wb * Math.cos(lat2) * Math.sin(lng2);
            double z = wa * Math.sin(lat1) + wb * Math.sin(lat2);
            double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
            double lng = Math.atan2(y, x);
            return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
        }
    }
}
