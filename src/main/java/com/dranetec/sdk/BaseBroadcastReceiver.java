/*
 * Restarts the SDK's tracking service from a broadcast, but only when tracking was switched on,
 * the SDK was initialized and the service is not already running. It reads the persisted SDK
 * state, chooses a start action for boot events or a restart action for any other broadcast, and
 * passes the last check time to the service through CoreSDKProvider.
 */
package com.dranetec.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.persistence.DataStore;
import com.dranetec.sdk.service.health.receivers.BootEventReceiver;

public class BaseBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = BaseBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Returning here means no second start intent is sent to a service that is already up.
        if (CoreSDKProvider.isDraneTecServiceRunning(context)) {
            return;
        }

        CoreSDKState coreSDKState = CoreSDKState.getInstance(
            DataStore.getSqliteBaseDataStore(context.getApplicationContext()),
            context.getApplicationContext()
        );

        // Both flags must be set, so a paused or never-initialized SDK is left alone.
        if (!coreSDKState.isTracking() || !coreSDKState.isInitialized()) {
            return;
        }

        HTLogger.initialize(context);

        String actionName = "com.dranetec.sdk.service.DraneTecSdkService.ACTION_RESTART";
        // Subclasses inherit this method, and only the boot receiver gets the start action.
        if (this instanceof BootEventReceiver) {
            actionName = "com.dranetec.sdk.service.DraneTecSdkService.ACTION_START";
        }

        HTLogger.d(TAG, "Starting dranetec core sdk service with action "+ actionName);

        CoreSDKProvider coreSDKProvider = CoreSDKProvider.getInstance(
            context
        );
        
        // getInstance returns null when no publishable key is stored or when construction throws
        // IllegalArgumentException, and then nothing is started.
        if (coreSDKProvider != null) {
            Bundle bundle = new Bundle(1);
            bundle.putLong("last_active", coreSDKState.getLastCheck());
            coreSDKProvider.startDranetecService(actionName, bundle);
        }
    }
}
