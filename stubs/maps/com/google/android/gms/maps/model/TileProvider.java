// Stand-in for the Google Maps Android SDK (needs Google Play services on a device): keeps what the app gives it.
package com.google.android.gms.maps.model;

/** Source of the tiles of a tile overlay. */
public interface TileProvider {
}
