/*
 * Feeds Google Maps tiles from a remote image service, one URL per tile.
 */
package com.pelbetor.pelbetor.Model;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class VBDUrlTileProvider extends UrlTileProvider {

    public VBDUrlTileProvider(int width, int height) {
        super(width, height);
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        URL url = null;
        try {
            // Zoom 12, x 3250, y 1810 end the query with Level=12&X=3250&Y=1810; a URL that cannot
            // be built yields null.
            url = new URL("http://images.vietbando.com/ImageLoader/GetImage.ashx?Ver=2016&LayerIds=VBD&Level="+ zoom+"&X="+x+"&Y="+y);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }
}
