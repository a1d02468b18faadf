package com.dranetec.sdk.models;

/**
 * Payload of "location" events: speed (m/s), bearing (degrees), accuracy (m), the sleep flag
 * (omitted when null) and the position as a GeoJSON point.
 */
public class LocationData implements EventData {

    public final float speed;
    public final float bearing;
    public final float accuracy;
    public final Boolean sleep;
    public final GeoJSONLocation location;

    public LocationData(float speed, float bearing, float accuracy, Boolean sleep,
                        GeoJSONLocation location) {
        this.speed = speed;
        this.bearing = bearing;
        this.accuracy = accuracy;
        this.sleep = sleep;
        this.location = location;
    }
}
