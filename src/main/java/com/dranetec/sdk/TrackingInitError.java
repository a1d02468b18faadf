/*
 * Deprecated exception whose subclasses each replace the default TrackingError with one built from
 * a fixed code: 3 for permission denied, 2 for authorization and 1 for an invalid publishable key.
 */
package com.dranetec.sdk;

@Deprecated
public class TrackingInitError extends Exception {

    TrackingError trackingError = new TrackingError();

    public static class PermissionDeniedError extends TrackingInitError {

        public PermissionDeniedError() {
            trackingError = new TrackingError(3);
        }
    }

    public static class AuthorizationError extends TrackingInitError {

        public AuthorizationError() {
            trackingError = new TrackingError(2);
        }
    }

    public static class InvalidPublishableKeyError extends TrackingInitError {

        public InvalidPublishableKeyError() {
            trackingError = new TrackingError(1);
        }
    }

}
