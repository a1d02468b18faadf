/*
 * Starts and stops the location, activity, health and health-check services and the events queue,
 * based on SdkServiceState flags. The constructor registers this object as a state listener and on
 * the default EventBus. After that, state changes arrive through onStateChanged, and bus events
 * arrive through the @Subscribe methods. mIsTracking records whether start or stop ran last, and
 * onStateChanged uses it so a flag change can start a service only while tracking is active.
 */
package com.dranetec.sdk.service;

import android.content.Context;

import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.eventbus.PushStartEvent;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.networking.AccessDeniedEvent;
import com.dranetec.sdk.networking.NetworkManagerImpl;
import com.dranetec.sdk.service.health.HealthService;
import com.dranetec.sdk.service.healthcheck.HealthCheckService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Responsible for starting and stopping all sdk related services
 */
public class ServiceManager implements SdkServiceState.OnStateChangeListener {
    private static final String TAG = "ServiceManager";
    private final SdkServiceState sdkServiceState;
    private final EventsQueue eventsQueue;
    /**
     * Set only by onTrackingStart and onTrackingStop; it is not volatile.
     */
    private boolean mIsTracking;

    private final HTService mLocationService;
    private final HTService mActivityService;
    private final HealthService mHealthService;
    final private HealthCheckService healthcheckService;

    ServiceManager(Context context,
            HTConfig config,
            SdkServiceState sdkServiceState,
            NetworkManagerImpl networkManager,
            EventsQueue eventsQueue) {
        this.sdkServiceState = sdkServiceState;
        // Registering here means state changes reach this manager as soon as it is built, even
        // before onTrackingStart; mIsTracking is false until then.
        this.sdkServiceState.addOnStateChangedListener(this);
        this.eventsQueue = eventsQueue;

        HTServiceFactory factory = new HTServiceFactory();
        mLocationService = factory.getLocationService(context, config, this.sdkServiceState, eventsQueue);
        mActivityService = factory.getActivityService(context, config, this.sdkServiceState, eventsQueue);
        mHealthService = factory.getHealthService(context, config, this.sdkServiceState, eventsQueue);
        healthcheckService = new HealthCheckService(context);

        EventBus.getDefault().register(this);
    }

    void onTrackingStart(String trackingState) {
        HTLogger.i(TAG, "Starting SDK services");
        // The health service always starts and receives the caller's tracking state. The location
        // and activity services below depend on flags.
        mHealthService.startService(trackingState);
        // Both flags default to true when never stored, so location starts unless one was
        // explicitly set false.
        if (sdkServiceState.isLocationPermissionsGranted()
                && sdkServiceState.isLocationProviderEnabled()) {
            mLocationService.startService();
        }
        if (sdkServiceState.isActivityEnabled()) {
            mActivityService.startService();
        }

        healthcheckService.startService();
        eventsQueue.startService();
        mIsTracking = true;
    }

    /**
     * Stops every service regardless of flags, then marks tracking inactive so later flag changes
     * do not restart anything.
     */
    private void onTrackingStop(String trackingState) {
        mLocationService.stopService();
        mActivityService.stopService();
        mHealthService.stopService(trackingState);
        healthcheckService.stopService();
        eventsQueue.stopService();
        mIsTracking = false;
    }

    void onTrackingPaused(String trackingState) {
        HTLogger.d(TAG, "onTrackingPaused. Stopping services ");
        onTrackingStop(trackingState);
    }

    @Subscribe
    public void handleAccessDeniedEvent(AccessDeniedEvent event) {
        HTLogger.d(TAG, "Received accessDenied events. Stopping services");
        // Passes "access.denied" as the tracking state to the health service.
        onTrackingStop("access.denied");
        healthcheckService.stopService();
    }

    @Subscribe
    public void onPushStartEvent(PushStartEvent event) {
        // START always notifies listeners, even if the mode is already START.
        sdkServiceState.setTrackingMode(TrackingMode.START);
    }

    boolean isTrackingActive() {
        return mIsTracking;
    }

    @Override
    public void onStateChanged(SdkServiceState sdkServiceState, String changedKey) {
        HTLogger.d(TAG, "onStateChanged for key " + changedKey);
        if (SdkServiceState.IS_LOCATION_PROVIDER_ENABLED.equals(changedKey) ||
                SdkServiceState.IS_LOCATION_PERMISSION_PRESENT.equals(changedKey)) {
            // Nothing starts while tracking is paused or stopped; onTrackingStart starts what is due.
            if (mIsTracking && sdkServiceState.isLocationProviderEnabled() && sdkServiceState.isLocationPermissionsGranted()) {
                mLocationService.startService();
            } else {
                // Example: tracking is active and the provider is turned off, so
                // isLocationProviderEnabled is false and location stops; turning it back on
                // restarts it.
                mLocationService.stopService();
            }
        }
        if (SdkServiceState.IS_ACTIVITY_ENABLED.equals(changedKey)) {
            if (mIsTracking && sdkServiceState.isActivityEnabled()) {
                mActivityService.startService();
            } else {
                mActivityService.stopService();
            }
        }
    }
}
