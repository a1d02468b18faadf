/*
 * Converts a distance in meters to a pixel length using the zoom and camera target the map had
 * when this Projection was built, so later camera moves do not change the result.
 */
package com.dranetec.maps.google.utils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class Projection {

    // The map projection is based on the zoom level captured when the projection is created.
    private final float mZoomLevelProjection;
    private final LatLng center;

    public Projection(GoogleMap googleMap) {
        this.mZoomLevelProjection = googleMap.getCameraPosition().zoom;
        this.center = googleMap.getCameraPosition().target;
    }


    @SuppressWarnings("unused")
    public float metersToEquatorPixels(float meters) {
        // Latitude 0 is the equator.
        return metersToPixels(meters, 0, mZoomLevelProjection);
    }

    public float metersToPixels(float meters) {
        return metersToPixels(meters, center.latitude, mZoomLevelProjection);
    }

    /**
     * Divides meters by the ground resolution that TileSystem gives for this latitude and zoom,
     * then narrows the double quotient to float.
     */
    public float metersToPixels(float meters, double latitude, double zoomLevel) {
        return (float) (meters / TileSystem.GroundResolution(latitude, zoomLevel));
    }
}
