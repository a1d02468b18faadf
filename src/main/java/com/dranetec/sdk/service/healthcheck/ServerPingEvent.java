package com.dranetec.sdk.service.healthcheck;

/**
 * Posted by the health check alarm; the events queue then re-sends the last location if nothing
 * was sent for a while.
 */
public class ServerPingEvent {
}
