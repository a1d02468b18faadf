/*
 * Keeps the SDK's settings and device flags in a DataStore, holds the current TrackingMode in
 * memory, and tells registered listeners the key of each change it reports. Setters that affect
 * services write the value first and then call stateChanged, so listeners read the new value back.
 * Activity changes go through updateTrackingMode. From START, ACTIVITY_STOP or DEFAULT, it
 * switches to CRITICAL and posts a 55-second timeout on the main-thread Handler. When the timeout
 * fires, it applies the mode for the stored activity. Enabling the location provider or granting
 * permission forces START.
 */
package com.dranetec.sdk.service;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;

import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.persistence.DataStore;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * Class store state of SDK
 * Used by {@link ServiceManager} to decide to start or stop services
 */
public class SdkServiceState {

    protected static final String IS_LOCATION_PERMISSION_PRESENT = "is_location_enabled";
    static final String IS_LOCATION_PROVIDER_ENABLED = "location_provider_enabled";
    static final String IS_ACTIVITY_ENABLED = "activity_enabled";
    static final String IS_SDK_OFFLINE = "is_offline";
    public static final String TRACKING_MOD_KEY = "tracking_mod";

    protected static final String KEY_NAME = "key_name";
    protected static final String KEY_META_DATA = "key_meta_data";
    private static final String DEVICE_ID_KEY = "device_id";
    private static final String AUTH_TOKEN = "auth_token";
    private static final String PUBLISHABLE_KEY = "publishable_key";
    private static final String IS_SDK_INITIALIZED = "is_sdk_initialized";
    private static final String IS_TRACKING_ON = "is_tracking_on";
    private static final String DEVICE_INFO_VERSION = "device_info_version";
    private static final String LAST_EVENT_SENT_AT = "last_event_sent_at";
    private static final String IS_BATTERY_CHARGING = "is_battery_charging";
    private static final String IS_LOW_BATTERY = "is_low_battery";
    private static final String LAST_KNOWN_LOCATION_KEY = "last_known_location";
    private static final String LAST_CHECKED_TIME = "last_checked_time";
    private static final String IS_FAKE_LOCATION_PROHIBITED = "fake_location_prohibited";

    private static final String TAG = "SdkServiceState";

    /**
     * Integer encoding for the tri-state flags read by getFlagValueForProperty. FALSE also serves
     * as the default device data version of 0.
     */
    private static final int FALSE = 0;
    private static final int TRUE = 1;
    private static final int UNINITIALIZED = -1;

    /**
     * Key to store last activity
     */
    private static final String LAST_ACTIVITY_KEY = "last_activity";

    /**
     * 55000 ms: how long CRITICAL lasts before criticalModeTimeOut replaces it with the mode for
     * the stored activity.
     */
    private static final long CRITICAL_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(55);

    /**
     * Held in memory only and never written to the DataStore, so every new instance starts at
     * DEFAULT. It is volatile because the main-thread timeout and other callers both read and
     * write it.
     */
    private volatile TrackingMode trackingMode = TrackingMode.DEFAULT;

    private final Handler handler;
    /**
     * A single reusable Runnable, so handler.removeCallbacks can cancel any pending copy before a
     * new one is posted.
     */
    private Runnable criticalModeTimeOut;

    protected final DataStore dataStore;

    /**
     * Cache for getLastKnownLocation; it is filled on first read or by setLastKnownLocation.
     */
    private volatile Location lastKnownLocation = null;

    public SdkServiceState(Context context) {
        this(DataStore.getSqliteBaseDataStore(context), context);
    }

    public SdkServiceState(DataStore dataStore, Context context) {
        this.dataStore = dataStore;
        // The main looper makes criticalModeTimeOut run on the main thread, whatever thread posted
        // it.
        handler = new Handler(context.getMainLooper());
        criticalModeTimeOut = new Runnable() {
            @Override
            public void run() {
                // Does nothing if the mode left CRITICAL in the meantime, for example because
                // START was set by a permission grant.
                if (trackingMode == TrackingMode.CRITICAL) {
                    setTrackingMode(TrackingMode.fromActivity(getActivity()));
                }
            }
        };
    }

    /**
     * Returns {@link TrackingMode}
     *
     * @return trackingMode {@link TrackingMode} which used to store location update 's
     */
    public TrackingMode getTrackingMode() {
        return trackingMode;
    }

    /**
     * Sets passed {@link TrackingMode}
     *
     * @param trackingMode the {@link TrackingMode}
     */
    public void setTrackingMode(TrackingMode trackingMode) {
        // A null argument means "recompute from the stored activity". This goes through
        // updateTrackingMode and may pass through CRITICAL.
        if (trackingMode == null) {
            updateTrackingMode(getActivity());
            return;
        }
        boolean changed = this.trackingMode != trackingMode;
        // START notifies listeners even when it is already the current mode; any other mode
        // notifies only on an actual change.
        if (changed || trackingMode == TrackingMode.START) {
            this.trackingMode = trackingMode;
            stateChanged(TRACKING_MOD_KEY);
        }
    }

    /**
     * Example: the mode is DEFAULT and the activity is "walk". ACTIVITY_WALK differs, so the mode
     * becomes CRITICAL and the timeout is posted; 55 s later it becomes ACTIVITY_WALK. If the mode
     * is already ACTIVITY_WALK and "drive" arrives, it goes straight to ACTIVITY_DRIVE. If the new
     * mode equals the current one, nothing happens and any pending timeout stays.
     */
    private void updateTrackingMode(String activity) {
        TrackingMode newTrackingMode = TrackingMode.fromActivity(activity);
        if (newTrackingMode != trackingMode) {
            // Cancels an earlier pending timeout, so at most one is ever queued.
            handler.removeCallbacks(criticalModeTimeOut);
            if (trackingMode == TrackingMode.START ||
                    trackingMode == TrackingMode.ACTIVITY_STOP ||
                    trackingMode == TrackingMode.DEFAULT) {
                setTrackingMode(TrackingMode.CRITICAL);
                handler.postDelayed(criticalModeTimeOut, CRITICAL_TIMEOUT_MILLIS);
            } else {
                setTrackingMode(newTrackingMode);
            }
        }
    }

    /**
     * Updates the sdk state with last known activity
     *
     * @param activity the activity
     */
    public boolean updateActivity(String activity) {
        // Null or empty activities, and one equal to the stored activity, are ignored and return
        // false without notifying. The first real activity is compared against the default
        // "moving".
        if (!TextUtils.isEmpty(activity) && !getActivity().equals(activity)) {
            HTLogger.d(TAG, "change activity: " + activity);
            dataStore.putString(LAST_ACTIVITY_KEY, activity);
            stateChanged(LAST_ACTIVITY_KEY);
            // While in START, the activity is stored but the mode is left alone; START stays until
            // another call changes the mode.
            if (trackingMode != TrackingMode.START) {
                updateTrackingMode(activity);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the last known activity
     */
    public String getActivity() {
        // Falls back to "moving" when nothing is stored; fromActivity has no case for it and maps
        // it to DEFAULT.
        return dataStore.getString(LAST_ACTIVITY_KEY, "moving");
    }

    public Location getLastKnownLocation() {
        // Reads the DataStore only while the cache is null, so a null result is read again on the
        // next call.
        if (lastKnownLocation == null) {
            lastKnownLocation = dataStore.getParcelable(LAST_KNOWN_LOCATION_KEY, Location.class);
        }
        return lastKnownLocation;
    }

    public void setLastKnownLocation(Location lastKnownLocation) {
        // Updates the cache and the store together; no listener is notified.
        this.lastKnownLocation = lastKnownLocation;
        dataStore.putParcelable(LAST_KNOWN_LOCATION_KEY, lastKnownLocation);
    }

    public void setIsInitialized(boolean state) {
        dataStore.putBoolean(IS_SDK_INITIALIZED, state);
    }

    public boolean isInitialized() {
        return dataStore.getBoolean(IS_SDK_INITIALIZED, false);
    }

    public String getMetaData() {
        // Defaults to the string "[ ]" when no metadata is stored.
        return dataStore.getString(KEY_META_DATA, "[ ]");
    }

    public String getName() {
        return dataStore.getString(KEY_NAME, "");
    }

    protected void setIsTracking(boolean state) {
        dataStore.putBoolean(IS_TRACKING_ON, state);
        stateChanged(IS_TRACKING_ON);
    }

    public boolean isTracking() {
        return dataStore.getBoolean(IS_TRACKING_ON, false);
    }

    /**
     * Returns whether location provider enabled or not
     */
    public boolean isLocationProviderEnabled() {
        // Treated as enabled until a value is stored. It defaults to true, as the permission and
        // activity flags do.
        return dataStore.getBoolean(IS_LOCATION_PROVIDER_ENABLED, true);
    }

    /**
     * Updates the location provider state
     *
     * @param isEnabled current state of location provider
     */
    public boolean updateLocationProviderState(boolean isEnabled) {
        // Writes and notifies only on a real change, and returns whether one happened. A switch to
        // enabled also forces START, so listeners hear about the provider key and then
        // TRACKING_MOD_KEY.
        if (isLocationProviderEnabled() != isEnabled) {
            dataStore.putBoolean(IS_LOCATION_PROVIDER_ENABLED, isEnabled);
            stateChanged(IS_LOCATION_PROVIDER_ENABLED);
            if (isEnabled) {
                setTrackingMode( TrackingMode.START);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns whether runtime location permission is granted or not
     */
    public boolean isLocationPermissionsGranted() {
        return dataStore.getBoolean(IS_LOCATION_PERMISSION_PRESENT, true);
    }

    /**
     * Sets locationPermission
     */
    public void setIsLocationPermissionGiven(boolean locationPermissionGiven) {
        // Unlike the provider setter, this always writes and notifies, even if the value is
        // unchanged. Each grant also forces START.
        dataStore.putBoolean(IS_LOCATION_PERMISSION_PRESENT, locationPermissionGiven);
        stateChanged(IS_LOCATION_PERMISSION_PRESENT);
        if (locationPermissionGiven) {
            setTrackingMode(TrackingMode.START);
        }
    }

    public boolean isActivityEnabled() {
        return dataStore.getBoolean(IS_ACTIVITY_ENABLED, true);
    }

    public void setIsActivityEnabled(boolean isActivityEnabled) {
        dataStore.putBoolean(IS_ACTIVITY_ENABLED, isActivityEnabled);
        stateChanged(IS_ACTIVITY_ENABLED);
    }

    /**
     * Stores whether the SDK is offline and notifies listeners
     */
    protected void setOffline(boolean isSDKOffline) {
        dataStore.putBoolean(IS_SDK_OFFLINE, isSDKOffline);
        stateChanged(IS_SDK_OFFLINE);
    }

    public void setDeviceDataVersion(int version) {
        dataStore.putInt(DEVICE_INFO_VERSION, version);
    }

    public int getDeviceDataVersion() {
        // Returns 0 when no version has been stored.
        return dataStore.getInt(DEVICE_INFO_VERSION, FALSE);
    }

    public void updateLastEventSentTimestamp() {
        // Stored as a decimal string of epoch milliseconds rather than as a number.
        dataStore.putString(LAST_EVENT_SENT_AT, Long.valueOf(System.currentTimeMillis()).toString());
        stateChanged(LAST_EVENT_SENT_AT);
    }

    public boolean isOffline() {
        return dataStore.getBoolean(IS_SDK_OFFLINE, false);
    }

    public boolean isFakeLocationProhibited() {
        // Always false on an emulator, whatever is stored. Otherwise it defaults to true.
        return !StaticUtilsAdapter.sInstance.isEmulator() && dataStore.getBoolean(IS_FAKE_LOCATION_PROHIBITED, true);
    }

    public void setFakeLocationProhibited(boolean isFakeLocationProhibited) {
        dataStore.putBoolean(IS_FAKE_LOCATION_PROHIBITED, isFakeLocationProhibited);
    }

    public void setLastCheck(long now) {
        dataStore.putString(LAST_CHECKED_TIME, Long.valueOf(now).toString());
        stateChanged(LAST_CHECKED_TIME);
    }

    public Long getLastCheck() {
        // The stored string is parsed with Long.valueOf, so a non-numeric value would throw
        // NumberFormatException. Without a stored value, it returns Constants.LAST_ACTIVE_UNKNOWN.
        return Long.valueOf(dataStore.getString(LAST_CHECKED_TIME, Constants.LAST_ACTIVE_UNKNOWN.toString()));
    }


    /**
     * Returns null, not false, when charging state has never been stored.
     */
    public Boolean isCharging() {
        return getFlagValueForProperty(IS_BATTERY_CHARGING);
    }

    public void setIsCharging(boolean isCharging) {
        setFlagValueForProperty(IS_BATTERY_CHARGING, isCharging);
        stateChanged(IS_BATTERY_CHARGING);
    }

    public Boolean isLowBattery() {
        return getFlagValueForProperty(IS_LOW_BATTERY);
    }

    public void setIsLowBattery(boolean isLowBattery) {
        setFlagValueForProperty(IS_LOW_BATTERY, isLowBattery);
        stateChanged(IS_LOW_BATTERY);
    }

    public String getPublishableKey() {
        return dataStore.getString(PUBLISHABLE_KEY, null);
    }

    public String getDeviceId() {
        return dataStore.getString(DEVICE_ID_KEY, null);
    }

    public void setAuthToken(String token) {
        dataStore.putString(AUTH_TOKEN, token);
    }

    public String getAuthToken() {
        return dataStore.getString(AUTH_TOKEN, null);
    }

    /**
     * Tri-state read: -1 (never stored) gives null, 1 gives true, and any other stored integer,
     * such as 0, gives false.
     */
    private Boolean getFlagValueForProperty(String propertyName) {
        int value = dataStore.getInt(propertyName, UNINITIALIZED);
        if (value == UNINITIALIZED) {
            return null;
        }
        return value == TRUE;
    }

    private void setFlagValueForProperty(String propertyName, boolean value) {
        dataStore.putInt(propertyName, value ? TRUE : FALSE);
    }

    public interface OnStateChangeListener {
        void onStateChanged(SdkServiceState state, String key);
    }

    /**
     * A copy-on-write set ignores duplicate registrations and iterates over a snapshot, so a
     * listener may add or remove listeners while being notified.
     */
    private CopyOnWriteArraySet<OnStateChangeListener> listeners = new CopyOnWriteArraySet<>();

    public void addOnStateChangedListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnStateChangedListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners run synchronously on the caller's thread, which is the main thread when the
     * CRITICAL timeout fires. A listener that throws stops the ones after it.
     */
    private void stateChanged(String key) {
        for (OnStateChangeListener listener : listeners) {
            listener.onStateChanged(this, key);
        }
    }

    /**
     * Uses a literal key; no listener is notified.
     */
    public void savePushToken(String pushToken) {
        dataStore.putString("push_token", pushToken);
    }

    public String getPushToken() {
        return dataStore.getString("push_token", null);
    }

    public String getTitle() {
        return dataStore.getString("notification_title", null);
    }

    public String getBody() {
        return dataStore.getString("notification_body", null);
    }

    public PendingIntent getPendingIntent() {
        return dataStore.getParcelable("notification_pending_intent", PendingIntent.class);
    }

    public int getLargeIcon() {
        // Returns -1 when no icon id is stored; the small icon getter follows the same rule.
        return dataStore.getInt("large_icon_id", UNINITIALIZED);
    }

    public int getSmallIcon() {
        return dataStore.getInt("small_icon_id", UNINITIALIZED);
    }
}
