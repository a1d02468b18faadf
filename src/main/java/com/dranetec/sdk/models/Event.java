/*
 * Gson-mapped model of one recorded SDK event. The type is one of the string constants below, and
 * equality and hashing use the id, type and payload.
 */
package com.dranetec.sdk.models;

import com.google.gson.annotations.SerializedName;

public class Event {
    public static final String LOCATION_TYPE = "location";
    public static final String HEALTH_TYPE = "health";
    public static final String ACTIVITY_TYPE = "activity";

    public final String id;

    @SerializedName("recorded_at")
    public final String recordedAt;

    public final String type;

    public final EventData data;

    public Event(String id, String recordedAt, String type, EventData data) {
        this.id = id;
        this.recordedAt = recordedAt;
        this.type = type;
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, not a class check, so a subclass instance can compare equal to an Event.
        if (!(o instanceof Event)) return false;

        Event event = (Event) o;

        // recordedAt is not compared. id, type and data must be non-null, because each is
        // dereferenced directly.
        return event.id.equals(this.id) && event.type.equals(this.type) && event.data.equals(this.data);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the usual multiplier of 31: 31 * (31 *
        // h(id) + h(type)) + h(data).
        return 31 * (31 * this.id.hashCode() + this.type.hashCode()) + this.data.hashCode();
    }

    @Override
    public String toString() {
        return "Event{" +
                "id='" + id + '\'' +
                ", recordedAt='" + recordedAt + '\'' +
                ", type='" + type + '\'' +
                ", data=" + data +
                '}';
    }
}
