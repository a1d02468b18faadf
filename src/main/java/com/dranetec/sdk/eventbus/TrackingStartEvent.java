package com.dranetec.sdk.eventbus;

import com.dranetec.sdk.service.eventbus.BaseMessageEvent;

/**
 * Posted by the tracking service when it is asked to start tracking.
 */
public class TrackingStartEvent extends BaseMessageEvent {

    public TrackingStartEvent() {
        super("TrackingStartEvent");
    }
}
