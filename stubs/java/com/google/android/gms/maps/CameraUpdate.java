// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (play-services-maps needs the
// Google Play services map engine, which cannot run here): the camera position to move to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
