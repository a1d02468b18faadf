/*
 * Reacts to location-provider changes by reading whether providers are enabled now and posting a
 * LocationSettingsChangedEvent labelled enabled or disabled. When providers are off while the SDK
 * is both initialized and tracking, it also posts a sticky TrackingErrorEvent.
 */
package com.dranetec.sdk.service.health.receivers;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.dranetec.sdk.BaseBroadcastReceiver;
import com.dranetec.sdk.CoreSDKState;
import com.dranetec.sdk.TrackingError;
import com.dranetec.sdk.eventbus.TrackingErrorEvent;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.persistence.DataStore;
import com.dranetec.sdk.service.health.LocationSettingsChangedEvent;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import org.greenrobot.eventbus.EventBus;

public class LocationProviderStateBroadcastReceiver extends BaseBroadcastReceiver {

    private static final String TAG = "LocationProviderStateBR";



    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // This receiver can be handed other actions, and only PROVIDERS_CHANGED_ACTION is handled.
        if(!LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }

        CoreSDKState coreSDKState = CoreSDKState.getInstance(
                DataStore.getSqliteBaseDataStore(context.getApplicationContext()), context.getApplicationContext());

        // The broadcast does not say which way the providers changed, so the current enabled state
        // is read back and chooses the event's label.
        boolean stateOk = StaticUtilsAdapter.sInstance.isLocationProvidersEnabled(context);
        LocationSettingsChangedEvent event;

        if(stateOk) {
            /**
             * Create an enabled event.
             */
            HTLogger.d(TAG, "Generating location_provider.granted event");
            event = new LocationSettingsChangedEvent("LOCATION_PRODIVER_ENABLED");
        } else {
            /**
             * create a disabled event
             */
            HTLogger.d(TAG, "Generating location_provider.denied event");
            event = new LocationSettingsChangedEvent("LOCATION_PROVIDER_DISABLED");

        }
        EventBus.getDefault().post(event);
        // The settings event goes out on every change, but the error is added only when all three
        // conditions hold; for example, turning providers off before tracking starts yields just
        // the disabled event. Sticky posting keeps the error for subscribers that register later.
        if (!stateOk && coreSDKState.isTracking() && coreSDKState.isInitialized()) {
            /*
             * if location providers are disabled while tracking, send a tracking error event
             * */
            EventBus.getDefault().postSticky(new TrackingErrorEvent(new TrackingError(4)));
            }
    }
}
