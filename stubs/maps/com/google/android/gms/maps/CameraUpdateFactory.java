/*
 * Stand-in for Google Maps (play-services-maps), which is not served here: a plain map area whose
 * map object keeps the markers and camera position it is given, nothing more.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng);
    }
}
