package com.pelbetor.pelbetor.Module.Map.Model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.pelbetor.pelbetor.R;

/**
 * Draws each item with its own bitmap, and groups of two or more as a bubble showing the count,
 * with a background chosen by group size.
 */
public class CustomClusterRenderer extends DefaultClusterRenderer<MapCluster> {

    private static final int MIN_CLUSTER_SIZE = 1;
    private Context mContext;
    private IconGenerator mClusterIconGenerator;
    /**
     * When false, shouldRenderAsCluster returns false for every group, so every item is drawn as
     * its own marker.
     */
    private boolean shouldCluster = true; // By default, clustering enabled

    public CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<MapCluster> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
        mClusterIconGenerator = new IconGenerator(mContext);
        mClusterIconGenerator.setTextAppearance(R.style.amu_Bubble_TextAppearance_Light);
    }

    // Customize marker before rendering. Set custom icon
    // You can customize individual marker before a cluster item is rendered to the map.
    // This can be useful for adding affordances such as titles or accessibility descriptions.
    @Override
    protected void onBeforeClusterItemRendered( MapCluster mapCluster, MarkerOptions markerOptions) {
        // Each item carries a ready-made bitmap, so no icon is generated here. A flat marker lies
        // on the map surface and turns with it.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mapCluster.getBitmapMarker()));
        markerOptions.flat(true);
        super.onBeforeClusterItemRendered(mapCluster, markerOptions);
    }

    // Customize cluster before rendering.
    // Responsible for rendering a cluster as it is added to the map.
    // This can be useful for changing the content/icon of the cluster.
    @Override
    protected void onBeforeClusterRendered(Cluster<MapCluster> cluster, MarkerOptions markerOptions) {
        // Cleared so that only the drawable set on the count text shows behind the number.
        mClusterIconGenerator.setBackground(null);

        LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View clusterContentView = inflater.inflate(R.layout.cluster_content_view, null, false);
        TextView clusterIconText = clusterContentView.findViewById(R.id.amu_text);

        Drawable m1 = mContext.getResources().getDrawable(R.drawable.m1);
        Drawable m2 = mContext.getResources().getDrawable(R.drawable.m2);
        Drawable m3 = mContext.getResources().getDrawable(R.drawable.m3);
        Drawable m4 = mContext.getResources().getDrawable(R.drawable.m4);
        Drawable m5 = mContext.getResources().getDrawable(R.drawable.m5);

        // Size ranges: 3 items get m1, 7 get m2, 15 get m3 and 25 get m4. Anything over 30 gets
        // m5.
        if (cluster.getSize() <= 5){
            clusterIconText.setBackground(m1);
        } else if (cluster.getSize() <= 10){
            clusterIconText.setBackground(m2);
        } else if (cluster.getSize() <= 20){
            clusterIconText.setBackground(m3);
        } else if (cluster.getSize() <= 30){
            clusterIconText.setBackground(m4);
        } else if (cluster.getSize() <= 40) {
            clusterIconText.setBackground(m5);
        } else {
            clusterIconText.setBackground(m5);
        }

        // makeIcon(text) writes the count into the amu_text view of this layout. The makeIcon()
        // call on the next line then renders that view to the bitmap.
        mClusterIconGenerator.setContentView(clusterContentView);
        mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon()));
    }

    // Basic/default bucket
    @Override
    protected int getBucket(Cluster<MapCluster> cluster) {
        // The bucket is the exact size, so a group of 137 shows "137", not a rounded label.
        return cluster.getSize();
    }

    // Basic/default text
    // Return the cluster text to display, given a cluster of size buckets.
    @Override
    protected String getClusterText(int bucket) {
        return String.valueOf(bucket);
    }

    // Basic/default Color
    // Return the cluster color, given a cluster of size size.
    @Override
    public int getColor(int clusterSize) {
        return super.getColor(clusterSize);
    }

    /**
     * Only stores the flag. shouldRenderAsCluster reads it on each render decision.
     */
    public void setMarkersCluster(boolean shouldCluster) {
        this.shouldCluster = shouldCluster;
    }

    // Decides whether a Cluster should be rendered as a Cluster or not.
    // Clusters with a single item won't be rendered as Cluster
    // However, you can change the logic considering Zoom level or some clusterItem/cluster attribute
    @Override
    protected boolean shouldRenderAsCluster(Cluster<MapCluster> cluster) {
        // A single item is never drawn as a group. With the flag on, two items already form a
        // bubble.
        return shouldCluster && cluster.getSize() > MIN_CLUSTER_SIZE;
    }

}
