// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (play-services-maps needs the
// Google Play services map engine, which cannot run here). The app only declares a field of this type.
package com.google.android.gms.maps.model;

public final class Marker {

    private Marker() {
    }
}
