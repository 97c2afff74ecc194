// Stand-in for Google Maps' com.google.android.gms.maps.model.CameraPosition (play-services-maps needs
// the Google Play services map engine, which cannot run here).
package com.google.android.gms.maps.model;

/**
 * This stub keeps a null target and any bearing as given, whereas the Google Maps class rejects a
 * null target and brings the bearing into the range 0 to 360.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float bearing;

    private CameraPosition(LatLng target, float zoom, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.bearing = bearing;
    }

    public static final class Builder {

        private LatLng target;
        private float zoom;
        private float bearing;

        public Builder target(LatLng location) {
            target = location;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, bearing);
        }
    }
}
