package com.dranetec.sdk.service.recievers;

/**
 * Another health-related broadcast action, e.g. the app being updated.
 */
public class GenericHealthEvent {

    public final String eventType;

    public GenericHealthEvent(String eventType) {
        this.eventType = eventType;
    }
}
