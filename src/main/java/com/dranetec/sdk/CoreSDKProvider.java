/*
 * Acts as the front for the SDK's tracking and device operations. It records tracking,
 * notification, name, metadata, mock-location and push-token choices in the persisted
 * CoreSDKState. It drives DraneTecSDKService through intents whose action and extras carry each
 * command. The factory methods load that state from the SQLite-backed data store and save the
 * publishable key. They also restart tracking when the state says tracking is on but the service
 * is not running. Network work goes to pipeline steps built around a NetworkManagerImpl and an
 * HTConfig.
 */
package com.dranetec.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.android.gms.common.wrappers.InstantApps;
import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.models.CustomEventsProcessor;
import com.dranetec.sdk.models.GeoJSONLocation;
import com.dranetec.sdk.networking.NetworkManagerImpl;
import com.dranetec.sdk.permissions.PermissionsRequestStep;
import com.dranetec.sdk.persistence.DataStore;
import com.dranetec.sdk.pipelines.DeviceRegistrationStep;
import com.dranetec.sdk.pipelines.DeviceStateSyncStep;
import com.dranetec.sdk.pipelines.InitializationPipeline;
import com.dranetec.sdk.pipelines.PipelineCallback;
import com.dranetec.sdk.service.DraneTecSDKService;

import java.util.Collections;
import java.util.Map;

/**
 * Links the persisted state, networking, config and custom events for one publishable key. Each
 * static getInstance call builds new collaborators around the shared state and the one state
 * observer.
 */
public class CoreSDKProvider {

    /**
     * Persisted state that the tracking, notification, device and sync methods below read or
     * write.
     */
    final CoreSDKState sCoreSDKState;
    private final Context mContext;
    private NetworkManagerImpl mNetworkManager;
    private HTConfig mConfig;
    private CustomEventsProcessor mCustomEventsProcessor;
    /**
     * When built through getInstance(Context, String), this is always the static
     * sTrackingStateObserver.
     */
    final TrackingStateObserver trackingStateObserver;

    private static final String TAG = "CoreSDKProvider";
    /**
     * Created on the first getInstance(Context, String) call with that call's context and state,
     * then reused by every later provider.
     */
    private static TrackingStateObserver sTrackingStateObserver;

    CoreSDKProvider(CoreSDKState coreSDKState, Context appContext,
        NetworkManagerImpl networkManager, HTConfig config,
        TrackingStateObserver trackingStateObserver,
        CustomEventsProcessor customEventsProcessor) {
        this.sCoreSDKState = coreSDKState;
        this.mContext = appContext;
        this.mNetworkManager = networkManager;
        this.mConfig = config;
        this.trackingStateObserver = trackingStateObserver;
        this.mCustomEventsProcessor = customEventsProcessor;
    }

    /**
     * Returns null when no publishable key is stored or when building the provider throws
     * IllegalArgumentException, so callers must check for null.
     */
    static CoreSDKProvider getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Falls back to the given context when it reports no application context.
        if (appContext == null) {
            appContext = context;
        }
        CoreSDKState coreSDKState = CoreSDKState.getInstance(DataStore.getSqliteBaseDataStore(appContext), appContext);
        String publishableKey = coreSDKState.getPublishableKey();
        if (publishableKey == null) {
            return null;
        }
        try {
            return getInstance(appContext, publishableKey);
        } catch (IllegalArgumentException e) {
            HTLogger.d(TAG, "Got exception while trying to instantiate CoreSDKProvider");
        }
        return null;
    }

    /**
     * The key is saved into the shared state before any collaborator is built. Each call builds a
     * new config, network manager and events processor, so providers do not share them.
     */
    static CoreSDKProvider getInstance(Context context, String publishableKey) throws
        IllegalArgumentException {
        HTLogger.i(TAG, "initializing core sdk provider");

        CoreSDKState coreSDKState = CoreSDKState.getInstance(DataStore.getSqliteBaseDataStore(context), context);
        coreSDKState.setPublishableKey(publishableKey);

        if (sTrackingStateObserver == null) sTrackingStateObserver = new TrackingStateObserver(context, coreSDKState);
        TrackingStateObserver trackingStateObserver = sTrackingStateObserver;
        HTConfig htConfig = HTConfig.getConfig(context);
        NetworkManagerImpl networkManager = new NetworkManagerImpl(context, coreSDKState, htConfig);
        CustomEventsProcessor customEventsProcessor = new CustomEventsProcessor(context, networkManager, htConfig);
        CoreSDKProvider coreSdkProvider = new CoreSDKProvider(coreSDKState, context, networkManager,
            htConfig, trackingStateObserver, customEventsProcessor);
        // Tracking stored as on while the service is down gets restarted, with false so missing
        // permissions are not requested.
        if (coreSDKState.isTracking() && !isDraneTecServiceRunning(context)) {
            coreSdkProvider.startTracking(false);
        }
        return coreSdkProvider;
    }

    boolean isDraneTecServiceRunning() {
        return isDraneTecServiceRunning(mContext);
    }

    /**
     * Scans all running services, with Integer.MAX_VALUE as the limit, for DraneTecSDKService in
     * this app's package. Package names are compared case-insensitively. A null manager or list
     * yields false.
     */
    static Boolean isDraneTecServiceRunning(Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningServices(Integer.MAX_VALUE) != null) {
            String packageName = context.getPackageName();
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (service != null && service.service != null && DraneTecSDKService.class.getName().
                        equals(service.service.getClassName())) {
                    // The class name alone is not enough; the service must also belong to this
                    // app's package.
                    if (packageName != null && packageName.equalsIgnoreCase(service.service.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    void stopTracking() {
        stopTrackingFromRemoteCommand("tracking.paused");
    }

    /**
     * Same as startTrackingFromRemoteCommand with the fixed hint "tracking.resumed"; stopTracking
     * likewise uses "tracking.paused".
     */
    void startTracking(boolean shouldRequestPermissionsIfMissing) {
        startTrackingFromRemoteCommand("tracking.resumed", shouldRequestPermissionsIfMissing);
    }

    /**
     * The action selects the command and the bundle becomes the intent extras. On API 26 and
     * later, outside instant apps, startForegroundService is used, and Android then expects the
     * service to call startForeground shortly after it starts. Otherwise a plain startService is
     * used.
     */
    void startDranetecService(String actionName, Bundle bundle) {

        HTLogger.i(TAG, "starting dranetec service");

        Intent serviceIntent = new Intent(mContext, DraneTecSDKService.class)
            .setAction(actionName)
            .putExtras(bundle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !InstantApps.isInstantApp(mContext)) {
            mContext.startForegroundService(serviceIntent);
        } else {
            mContext.startService(serviceIntent);
        }
    }

    /**
     * All four values are saved before any intent is sent. When the service is not running, no
     * intent goes out and the values only stay in state.
     */
    void applyNotificationConfig(ServiceNotificationConfig serviceNotificationConfig) {
        sCoreSDKState.saveSmallIcon(serviceNotificationConfig.smallIconResId);
        sCoreSDKState.saveLargeIcon(serviceNotificationConfig.bigIconResId);
        sCoreSDKState.saveTitle(serviceNotificationConfig.title);
        sCoreSDKState.saveBody(serviceNotificationConfig.body);

        if (isDraneTecServiceRunning()) {
            HTLogger.d(TAG, "Updating notification icon and message");
            startDranetecService("com.dranetec.sdk.service.DraneTecSdkService.ACTION_UPDATE_NOTIFICATION",
                new Bundle());
        }
    }

    void syncDevice() {
        // Before initialization the sync is skipped without any log or error.
        if (sCoreSDKState.isInitialized()) {
            DeviceStateSyncStep deviceStateSyncStep = new DeviceStateSyncStep(mContext, mNetworkManager,
                sCoreSDKState, mConfig);
            deviceStateSyncStep.execute(null);
        }
    }

    void customMarker(Map<String, ?> data, GeoJSONLocation geoJSONLocation) {
        // A null map becomes an empty immutable map, so the processor never gets null data;
        // geoJSONLocation is passed on unchanged, even when null.
        if (data == null) {
            data = Collections.emptyMap();
        }
        HTLogger.d(TAG, "processing custom event with data "+ data);
        mCustomEventsProcessor.createEvent(data, geoJSONLocation);

    }

    void setMetadataForDevice(String metadata) {
        sCoreSDKState.saveMetaData(metadata);
    }

    void setNameForDevice(String name) {
        sCoreSDKState.saveName(name);
    }

    /**
     * Clears the prohibition flag; no method here sets it back to true.
     */
    void enableMockLocations() {
        sCoreSDKState.setFakeLocationProhibited(false);
    }

    /**
     * Static, so it works without a provider instance. The token is always saved, but the
     * DeviceRegistrationStep runs only when a non-empty publishable key is already stored; a null
     * or empty key skips it.
     */
    static void setPushToken(Context context, String pushToken) {
        Log.d(TAG, "setPushToken: setting new token");
        CoreSDKState coreSDKState = CoreSDKState.getInstance(
            DataStore.getSqliteBaseDataStore(context), context
        );
        coreSDKState.savePushToken(pushToken);
        if (!TextUtils.isEmpty(coreSDKState.getPublishableKey())) {
            HTConfig config = HTConfig.getConfig(context);
            NetworkManagerImpl networkManager = new NetworkManagerImpl(context, coreSDKState, config);
            DeviceRegistrationStep deviceRegistrationStep = new DeviceRegistrationStep(context, networkManager, coreSDKState, config);
            deviceRegistrationStep.execute(null);
        }
    }

    /**
     * The tracking flag is written before the intent is sent, so the stored flag is already true
     * if starting the service throws. The bundle carries the event hint and whether the service
     * should request missing permissions.
     */
    void startTrackingFromRemoteCommand(String actionId, boolean shouldRequestPermissionsIfMissing) {

        // The check skips a redundant write when tracking is already on.
        if (!sCoreSDKState.isTracking()) {
            sCoreSDKState.setIsTracking(true);
        }

        Bundle bundle = new Bundle(1);
        bundle.putString(
            "com.dranetec.sdk.service.EVENT_HINT_EXTRA",
            actionId
        );
        bundle.putBoolean(
            "com.dranetec.sdk.service.SHOULD_REQEST_PERMISSIONS_IF_MISSING",
            shouldRequestPermissionsIfMissing
        );
        startDranetecService("com.dranetec.sdk.service.DraneTecSdkService.ACTION_START", bundle);
    }

    /**
     * Mirrors the start path: the flag is cleared first, then ACTION_STOP is sent with only the
     * event hint, and no permission flag.
     */
    void stopTrackingFromRemoteCommand(String actionId) {

        if (sCoreSDKState.isTracking()) {
            sCoreSDKState.setIsTracking(false);
        }

        Bundle bundle = new Bundle(1);
        bundle.putString(
            "com.dranetec.sdk.service.EVENT_HINT_EXTRA",
            actionId
        );
        startDranetecService("com.dranetec.sdk.service.DraneTecSdkService.ACTION_STOP", bundle);
    }

    /**
     * Runs whatever the tracking or initialization state is.
     */
    void requestPermissions() {
        new PermissionsRequestStep(mContext).execute(null);
    }

    /**
     * Builds the InitializationPipeline with false as its last argument. The outcome is only
     * logged: nothing is returned to the caller and nothing is retried.
     */
    void registerDevice() {

        InitializationPipeline registrationPipeline = new InitializationPipeline(
            mContext, mNetworkManager, mConfig, sCoreSDKState, false
        );

        registrationPipeline
            .executePipelineWithCompletionHandler(new PipelineCallback() {

                @Override
                public void onSuccess() {
                    HTLogger.d(TAG, "registration pipeline was executed successfully");
                }

                @Override
                public void onError(Exception e) {
                    HTLogger.e(TAG, "Error executing registration pipeline", e);
                    // A NoConnectionError returns at this point, and every other error also ends
                    // after the log line above.
                    if (e instanceof VolleyError) {
                        VolleyError volleyError = (VolleyError)e;
                        if (volleyError instanceof NoConnectionError) {
                            return;
                        }
                    }
                }
            });
    }
}
