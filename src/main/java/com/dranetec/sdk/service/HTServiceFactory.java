/*
 * Builds the SDK's location, activity and health services from the same context, config, state and
 * events queue. Each call returns a new instance, and the health service also gets its own new
 * RegistrationManager.
 */
package com.dranetec.sdk.service;

import android.content.Context;

import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.service.activity.ActivityServiceImpl;
import com.dranetec.sdk.service.health.HealthService;
import com.dranetec.sdk.service.health.receivers.RegistrationManager;
import com.dranetec.sdk.service.location.LocationServiceImpl;

class HTServiceFactory {

    HTService getLocationService(Context context, HTConfig config, SdkServiceState sdkState, EventsQueue eventsQueue) {
        return new LocationServiceImpl(context, config, eventsQueue, sdkState);
    }

    HTService getActivityService(Context context, HTConfig config, SdkServiceState sdkState, EventsQueue eventsQueue) {
        return new ActivityServiceImpl(context, config, eventsQueue, sdkState);
    }

    HealthService getHealthService(Context context, HTConfig config, SdkServiceState sdkState, EventsQueue eventsQueue) {
        return new HealthService(context, config, eventsQueue, sdkState, new RegistrationManager(context));
    }
}
