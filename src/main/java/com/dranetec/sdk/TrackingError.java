package com.dranetec.sdk;

import java.util.Objects;

/**
 * A tracking error as listeners and the TRACKING_STATE broadcast receive it: a code and a message.
 * Codes: 1 invalid publishable key, 2 authorization error, 3 permission denied, 4 location
 * unavailable, 5 authentication failed, 6 database write failed, 0 any other error.
 */
public class TrackingError {

    public final int code;
    public final String message;

    public TrackingError() {
        this(0);
    }

    public TrackingError(int code) {
        this(code, defaultMessage(code));
    }

    public TrackingError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    private static String defaultMessage(int code) {
        switch (code) {
            case 1:
                return "Invalid publishable key";
            case 2:
                return "Authorization error";
            case 3:
                return "Permission denied";
            case 4:
                return "Location unavailable";
            case 5:
                return "Authentication failed";
            case 6:
                return "Database write failed";
            default:
                return "Tracking error";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrackingError)) return false;
        TrackingError that = (TrackingError) o;
        return code == that.code && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, message);
    }

    @Override
    public String toString() {
        return "TrackingError{code=" + code + ", message='" + message + "'}";
    }
}
