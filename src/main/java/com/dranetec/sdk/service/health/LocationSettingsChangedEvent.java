package com.dranetec.sdk.service.health;

/**
 * Posted when the location providers or the location permission changed; the health service
 * then re-reads the provider state.
 */
public class LocationSettingsChangedEvent {

    public final String state;

    public LocationSettingsChangedEvent(String state) {
        this.state = state;
    }
}
