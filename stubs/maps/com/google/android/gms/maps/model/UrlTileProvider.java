// Stand-in for the Google Maps Android SDK (needs Google Play services on a device): keeps what the app gives it.
package com.google.android.gms.maps.model;

import java.net.URL;

/** A tile provider that names each tile by URL (the stand-in map fetches no tiles). */
public abstract class UrlTileProvider implements TileProvider {
    /** Tiles are width x height pixels; the stand-in map draws no tiles, so the size is not kept. */
    public UrlTileProvider(int width, int height) {
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
