/*
 * Draws clustered map items as labelled bubbles. Each single item gets an IconGenerator bubble
 * whose color follows its status and whose text is its title, and a marker title that joins a
 * status label, speed and location with semicolons. Groups use the default cluster renderer,
 * labelled with their exact item count because the bucket is the cluster size.
 */
package com.pelbetor.pelbetor.Module.Map.Helper;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.pelbetor.pelbetor.Module.Map.Model.MapClusterIconGenerator;

public class MapIconGeneratorAdapter extends
        DefaultClusterRenderer<MapClusterIconGenerator> {

    public MapIconGeneratorAdapter(Context context, GoogleMap map,
                                ClusterManager<MapClusterIconGenerator> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(MapClusterIconGenerator gitem,
                                               MarkerOptions markerOptions) {
        // The generator comes from the item, so the style and padding set here stay on that item's
        // generator.
        IconGenerator iconGenerator = gitem.getIconGenerator();

        // Status
        String status = gitem.getStatus();
        // Example: speed 40 and location X give ";40 km/h;X", which follows the status label so
        // the title can be split on semicolons.
        String titleSuffix = ";"+ gitem.getSpeed() + " km/h"+";" +   gitem.getLocation();

        // A null status throws NullPointerException in a String switch; any other unlisted status
        // sets neither a style nor a title.
        switch (status) {
            case "run": //running
                // set style icon
                iconGenerator.setStyle(IconGenerator.STYLE_GREEN);
                markerOptions.title("Đang chạy"+titleSuffix);
                break;
            case "stop":
                // set style icon
                iconGenerator.setStyle(IconGenerator.STYLE_RED);
                markerOptions.title("Đang dừng"+titleSuffix);
                break;

            // lost_gprs, lost_gps and expired share the default bubble style and differ only in
            // their titles.
            case "lost_gprs": //GPRS connection lost
                // set style icon
                iconGenerator.setStyle(IconGenerator.STYLE_DEFAULT);
                markerOptions.title("Mất tín hiệu"+titleSuffix);
                break;
            case "lost_gps": //GPS signal lost
                // set style icon
                iconGenerator.setStyle(IconGenerator.STYLE_DEFAULT);
                markerOptions.title("Mất GPS"+titleSuffix);
                break;
            case "expired": //service expired
                // set style icon
                iconGenerator.setStyle(IconGenerator.STYLE_DEFAULT);
                markerOptions.title("Hết hạn dịch vụ"+titleSuffix);
                break;
        }

        //set padding icon title
        iconGenerator.setContentPadding(5, 2, 5, 2);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator
                .makeIcon(gitem.getTitle())));


        super.onBeforeClusterItemRendered(gitem, markerOptions);

    }

    @Override
    protected int getBucket(Cluster<MapClusterIconGenerator> cluster) {
        // Using the raw size as the bucket gives every size its own label, e.g. 23 instead of the
        // default rounded "20+".
        return cluster.getSize();
    }

    @Override
    protected String getClusterText(int bucket) {
        return String.valueOf(bucket);
    }

}
