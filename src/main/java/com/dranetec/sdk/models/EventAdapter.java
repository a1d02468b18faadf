/*
 * Gson adapter that turns an Event into a flat JSON object and back, with the payload class chosen
 * from the type string. The serialize method writes the four fields. The deserialize method reads
 * them through getString and asks dataClassForType which EventData class to build. An unknown type
 * keeps the event but drops its payload.
 */
package com.dranetec.sdk.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes an {@link Event} as {"id", "recorded_at", "type", "data"} and reads it back, choosing the
 * class of data by type. Data of an unknown type is read as null.
 */
public class EventAdapter implements JsonSerializer<Event>, JsonDeserializer<Event> {

    @Override
    public JsonElement serialize(Event event, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("id", event.id);
        json.addProperty("recorded_at", event.recordedAt);
        json.addProperty("type", event.type);
        if (event.data != null) {
            // The runtime class is passed so that the payload's own fields are written, because
            // the EventData interface declares none. A null payload leaves "data" out entirely.
            json.add("data", context.serialize(event.data, event.data.getClass()));
        }
        return json;
    }

    @Override
    public Event deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (!element.isJsonObject()) {
            throw new JsonParseException("Event must be a JSON object: " + element);
        }
        JsonObject json = element.getAsJsonObject();
        // The type is read before "data" because it decides the payload class. An absent or JSON
        // null type reads as null and matches no constant.
        String type = getString(json, "type");
        Class<? extends EventData> dataClass = dataClassForType(type);
        JsonElement data = json.get("data");
        // The payload is null in three cases: the type is unmatched, there is no "data" key, or
        // "data" is an explicit JSON null.
        EventData eventData = dataClass == null || data == null || data.isJsonNull()
                ? null : context.deserialize(data, dataClass);
        return new Event(getString(json, "id"), getString(json, "recorded_at"), type, eventData);
    }

    private static Class<? extends EventData> dataClassForType(String type) {
        if (Event.LOCATION_TYPE.equals(type)) {
            return LocationData.class;
        } else if (Event.ACTIVITY_TYPE.equals(type)) {
            return ActivityData.class;
        } else if (Event.HEALTH_TYPE.equals(type)) {
            return HealthData.class;
        }
        return null;
    }

    private static String getString(JsonObject json, String name) {
        JsonElement element = json.get(name);
        // Absent and JSON null both give null. A number comes back as its text, and an object
        // field makes getAsString throw.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
