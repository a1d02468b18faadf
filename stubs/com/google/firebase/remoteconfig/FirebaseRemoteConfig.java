package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import local.firebase.AppScope;

/**
 * Stand-in for Firebase Remote Config (firebase-config is not served by the registry and its
 * server can't be had here). It answers the values set on it: a run sets them with
 * {@code FirebaseRemoteConfig.getInstance().setDefaultsAsync(map)} (values as strings, or other
 * values turned to strings); {@link #getString} answers them, "" for a key never set.
 * {@link #fetchAndActivate()} has no server to fetch from: it succeeds on the main looper, true
 * when values were set since the last call. Values start empty for each new Application (see
 * {@link AppScope}).
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final AppScope scope = new AppScope();
    private final Map<String, String> values = new HashMap<>();
    private boolean changed;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    private void renew() {
        if (scope.renewed()) {
            values.clear();
            changed = false;
        }
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        renew();
        for (Map.Entry<String, Object> e : defaults.entrySet()) values.put(e.getKey(), String.valueOf(e.getValue()));
        changed = true;
        return AppScope.succeed(null);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        renew();
        boolean activated = changed;
        changed = false;
        return AppScope.succeed(activated);
    }

    public synchronized String getString(String key) {
        renew();
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
