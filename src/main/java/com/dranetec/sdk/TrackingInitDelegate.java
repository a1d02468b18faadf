package com.dranetec.sdk;

/**
 * One-shot outcome of the deprecated initialize and startTracking calls.
 */
@Deprecated
public interface TrackingInitDelegate {

    void onSuccess();

    void onError(TrackingInitError trackingInitError);
}
