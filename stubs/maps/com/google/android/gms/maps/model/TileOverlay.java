// Stand-in for the Google Maps Android SDK (needs Google Play services on a device): keeps what the app gives it.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final Runnable onRemove;
    private final TileProvider tileProvider;

    public TileOverlay(TileOverlayOptions options, Runnable onRemove) {
        this.onRemove = onRemove;
        tileProvider = options.getTileProvider();
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    /** No tiles are cached by the stand-in, so there is nothing to drop. */
    public void clearTileCache() {
    }

    public void remove() {
        onRemove.run();
    }
}
