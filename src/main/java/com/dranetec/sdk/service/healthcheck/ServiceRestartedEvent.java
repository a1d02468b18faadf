package com.dranetec.sdk.service.healthcheck;

/**
 * Posted when the tracking service was restarted; lastAlive is the time (ms) of its last health
 * check.
 */
public class ServiceRestartedEvent {

    public final long lastAlive;

    public ServiceRestartedEvent(long lastAlive) {
        this.lastAlive = lastAlive;
    }
}
