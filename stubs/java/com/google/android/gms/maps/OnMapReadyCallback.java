// Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (play-services-maps needs
// the Google Play services map engine, which cannot run here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
