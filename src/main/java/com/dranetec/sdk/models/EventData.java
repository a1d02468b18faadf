package com.dranetec.sdk.models;

/**
 * Payload of an {@link Event}; the event's type tells which kind it is.
 */
public interface EventData {
}
