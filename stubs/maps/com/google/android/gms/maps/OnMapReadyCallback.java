// Stand-in for the Google Maps Android SDK (needs Google Play services on a device): keeps what the app gives it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
