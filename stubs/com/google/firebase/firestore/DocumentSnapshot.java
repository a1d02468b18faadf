package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.Map;

/** Stand-in for a Cloud Firestore document snapshot (see {@link FirebaseFirestore}). */
public class DocumentSnapshot {
    private final String path;
    final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The document's fields (a fresh copy), or null when it does not exist. */
    public Map<String, Object> getData() {
        return FirebaseFirestore.copy(data);
    }

    public String getString(String field) {
        Object value = data == null ? null : data.get(field);
        if (value != null && !(value instanceof String)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.String");
        }
        return (String) value;
    }

    /** The fields mapped onto a new {@code valueType} through its setters, or null when there is no document. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : FirebaseFirestore.MAPPER.convertValue(data, valueType);
    }

    Object state() {
        return Arrays.asList(path, data);
    }
}
