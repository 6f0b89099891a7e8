/*
 * Stand-in for Google Maps (play-services-maps), which is not served here: a plain map area whose
 * map object keeps the markers and camera position it is given, nothing more.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
