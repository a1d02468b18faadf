package com.dranetec.sdk.eventbus;

import com.dranetec.sdk.service.eventbus.BaseMessageEvent;

/**
 * Posted by the tracking service when it is asked to stop tracking.
 */
public class TrackingStopEvent extends BaseMessageEvent {

    public TrackingStopEvent() {
        super("TrackingStopEvent");
    }
}
