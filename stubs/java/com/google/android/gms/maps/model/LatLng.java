// Stand-in for Google Maps' com.google.android.gms.maps.model.LatLng (play-services-maps needs the
// Google Play services map engine, which cannot run here).
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
