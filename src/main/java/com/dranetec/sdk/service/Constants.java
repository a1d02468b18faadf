package com.dranetec.sdk.service;

/**
 * Values shared by the tracking service and its state.
 */
public final class Constants {

    /**
     * Time of the last health check when none was recorded.
     */
    public static final Long LAST_ACTIVE_UNKNOWN = -1L;

    private Constants() {
    }
}
