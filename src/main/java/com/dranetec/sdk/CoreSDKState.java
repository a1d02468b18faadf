/*
 * Stores the SDK's persistent state as key-value entries in the DataStore handed to the base
 * class, shared through one process-wide instance. setPublishableKey ties the entries together: it
 * cleans the key, and when a different key replaces a stored one it clears the initialized flag,
 * auth token, device data version and device id before a new id is derived. Battery flags use a
 * three-state int encoding so an unset value reads back as null, while the plain boolean getters
 * fall back to fixed defaults when nothing was stored.
 */
package com.dranetec.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.persistence.DataStore;
import com.dranetec.sdk.service.SdkServiceState;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Persists the SDK states on top of the states maintained in CoreSDKState's base class.
 */
public class CoreSDKState extends SdkServiceState {
    /**
     * Lazily created singleton; getInstance builds it on the first call only, so the DataStore and
     * Context passed to any later call are ignored.
     */
    private static CoreSDKState sInstance;
    private static final Object sInstanceLock = new Object();

    /**
     * Kept for initDeviceIdIfEmpty, which passes it to StaticUtilsAdapter to read the platform
     * device id.
     */
    private final Context mContext;

    /**
     * Keys under which values are stored in the DataStore; changing one of these strings makes
     * values persisted under the old key unreadable.
     */
    private static final String LAST_CHECKED_TIME = "last_checked_time";
    private static final String IS_SDK_INITIALIZED = "is_sdk_initialized";
    private static final String IS_TRACKING_ON = "is_tracking_on";
    private static final String IS_SDK_OFFLINE = "is_offline";
    private static final String OFFLINE_STARTED = "offline_started";
    private static final String PUBLISHABLE_KEY = "publishable_key";
    private static final String DEVICE_ID_KEY = "device_id";
    private static final String IS_LOCATION_PROVIDER_ENABLED = "location_provider_enabled";
    private static final String IS_FAKE_LOCATION_PROHIBITED = "fake_location_prohibited";
    private static final String IS_ACTIVITY_ENABLED = "activity_enabled";
    private static final String LAST_SYNC_TIME = "last_sync_time";
    private static final String AUTH_TOKEN = "auth_token";

    private static final String LAST_EVENT_SENT_AT = "last_event_sent_at";
    private static final String LAST_ACTIVITY_KEY = "last_activity";
    private static final String IS_LOW_BATTERY = "is_low_battery";
    private static final String IS_BATTERY_CHARGING = "is_battery_charging";

    /**
     * Int encoding for tri-state flags: UNINITIALIZED is the read default, so a property never
     * written yields null from getFlagValueForProperty rather than false.
     */
    private static final int UNINITIALIZED = -1;
    private static final int FALSE = 0;
    private static final int TRUE = 1;

    private CoreSDKState(final DataStore dataStore, final Context context) {
        super(dataStore, context);
        mContext = context;
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building an instance.
     */
    public static CoreSDKState getInstance(final DataStore dataStore, final Context context) {
        if (sInstance == null) {
            synchronized (sInstanceLock) {
                if (sInstance == null) {
                    sInstance = new CoreSDKState(dataStore, context);
                }
            }
        }
        return sInstance;
    }

    // Strips surrounding single or double quotes from the key
    static String sanitizePk(String pk) {
        // Allows optional quotes before and after one run of non-quote characters; for example
        // 'abc' and "abc" both give abc, while ab'c fails because a quote inside the key cannot be
        // absorbed by the trailing optional quotes, and an empty or all-quote input fails since
        // the group needs at least one character.
        Pattern r = Pattern.compile("^'?\"?'?([^'\"]+)'?\"?'?$");

        Matcher m = r.matcher(pk);

        // A failed match yields the empty string rather than null, which setPublishableKey treats
        // as an invalid key.
        if(m.matches()) {
            return m.group(1);
        } else {
            return "";
        }
    }

    public void setPublishableKey(String publishableKey) throws IllegalArgumentException {
        // The raw key is checked for null before sanitizePk runs, because matching a null string
        // throws; a key made only of quotes passes the first two tests but sanitizes to empty and
        // is rejected by the third.
        if(publishableKey == null || publishableKey.isEmpty() || sanitizePk(publishableKey).isEmpty()) {
            throw new IllegalArgumentException("Publishable key should not be null or empty");
        }

        final String sanitizedPk = sanitizePk(publishableKey);

        String storedPublishableKey = getPublishableKey();

        // The first key ever stored is saved without resetting anything, and an identical key
        // leaves all state untouched; only a changed key takes the reset branch.
        if(storedPublishableKey == null) {
            dataStore.putString(PUBLISHABLE_KEY, sanitizedPk);
        } else if(!storedPublishableKey.equals(sanitizedPk)) {
            // A new key invalidates the session tied to the old one, so the initialized flag, auth
            // token and device data version are reset, and the old device id is purged so the call
            // below derives a new one from the new key.
            setIsInitialized(false);
            setAuthToken(null);
            setDeviceDataVersion(0);
            dataStore.putString(PUBLISHABLE_KEY, sanitizedPk);
            purgeDeviceId();
        }

        // Runs in every branch so a device id exists after any successful call; it must follow the
        // key write because from Android O the id is derived from the stored key.
        initDeviceIdIfEmpty();
    }

    @Override
    public String getPublishableKey() {
        return dataStore.getString(PUBLISHABLE_KEY, null);
    }

    @Override
    public void setAuthToken(String authToken) {
        dataStore.putString(AUTH_TOKEN, authToken);
    }

    @Override
    public String getAuthToken() {
        return dataStore.getString(AUTH_TOKEN, null);
    }

    /**
     * Returns the stored device id.
     * @return the device id, or null if none was generated yet
     */
    @Override
    public String getDeviceId() {
        return dataStore.getString(DEVICE_ID_KEY, null);
    }

    private void initDeviceIdIfEmpty() {
        // Generates an id only when none is stored, so an existing id survives repeated calls.
        if(dataStore.getString(DEVICE_ID_KEY, null) == null) {
            String deviceId;
            // From API 26 the id is a name-based UUID of the platform device id joined with the
            // publishable key, so the same inputs reproduce the same id; older versions get a
            // random UUID that stays stable only while it remains stored.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String bundleId = dataStore.getString(PUBLISHABLE_KEY, "");

                // An empty key is only logged; the id is then derived from the platform device id
                // alone.
                if(TextUtils.isEmpty(bundleId)) {
                    HTLogger.e("InitDeviceIdIfEmpty", "DeviceId is generated with empty PUBLISHABLE_KEY");
                }

                deviceId = UUID.nameUUIDFromBytes(
                        (StaticUtilsAdapter.sInstance.getDeviceId(mContext)+bundleId)
                                .getBytes()
                ).toString().toUpperCase(Locale.ROOT);
            } else {
                // Locale.ROOT keeps the upper-casing independent of the device locale.
                deviceId = UUID.randomUUID().toString().toUpperCase(Locale.ROOT);
            }

            dataStore.putString(DEVICE_ID_KEY, deviceId);
        }
    }

    /**
     * The notification and device settings below use inline keys not listed with the constants
     * above, so any reader must use these same strings.
     */
    void saveMetaData(String metaData) {
        dataStore.putString("key_meta_data", metaData);
    }

    void saveName(String name) {
        dataStore.putString("key_name", name);
    }

    void saveSmallIcon(int smallIcon) {
        dataStore.putInt("small_icon_id", smallIcon);
    }

    void saveLargeIcon(int largeIcon) {
        dataStore.putInt("large_icon_id", largeIcon);
    }

    void saveTitle(String title) {
        dataStore.putString("notification_title", title);
    }

    void saveBody(String body) {
        dataStore.putString("notification_body", body);
    }

    void savePendingIntent(PendingIntent pendingIntent) {
        dataStore.putParcelable("notification_pending_intent", pendingIntent);
    }

    @Override
    public void setIsTracking(boolean isTracking) {
        super.setIsTracking(isTracking);
    }

    @Override
    public boolean isTracking() {
        return dataStore.getBoolean(IS_TRACKING_ON, false);
    }

    @Override
    public void setIsInitialized(boolean isInitialized) {
        dataStore.putBoolean(IS_SDK_INITIALIZED, isInitialized);
    }

    @Override
    public boolean isInitialized() {
        return dataStore.getBoolean(IS_SDK_INITIALIZED, false);
    }

    /**
     * Returns the stored location permission flag.
     * @return true if permission is granted or was never stored, false otherwise
     */
    @Override
    public boolean isLocationPermissionsGranted() {
        return dataStore.getBoolean("is_location_enabled", true);
    }

    @Override
    public void setIsLocationPermissionGiven(boolean isLocationPermissionGranted) {
        dataStore.putBoolean("is_location_enabled", isLocationPermissionGranted);
    }

    /**
     * Verify Whether Location Provider enabled.
     * @return true if location provider enabled.
     */
    @Override
    public boolean isLocationProviderEnabled() {
        // Defaults to true when the flag was never stored, so an unknown provider state counts as
        // enabled.
        return dataStore.getBoolean(IS_LOCATION_PROVIDER_ENABLED, true);
    }

    /**
     * Verify Whether activity tracking is enabled.
     * @return true if activity tracking enabled.
     */
    @Override
    public boolean isActivityEnabled() {
        // Also defaults to true when nothing was stored.
        return dataStore.getBoolean(IS_ACTIVITY_ENABLED, true);
    }

    @Override
    public void setIsActivityEnabled(boolean isEnabled) {
        dataStore.putBoolean(IS_ACTIVITY_ENABLED, isEnabled);
    }

    @Override
    public void setOffline(boolean isOffline) {
        super.setOffline(isOffline);
    }

    public long getOfflineStarted() {
        // Stored as a decimal string; when absent the default is Long.MAX_VALUE, so a missing
        // start reads as the largest possible time, and a stored value that is not a valid long
        // makes parseLong throw NumberFormatException.
        return Long.parseLong(dataStore.getString(OFFLINE_STARTED, Long.valueOf(Long.MAX_VALUE).toString()));
    }

    @Override
    public String getActivity() {
        return dataStore.getString(LAST_ACTIVITY_KEY, "");
    }

    @Override
    public void setLastCheck(final long time) {
        // Times here are stored as decimal strings, unlike LAST_SYNC_TIME, which uses putLong.
        dataStore.putString(LAST_CHECKED_TIME, Long.valueOf(time).toString());
    }

    @Override
    public void updateLastEventSentTimestamp() {
        // Records the wall-clock time in epoch milliseconds at the moment of the call, not a
        // caller-supplied time.
        dataStore.putString(LAST_EVENT_SENT_AT, Long.valueOf(System.currentTimeMillis()).toString());
    }

    public void updateLastSyncTime(long lastSyncTime) {
        dataStore.putLong(LAST_SYNC_TIME, lastSyncTime);
    }

    public long getLastSyncTime() {
        // -1 signals that no sync time has been stored.
        return dataStore.getLong(LAST_SYNC_TIME, -1L);
    }

    @Override
    public Boolean isCharging() {
        // Returns null when the charging state was never recorded, otherwise the stored flag.
        return getFlagValueForProperty(IS_BATTERY_CHARGING);
    }

    @Override
    public void setIsCharging(boolean isCharging) {
        setFlagValueForProperty(IS_BATTERY_CHARGING, isCharging);
    }

    @Override
    public Boolean isLowBattery() {
        return getFlagValueForProperty(IS_LOW_BATTERY);
    }

    @Override
    public void setIsLowBattery(final boolean isLowBattery) {
        setFlagValueForProperty(IS_LOW_BATTERY, isLowBattery);
    }

    private Boolean getFlagValueForProperty(final String property) {
        final int flagValue = dataStore.getInt(property, UNINITIALIZED);
        // Example: stored 1 gives true, stored 0 gives false, and a missing entry returns the -1
        // default and so null; any other int also reads as false.
        return flagValue == UNINITIALIZED ? null : (flagValue == TRUE);
    }

    private void setFlagValueForProperty(final String property, final boolean value) {
        // Writes only 0 or 1, so UNINITIALIZED is seen only for a property never set.
        dataStore.putInt(property, value ? TRUE : FALSE);
    }

    private void purgeDeviceId() {
        // Overwrites the stored id with null; setPublishableKey calls initDeviceIdIfEmpty right
        // after this to store a replacement.
        dataStore.putString(DEVICE_ID_KEY, null);
    }
}
