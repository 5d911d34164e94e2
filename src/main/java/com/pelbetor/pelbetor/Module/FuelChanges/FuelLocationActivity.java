/*
 * Shows one fuel event on a map. onCreate asks the map fragment for its GoogleMap asynchronously.
 * When the map is ready, onMapReady reads the selectedAddress, selectedLat and selectedLng extras
 * that FuelChangesActivity puts on the intent. It then places a gas-station marker titled with the
 * address and moves the camera to it.
 */
package com.pelbetor.pelbetor.Module.FuelChanges;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelbetor.pelbetor.R;

public class FuelLocationActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener{
    private static final String TAG = FuelLocationActivity.class.getSimpleName();
    private ImageView ivBack;

    private SupportMapFragment mapFragment;
    //Our Map
    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_location);
        ivBack = findViewById(R.id.ivBack);

        // Any failure during map setup, for example a missing map fragment, is printed. The screen
        // then stays open without a map but with a working back arrow.
        try {
            // Loading map
            initilizeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivBack.setVisibility(View.INVISIBLE);
                FuelLocationActivity.this.finish();
            }
        });
    }

    private void initilizeMap() {
        if (mMap == null) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapMain);
            // The map is not usable yet. onMapReady is called later on the main thread, and all
            // marker work waits for it.
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        Intent i = getIntent();

        // data passed from the fuel changes list
        String selectedAddress = i.getStringExtra("selectedAddress");
        String selectedLat = i.getStringExtra("selectedLat");
        String selectedLng = i.getStringExtra("selectedLng");


        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException if the extra is absent. Nothing here catches either, so both
        // coordinates must be present and numeric.
        double latitude = Double.parseDouble(selectedLat);
        double longitude = Double.parseDouble(selectedLng);

        LatLng latLng = new LatLng(latitude, longitude);

        // add marker
        mMap.addMarker(new MarkerOptions().position(latLng)
                .title(selectedAddress)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gas_station))).showInfoWindow();
        // Jumps without animation to zoom level 16, centred on the marker.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
