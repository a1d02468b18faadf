package com.dranetec.sdk.eventbus;

import com.dranetec.sdk.TrackingError;
import com.dranetec.sdk.service.eventbus.BaseMessageEvent;

/**
 * Carries a tracking error to TrackingStateObserver, which hands it to the listeners.
 */
public class TrackingErrorEvent extends BaseMessageEvent {
    public final TrackingError error;

    public TrackingErrorEvent(TrackingError error) {
        super("TrackingErrorEvent");
        this.error = error;
    }
}
