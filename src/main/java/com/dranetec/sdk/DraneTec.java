/*
 * Exposes the SDK's public entry point: one process-wide instance built from a publishable key and
 * the application context captured by DraneTecInitProvider, whose constructor creates the
 * CoreSDKProvider and registers the device. Instance methods log the call, forward it to that
 * provider and return the same instance so calls can be chained. The deprecated static methods
 * route through the singleton, mostly logging and doing nothing when it does not exist yet, and
 * wrap old TrackingInitDelegate callbacks in tracking-state listeners that unregister themselves
 * after the first success or error. Static flags set before creation, such as the mock-location
 * switch, are applied when the instance is built.
 */
package com.dranetec.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.models.GeoJSONLocation;
import com.dranetec.sdk.utils.DraneTecInitProvider;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>Description</b><br/>
 * - Instantiated through {@link #getInstance(String)}<br/>
 * - Tracking can be started by {@link #start} and stopped by {@link #stop}<br/>
 */
public class DraneTec {
    /**
     * Metadata used when none, or a null map, is supplied.
     */
    private static final String EMPTY_OBJECT = "{}";

    private static DraneTec sInstance;
    private static final Object sInstanceGuard = new Object();

    private static final String TAG = "DraneTec";
    /**
     * Set by enableMockLocation when no instance exists yet; the constructor reads it so the
     * request is not lost.
     */
    private static boolean sIsMockLocationAllowed = false;

    private String mDeviceName = "";
    private String mDeviceMetadata = EMPTY_OBJECT;
    /**
     * Passed to the provider by start(); true unless changed by the deprecated initialize path,
     * and startTracking restores it to true after its own call.
     */
    private boolean shouldRequestPermissionsIfMissing = true;

    public final CoreSDKProvider mSdkProvider;
    /**
     * Holds the Config given to the deprecated initialize path; it is package-visible and written
     * before the instance is requested.
     */
    static Config sdkConfig;

    private DraneTec(final String publishableKey, final Context context) {
        // Prefers the application context so the provider does not hold on to an activity; falls
        // back to the given context when getApplicationContext returns null.
        final Context appContext = context.getApplicationContext();
        final Context ctx = appContext == null ? context : appContext;
        // The logger must be initialized before the first log call below.
        HTLogger.initialize(ctx);
        HTLogger.d(TAG, "creating sdk instance with pk " + publishableKey);
        mSdkProvider = CoreSDKProvider.getInstance(ctx, publishableKey);
        // Applied before registerDevice, so a mock-location request made before creation is in
        // effect from the start.
        if (sIsMockLocationAllowed) {
            mSdkProvider.enableMockLocations();
        }
        // Device registration begins as soon as the instance exists, before any tracking call.
        mSdkProvider.registerDevice();
    }

    /**
     * Enables debug logging.
     */
    public static void enableDebugLogging() {
        HTLogger.i(TAG, "enableDebugLogging");
        HTLogger.isLoggingDisabled = false;
    }


    /**
     * The key is validated only while no instance exists; once created, any later key, even a
     * different one, is ignored and the existing instance is returned unchanged.
     */
    public static DraneTec getInstance(final String publishableKey) throws IllegalArgumentException {
        if (sInstance == null) {
            // Checked outside the lock so an invalid key fails fast without synchronizing.
            if (publishableKey == null || publishableKey.isEmpty()) {
                throw new IllegalArgumentException("Valid publishable key must be provided");
            }
            synchronized (sInstanceGuard) {
                if (sInstance == null) {
                    // Uses the context captured by DraneTecInitProvider, not a caller-supplied
                    // one.
                    sInstance = new DraneTec(
                            publishableKey,
                            DraneTecInitProvider.applicationContext
                    );
                }
            }
        }
        return sInstance;
    }

    public DraneTec addGeotag(final Map<String, ?> data) {
        return addGeotag(data, null);
    }

    public DraneTec addGeotag(final Map<String, ?> data, final Location expectedLocation) {

        // Null or empty data is replaced by a single error entry, so a marker is still recorded
        // and the problem is visible in its data rather than thrown.
        final Map<String, ?> locationData = data == null || data.isEmpty() ?
                Collections.singletonMap("error", "Cannot create geotag with null or empty data") : data;

        HTLogger.i(TAG, "addGeotag");

        GeoJSONLocation draneTecLocation = null;
        if (expectedLocation != null) {
            // GeoJSON order is longitude, then latitude, then altitude; without an expected
            // location the provider receives null.
            draneTecLocation = new GeoJSONLocation(
                    expectedLocation.getLongitude(),
                    expectedLocation.getLatitude(),
                    expectedLocation.getAltitude()
            );
        }
        mSdkProvider.customMarker(locationData, draneTecLocation);
        return this;
    }

    public DraneTec requestPermissionsIfNecessary() {
        HTLogger.i(TAG, "requestPermissionsIfNecessary");
        mSdkProvider.requestPermissions();
        return this;
    }

    public DraneTec start() {
        HTLogger.i(TAG, "start");
        // Uses the instance flag, which is true by default, so missing permissions are requested
        // unless a deprecated path turned this off.
        mSdkProvider.startTracking(shouldRequestPermissionsIfMissing);
        return this;
    }

    public DraneTec stop() {
        HTLogger.i(TAG, "stop");
        mSdkProvider.stopTracking();
        return this;
    }


    public String getDeviceID() {
        HTLogger.i(TAG, "getDeviceID");
        // Reads the id persisted by CoreSDKState, which is null if none has been stored.
        return mSdkProvider.sCoreSDKState.getDeviceId();
    }

    public boolean isRunning() {
        HTLogger.i(TAG, "isRunning");
        return mSdkProvider.isDraneTecServiceRunning();
    }

    public DraneTec allowMockLocations() {
        HTLogger.i(TAG, "allowMockLocations");
        mSdkProvider.enableMockLocations();
        return this;
    }


    public DraneTec setTrackingNotificationConfig(ServiceNotificationConfig notificationConfig) {
        if (notificationConfig != null) {
            HTLogger.d(TAG,"setTrackingNotificationConfig "+ notificationConfig);
            mSdkProvider.applyNotificationConfig(notificationConfig);
        }
        return this;
    }


    /**
     * Returns the name cached by setDeviceName, not a value read back from storage; it is empty
     * until that call.
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    public DraneTec setDeviceName(String deviceName) {
        HTLogger.i(TAG, "setDeviceName "+ (deviceName == null ? "null" : deviceName));

        // A null name is stored and forwarded as the empty string, so the provider never receives
        // null from here.
        if (deviceName != null) {
            mDeviceName = deviceName;
        } else {
            mDeviceName = "";
        }

        mSdkProvider.setNameForDevice(mDeviceName);
        return this;
    }


    public DraneTec setDeviceMetadata(Map<String, Object> deviceMetadata) {
        HTLogger.i(TAG, "setDeviceMetadata "+ deviceMetadata);
        // Stays "{}" for a null map, so the provider always receives a JSON object string.
        String deviceMetadataString = EMPTY_OBJECT;

        if (deviceMetadata != null) {
            try {
                deviceMetadataString = StaticUtilsAdapter.getGson().toJson(deviceMetadata);
            } catch (Throwable throwable) {
                // Any serialization failure is reported as a JSON object holding the exception
                // message instead of propagating to the caller.
                deviceMetadataString = "{\"error\": \"" + throwable.getMessage() + "\"}";
            }
        }

        mSdkProvider.setMetadataForDevice(deviceMetadataString);
        mDeviceMetadata = deviceMetadataString;
        return this;
    }

    public DraneTec addTrackingListener(TrackingStateObserver.OnTrackingStateChangeListener trackingStateChangeListener) throws IllegalArgumentException{
        HTLogger.i(TAG, "addTrackingListener");
        // Any IllegalArgumentException from the observer propagates to the caller, as the throws
        // clause declares.
        mSdkProvider.trackingStateObserver.register(trackingStateChangeListener);
        return this;
    }

    public DraneTec removeTrackingListener(TrackingStateObserver.OnTrackingStateChangeListener trackingStateChangeListener) throws IllegalArgumentException{
        HTLogger.i(TAG, "removeTrackingListener");
        mSdkProvider.trackingStateObserver.unregister(trackingStateChangeListener);
        return this;
    }

    public DraneTec syncDeviceSettings() {
        HTLogger.i(TAG, "syncDeviceSettings");
        mSdkProvider.syncDevice();
        return this;
    }


    /**************************
     *
     * Deprecated Apis
     *
     **************************/

    @Deprecated
    public static DraneTec getInstance(final Context context, final String publishableKey) throws IllegalArgumentException {
        // The context is ignored; the instance is built from the context captured by
        // DraneTecInitProvider.
        return getInstance(publishableKey);
    }

    @Deprecated
    public static void initialize(final Context context, final String publishableKey) {
        // Always starts tracking, including on an instance that already existed.
        getInstance(publishableKey).start();
    }

    @Deprecated
    public static void initialize(final Context context, final String publishableKey, final boolean isAutoTracking) {
        DraneTec draneTecInstance = getInstance(publishableKey);
        if (isAutoTracking) {
            draneTecInstance.start();
        }
    }

    @Deprecated
    public static void initialize(final Context context, final String publishableKey, Config config) {
        // A null config falls back to Config.DEFAULT, and the no-op sentinel stands in for the
        // missing callback.
        config = config == null ? Config.DEFAULT : config;
        initialize(
                context,
                publishableKey,
                config,
                new TrackingInitDelegateBackwardCompatibility(getSentinelDelegate())
        );
    }

    @Deprecated
    private static void initialize(
            final Context context,
            final String publishableKey,
            final Config config,
            final TrackingInitDelegateBackwardCompatibility trackingInitDelegate
    ) {
        // The logger is initialized here because the DraneTec instance, which normally does
        // this, may not exist yet.
        HTLogger.initialize(DraneTecInitProvider.applicationContext);
        HTLogger.d(TAG, "initializing with pk " + publishableKey + " with tracking and permissions flags "
                + (config.shouldAutoStartTracking ? "true, " : "false, ")
                + (config.shouldRequestPermissionIfMissing? "true" : "false")
        );
        // Recorded before the instance is requested, so it is already set when a first call builds
        // the instance.
        sdkConfig = config;
        final HTConfig htConfig = HTConfig.getConfig(DraneTecInitProvider.applicationContext);

        // The base URL is changed only for a non-empty value, and before getInstance, so a first
        // call builds the instance against the updated config.
        if (!TextUtils.isEmpty(config.baseApiUrl)) {
            htConfig.updateBaseUrl(config.baseApiUrl);
        }

        // The adapter listener is registered before any start below, so a result of that start
        // reaches the delegate.
        final DraneTec draneTecInstance = DraneTec
                .getInstance(publishableKey)
                .addTrackingListener(trackingInitDelegate);

        // Set after creation but before start, and it stays in effect for later start calls.
        draneTecInstance.shouldRequestPermissionsIfMissing = config.shouldRequestPermissionIfMissing;

        if (config.shouldAutoStartTracking) {
            draneTecInstance.start();
        }
    }

    @Deprecated
    public static void initialize(
            final Activity activity,
            final String publishableKey,
            final TrackingInitDelegate trackingInitDelegate
    ) {
        // Uses the default Config, so auto-start and permission requests follow its settings.
        initialize(
                activity,
                publishableKey,
                Config.DEFAULT,
                new TrackingInitDelegateBackwardCompatibility(trackingInitDelegate)
        );
    }

    @Deprecated
    public static void initialize(
            final Activity activity,
            final String publishableKey,
            final boolean isAutoTracking,
            final boolean shouldRequestPermissionIfMissing,
            final TrackingInitDelegate trackingInitDelegate
    ) {
        // Builds a Config from the two flags so this overload behaves like the Config-based
        // initialize.
        initialize(
                activity,
                publishableKey,
                new Config.Builder()
                        .enableAutoStartTracking(isAutoTracking)
                        .enableRequestPermissionIfMissing(shouldRequestPermissionIfMissing)
                        .build(),
                new TrackingInitDelegateBackwardCompatibility(trackingInitDelegate)
        );
    }

    @Deprecated
    public static void startTracking(final boolean shouldRequestPermissionsIfMissing, TrackingInitDelegate trackingInitCallback) {
        // A null callback is replaced by the no-op sentinel so the adapter can forward to it
        // without null checks.
        if (trackingInitCallback == null) {
            trackingInitCallback = getSentinelDelegate();
        }
        // Without an instance nothing happens and the callback is never invoked.
        if (sInstance != null) {
            sInstance.mSdkProvider.trackingStateObserver.register(new TrackingInitDelegateBackwardCompatibility(trackingInitCallback));

            // The flag is overridden only for this start call and restored to true afterwards, so
            // later start calls request permissions again.
            sInstance.shouldRequestPermissionsIfMissing = shouldRequestPermissionsIfMissing;
            sInstance.start();
            sInstance.shouldRequestPermissionsIfMissing = true;
        }
    }


    @Deprecated
    public static void startTracking() {
        HTLogger.d(TAG, "resume tracking called");
        if (sInstance != null) {
            sInstance.start();
        } else {
            HTLogger.e(TAG, "Cannot start tracking. SDK was not initialized, call DraneTec.initialize first");
        }
    }

    @Deprecated
    public static void stopTracking() {
        HTLogger.d(TAG, "pause tracking called");
        if (sInstance != null) {
            sInstance.stop();
        } else {
            HTLogger.e(TAG, "SDK was not initialized, call DraneTec.initialize first");
        }
    }

    @Deprecated
    public static boolean isTracking() {
        HTLogger.i(TAG, "isTracking called");
        if (sInstance != null) {
            // Reports whether the provider's service is running, not the stored tracking flag.
            return sInstance.isRunning();
        } else {
            HTLogger.e(TAG, "SDK was not initialized, call DraneTec.initialize first");
        }
        // Returns false when the SDK was never initialized.
        return false;
    }

    /**
     * Adds tracking state change callback method.
     *
     * @param trackingStateChangeListener tracking state change callback.
     */
    @Deprecated
    public static void addTrackingStateListener(
            final TrackingStateObserver.OnTrackingStateChangeListener trackingStateChangeListener
    ) {
        if (sInstance == null) {
            HTLogger.e(TAG, "SDK was not initialized, call DraneTec.initialize first");
        } else {
            sInstance.addTrackingListener(trackingStateChangeListener);
        }
    }

    /**
     * Remove tracking state change callback.
     *
     * @param trackingStateChangeListener tracking state change callback.
     */
    @Deprecated
    public static void removeTrackingStateListener(
            final TrackingStateObserver.OnTrackingStateChangeListener trackingStateChangeListener
    ) {
        if (sInstance == null) {
            HTLogger.e(TAG, "SDK was not initialized, call DraneTec.initialize first");
        } else {
            sInstance.removeTrackingListener(trackingStateChangeListener);
        }
    }

    @Deprecated
    public static String getDeviceId() {
        HTLogger.d(TAG, "get device id called");
        if (sInstance != null) {
            return sInstance.getDeviceID();
        } else {
            HTLogger.d(TAG, "SDK was not initialized, call DraneTec.initialize first");
        }
        // Returns the empty string, not null, when no instance exists.
        return "";
    }

    public DraneTec setDeviceMetadata(String jsonMetaData) {

        try {
            // Parsed only to validate: a string that is not a JSON object, such as an array, is
            // rejected with IllegalArgumentException and nothing is forwarded.
            new JSONObject(jsonMetaData);
        } catch (JSONException e) {
            throw new IllegalArgumentException("String should be valid json object");
        }

        HTLogger.i(TAG, "setDeviceMetadata "+ jsonMetaData);
        mSdkProvider.setMetadataForDevice(jsonMetaData);
        mDeviceMetadata = jsonMetaData;
        return this;
    }

    /**
     * Sets the <tt>deviceName</tt> and <tt>deviceMetaData</tt> to be synced up against the device entity.
     *
     * @param deviceName       the name of the device, empty if null
     * @param deviceMetaData   a map containing the device metadata, empty if null
     * @throws IllegalStateException thrown when {@link #getInstance(String)} was not called prior to calling this method.
     */
    @Deprecated
    public static void setNameAndMetadataForDevice(final String deviceName, final Map<String, Object> deviceMetaData) throws IllegalStateException {
        HTLogger.i(TAG, "addMetaData called");

        // Unlike the other deprecated methods, this one throws instead of only logging when no
        // instance exists.
        if (sInstance == null) {
            throw new IllegalStateException("SDK was not initialized, call DraneTec.initialize first");
        }

        String name = deviceName != null ? deviceName : "";
        // Null metadata becomes an empty map, which Gson serializes as "{}".
        Map<String, Object> metaDataMap = deviceMetaData != null ? deviceMetaData : Collections.emptyMap();
        String metaData = StaticUtilsAdapter.getGson().toJson(metaDataMap);

        sInstance.mSdkProvider.setNameForDevice(name);
        sInstance.mSdkProvider.setMetadataForDevice(metaData);
    }

    /**
     * Add location tracking notification parameters, eg:- Title, body text, icon.
     *
     * @param smallIconId Location of small notification icon
     * @param largeIconId Location of large notification icon
     * @param title       Notification Title
     * @param text        Notification Body text
     */
    @Deprecated
    public static void addNotificationIconsAndTitle(final int smallIconId, final int largeIconId,
                                                                 final String title, final String text) {
        if (sInstance != null) {
            // The fifth constructor argument is passed as null here.
            sInstance.setTrackingNotificationConfig(
                    new ServiceNotificationConfig(title, text, smallIconId, largeIconId, null)
            );
        } else {
            HTLogger.e(TAG, "SDK was not initialized, call DraneTec.initialize first");
        }
    }

    /**
     * Add location tracking notification parameters, eg:- Title, body text, icon.
     *
     * @param smallIconId   Location of small notification icon
     * @param largeIconId   Location of large notification icon
     * @param title         Notification Title
     * @param text          Notification Body text
     * @param pendingIntent not used
     */
    @Deprecated
    public static void addNotificationIconsAndTitle(final int smallIconId, final int largeIconId, final String title,
                                                    final String text, final PendingIntent pendingIntent) {
        HTLogger.i(TAG, "addNotificationIconsAndTitle called");

        if (sInstance == null) {
            HTLogger.e(TAG, "SDK was not initialized, call DraneTec.initialize first");
            return;
        }

        sInstance.setTrackingNotificationConfig(
                new ServiceNotificationConfig.Builder()
                        .setSmallIcon(smallIconId)
                        .setLargeIcon(largeIconId)
                        .setContentTitle(title)
                        .setContentText(text)
                        .build()
        );
    }

    /**************************
     *
     * private methods
     *
     **************************/

    private static TrackingInitDelegate getSentinelDelegate() {
        // No-op delegate used wherever a caller supplies no callback, so the adapter can always
        // forward.
        return new TrackingInitDelegate() {
            @Override
            public void onSuccess() {
                // Do nothing
            }

            @Override
            public void onError(TrackingInitError trackingInitError) {
                // Do nothing
            }
        };
    }

    @Deprecated
    public static void enableMockLocation() {
        if (sInstance != null) {
            sInstance.allowMockLocations();
        } else {
            // Remembered so the constructor enables mock locations when the instance is later
            // built.
            sIsMockLocationAllowed = true;
        }
    }

    /**
     * Adapts an old TrackingInitDelegate to the state-change listener interface: start and stop
     * events are ignored, and only success or error is forwarded.
     */
    static class TrackingInitDelegateBackwardCompatibility
            implements TrackingStateObserver.OnTrackingStateChangeListener {
        final TrackingInitDelegate trackingInitDelegate;

        TrackingInitDelegateBackwardCompatibility(TrackingInitDelegate trackingInitDelegate) {
            this.trackingInitDelegate = trackingInitDelegate;
        }

        @Override
        public void onTrackingStart() {
            // Do nothing
        }

        @Override
        public void onTrackingStop() {
            // Do nothing
        }

        public void onSuccess() {
            // Forwards first, then unregisters this adapter so the delegate hears only one result;
            // without an instance only the forwarding happens.
            trackingInitDelegate.onSuccess();
            if (sInstance == null) {
                return;
            }
            sInstance.mSdkProvider.trackingStateObserver.unregister(this);
        }

        public void onError(TrackingInitError trackingInitError) {
            // Same order as onSuccess: forward, then unregister this adapter when an instance
            // exists.
            trackingInitDelegate.onError(trackingInitError);
            if (sInstance == null) {
                return;
            }
            sInstance.mSdkProvider.trackingStateObserver.unregister(this);
        }

        /**
         * Maps the tracking error code to the matching init error.
         *
         * @param trackingError the reported tracking error
         */
        @Override
        public void onError(TrackingError trackingError) {
            // Maps code 2 to AuthorizationError, 1 to InvalidPublishableKeyError and 3 to
            // PermissionDeniedError; any other code yields a plain TrackingInitError, and each
            // then goes through the unregistering onError above.
            if (trackingError.code == 2) {
                onError(new TrackingInitError.AuthorizationError());
            } else if (trackingError.code == 1) {
                onError(new TrackingInitError.InvalidPublishableKeyError());
            } else if (trackingError.code == 3) {
                onError(new TrackingInitError.PermissionDeniedError());
            } else {
                onError(new TrackingInitError());
            }
        }
    }
}
