package com.dranetec.sdk.service.recievers;

/**
 * A boot or shutdown broadcast action.
 */
public class BootEvent {

    public final String eventType;

    public BootEvent(String eventType) {
        this.eventType = eventType;
    }
}
