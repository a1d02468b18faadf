package com.dranetec.sdk.persistence;

/**
 * Typed key-value store. A getter returns the default when the key is absent; putting a null
 * string removes the key.
 */
public interface KeyValueStorage {

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    Boolean getBoolean(String key, Boolean defaultValue);

    void put(String key, String value);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, boolean value);
}
