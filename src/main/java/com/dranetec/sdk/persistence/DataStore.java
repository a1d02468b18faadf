/*
 * Wraps a KeyValueStorage behind typed getters and putters and is built once per process, backed
 * by Sqlite3DataStorage. Primitive and String values pass straight through to that storage.
 * Parcelable values are kept as JSON strings under their key: writes use a fresh default Gson, and
 * reads use the shared Gson from StaticUtilsAdapter.
 */
package com.dranetec.sdk.persistence;

import android.content.Context;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

public class DataStore {

    private final KeyValueStorage coreSDKPreferences;

    private static final Object sInstanceGuard = new Object();
    private static DataStore sInstance;

    private DataStore(KeyValueStorage coreSDKPreferences) {
        this.coreSDKPreferences = coreSDKPreferences;
    }

    /**
     * Only the first call's context is used to build the storage; every later call returns that
     * same instance whatever context it passes.
     */
    public static DataStore getSqliteBaseDataStore(Context applicationContext) {
        if (sInstance == null) {
            synchronized (sInstanceGuard) {
                if (sInstance == null) {
                    sInstance = new DataStore(new Sqlite3DataStorage(applicationContext));
                }
            }
        }
        return sInstance;
    }

    public String getString(String key, String defaultValue) {
        return coreSDKPreferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return coreSDKPreferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return coreSDKPreferences.getLong(key, defaultValue);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        return coreSDKPreferences.getBoolean(key, defaultValue);
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz) {
        // A missing key reads as the empty string, which Gson parses to null, so an absent value
        // comes back as null rather than throwing.
        String serialisedString = coreSDKPreferences.getString(key, "");
        return StaticUtilsAdapter.getGson().fromJson(serialisedString, clazz);
    }

    public void putString(String key, String value) {
        coreSDKPreferences.put(key, value);
    }

    public void putInt(String key, int value) {
        coreSDKPreferences.put(key, value);
    }

    public void putLong(String key, long value) {
        coreSDKPreferences.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        coreSDKPreferences.put(key, value);
    }

    public <T extends Parcelable> void putParcelable(String key, T parcelable) {
        // The object is stored as Gson JSON under the key, so getParcelable must be called with a
        // class Gson can rebuild from that JSON.
        String serialisedString = new Gson().toJson(parcelable);
        coreSDKPreferences.put(key, serialisedString);
    }
}
