package com.dranetec.maps.google.utils;

/**
 * Web Mercator tile maths: the map is 256 * 2^zoom pixels wide at the equator.
 */
public final class TileSystem {

    private static final double EARTH_RADIUS_METERS = 6378137;
    private static final double MIN_LATITUDE = -85.05112878;
    private static final double MAX_LATITUDE = 85.05112878;

    private TileSystem() {
    }

    /**
     * Meters on the ground that one pixel covers at the given latitude and zoom level.
     */
    public static double GroundResolution(double latitude, double zoomLevel) {
        double clipped = Math.min(Math.max(latitude, MIN_LATITUDE), MAX_LATITUDE);
        double mapSizePixels = 256 * Math.pow(2, zoomLevel);
        return Math.cos(Math.toRadians(clipped)) * 2 * Math.PI * EARTH_RADIUS_METERS / mapSizePixels;
    }
}
