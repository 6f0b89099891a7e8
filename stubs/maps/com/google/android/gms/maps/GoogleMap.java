/*
 * Stand-in for Google Maps (play-services-maps), which is not served here: a plain map area whose
 * map object keeps the markers and camera position it is given, nothing more.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng cameraTarget;

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    /** Stand-in only: the markers added so far. */
    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    /** Stand-in only: where the camera was last moved. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }
}
