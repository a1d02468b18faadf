/*
 * Checks how the map projection converts metres to pixels on a map whose camera sits at zoom 15
 * over a chosen latitude. It compares the scale at the centre latitude with the scale at the
 * equator.
 */
package com.dranetec.maps.google.utils;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import local.maps.CameraMapDelegate;

/** S13 */
public class ProjectionTest {

    /**
     * Builds a projection over a map showing longitude 13.40 at zoom 15, so only the latitude
     * changes between cases.
     */
    private static Projection projectionAt(double latitude) {
        CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(latitude, 13.40), 15);
        return new Projection(new GoogleMap(CameraMapDelegate.showing(camera)));
    }

    @Test
    public void metersToPixelsAtTheMapsZoomAndCentreLatitude() {
        Projection berlin = projectionAt(52.52);
        // The two expected values differ by a factor of about 1.65 (34.4 / 20.9), so 100 m spans
        // more pixels at 52.52° than at the equator.
        assertEquals(34.4, berlin.metersToPixels(100), 0.05);
        assertEquals(20.9, berlin.metersToEquatorPixels(100), 0.05);
        Projection equator = projectionAt(0);
        // At latitude 0 the centre latitude is the equator, so both conversions must agree to
        // within 1e-4 pixels.
        assertEquals(equator.metersToEquatorPixels(100), equator.metersToPixels(100), 1e-4);
    }
}
