// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory (play-services-maps needs
// the Google Play services map engine, which cannot run here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
