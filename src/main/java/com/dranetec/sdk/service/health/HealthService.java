/*
 * Translates device and SDK conditions into health events for the events queue. startService
 * registers on the default EventBus and the receivers and queues a start event. It then checks
 * permissions, location providers and battery once, so SdkServiceState holds a baseline.
 * stopService queues a stop event and undoes both registrations. Boot, battery, health check,
 * other change, settings and restart events then reach the subscriber methods, which update
 * SdkServiceState and queue health events. The location and startup battery checks queue only on a
 * change from the stored state. Sticky handlers remove their event once handled, but the boot,
 * health check and other change handlers keep it while not tracking.
 */
package com.dranetec.sdk.service.health;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.models.Event;
import com.dranetec.sdk.models.EventFactory;
import com.dranetec.sdk.models.HealthData;
import com.dranetec.sdk.permissions.PermissionTransition;
import com.dranetec.sdk.service.EventsQueue;
import com.dranetec.sdk.service.SdkServiceState;
import com.dranetec.sdk.service.health.receivers.RegistrationManager;
import com.dranetec.sdk.service.healthcheck.HealthCheckEvent;
import com.dranetec.sdk.service.healthcheck.ServiceRestartedEvent;
import com.dranetec.sdk.service.recievers.BatteryEvent;
import com.dranetec.sdk.service.recievers.BootEvent;
import com.dranetec.sdk.service.recievers.GenericHealthEvent;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HealthService {
    private static final String TAG = "HealthService";
    private final Context context;
    private final SdkServiceState sdkState;
    private final EventsQueue eventsQueue;
    private final long mSilentIntervalThresholdMilliseconds;
    private final RegistrationManager mRegistrationManager;
    private EventFactory mEventFactory;
    /**
     * Guards against a double start, which would register on EventBus twice, and makes stopService
     * a no-op when not started.
     */
    private boolean isServiceRunning;

    public HealthService(Context context, HTConfig config, EventsQueue eventsQueue, SdkServiceState sdkState, RegistrationManager registrationManager) {
        this.context = context;
        this.sdkState = sdkState;
        this.eventsQueue = eventsQueue;
        this.isServiceRunning = false;
        this.mRegistrationManager = registrationManager;
        mSilentIntervalThresholdMilliseconds = config.getSilentIntervalThresholdMilliseconds();
    }

    public void startService(String message) {
        if (isServiceRunning) return;
        HTLogger.i(TAG, "started health service");
        // The factory is built before registering, because registering delivers pending sticky
        // events at once and those handlers use it.
        mEventFactory = new EventFactory();
        EventBus.getDefault().register(this);

        mRegistrationManager.registerReceivers();

        Event healthEvent = mEventFactory.getHealthEvent("resumption.started", message);
        eventsQueue.sendEvents(Collections.singletonList(healthEvent));

        isServiceRunning = true;
        // The permission check may post a LocationSettingsChangedEvent, which reaches
        // onLocationSettingsChangedEvent immediately because this object is already registered.
        postPermissionChangedIfRequired();

        sdkState.setLastCheck(StaticUtilsAdapter.sInstance.getTime());
        // Called directly with null, which the handler never reads, to record the provider state
        // at start and queue a health event if it differs from the stored one.
        onLocationSettingsChangedEvent(null);
        updateBatteryStatus();
    }

    public void stopService(String message) {
        HTLogger.i(TAG, "stopping health service");
        if (isServiceRunning) {
            // The stop event is queued while the factory and registrations still exist, before
            // unregistering.
            Event healthEvent = mEventFactory.getHealthEvent("outage.stopped", message);
            eventsQueue.sendEvents(Collections.singletonList(healthEvent));
            isServiceRunning = false;
            EventBus.getDefault().unregister(this);
            mRegistrationManager.unregisterReceivers();
        }
    }

    @Subscribe(sticky = true)
    public void onBootEvent(BootEvent event) {
        HTLogger.d(TAG, "Received bootEvent event in health service : " + event.eventType);

        // Returning here skips removeStickyEvent, so while not tracking the boot event stays
        // sticky and is handled again on the next registration.
        if (!sdkState.isTracking()) return;
        Event healthEvent = null;
        switch (event.eventType) {
            case Intent.ACTION_BOOT_COMPLETED:
                healthEvent = mEventFactory.getHealthEvent("resumption.software", "os.booted");
                break;
            case Intent.ACTION_SHUTDOWN:
                healthEvent = mEventFactory.getHealthEvent("outage.software", "os.shutdown");
                break;
        }

        // Other actions leave healthEvent null, so nothing is queued, but the sticky event is
        // still removed.
        if (healthEvent != null) {
            eventsQueue.sendEvents(Collections.singletonList(healthEvent));
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe
    public void onBatteryEvent(BatteryEvent event) {
        final String intentAction = event.eventType;
        HTLogger.d(TAG, "Received battery event in health service : " + intentAction);
        if (!sdkState.isTracking()) return;

        // The default hint is the table entry for the action; two cases below replace it.
        String action = BatteryEvent.BATTERY_ACTIONS.get(intentAction);
        switch (intentAction) {
            case Intent.ACTION_POWER_CONNECTED:
            case Intent.ACTION_POWER_DISCONNECTED:
                // Charging follows the action, while low battery is re-read from the adapter
                // rather than taken from the action.
                sdkState.setIsCharging(intentAction.equals(Intent.ACTION_POWER_CONNECTED));
                sdkState.setIsLowBattery(StaticUtilsAdapter.sInstance.getBatteryStatus(context) == StaticUtilsAdapter.LOW);
                if (intentAction.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    // On unplugging, the hint becomes the low or okay entry instead; for example,
                    // disconnecting at a LOW level queues the ACTION_BATTERY_LOW entry.
                    action = BatteryEvent.BATTERY_ACTIONS.get(sdkState.isLowBattery() ? Intent.ACTION_BATTERY_LOW : Intent.ACTION_BATTERY_OKAY);
                }
                break;
            case Intent.ACTION_BATTERY_LOW:
            case Intent.ACTION_BATTERY_OKAY:
                sdkState.setIsLowBattery(intentAction.equals(Intent.ACTION_BATTERY_LOW));
                break;

            default:
                // Only a power save mode change overrides the hint, giving for example
                // battery.power_saving_mode_enabled when the saver is on.
                if(batterySavingModeChanged(intentAction)) action = String.format(
                        "battery.power_saving_mode_%s"
                        ,StaticUtilsAdapter.sInstance.isBatterySaverEnabled(context) ? "enabled" : "disabled"
                );
        }


        Event healthEvent = mEventFactory.getHealthEvent("status.update", action);
        eventsQueue.sendEvents(Collections.singletonList(healthEvent));
    }

    private boolean batterySavingModeChanged(String intentAction) {
        // Returns false below Lollipop, so there the action keeps its table hint.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(intentAction);
    }

    @Subscribe(sticky = true)
    public void onHealthCheckEvent(HealthCheckEvent event) {
        HTLogger.d(TAG, "Received health check event in health service");
        // As in onBootEvent, the event stays sticky while not tracking.
        if (!sdkState.isTracking()) return;

        //check state for permissions
        postPermissionChangedIfRequired();

        sdkState.setLastCheck(StaticUtilsAdapter.sInstance.getTime());
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void postPermissionChangedIfRequired() {
        PermissionTransition stateChange = new PermissionTransition(sdkState, context);
        // The transition is queued before persistState, and persistState runs whether or not a
        // transition happened.
        if (stateChange.isTransitionHappened()) {
            HTLogger.d(TAG, "Recognized L0 permission change event");
            Event healthEvent = mEventFactory.getHealthEvent(stateChange.getTransitionEventValue(), stateChange.getTransitionHint());
            eventsQueue.sendEvents(Collections.singletonList(healthEvent));
        }
        stateChange.persistState();
        // The settings event is posted after persisting; onLocationSettingsChangedEvent does not
        // read its text and re-reads the provider state itself.
        if (stateChange.isTransitionHappened()) {
            EventBus.getDefault().post(new LocationSettingsChangedEvent(stateChange.locationPermissionNowAvailable ? "LOCATION_PRODIVER_ENABLED" : "LOCATION_PROVIDER_DISABLED"));
        }
    }

    @Subscribe(sticky = true)
    public void onOtherHealthChangeEvent(GenericHealthEvent event) {
        HTLogger.d(TAG, "Received other health change event in health service :" + event.eventType);
        if (!sdkState.isTracking()) return;

        // Event types missing from HINT_FOR_ACTIONS queue nothing, but the event is still removed
        // from the sticky store.
        String action = HealthData.HINT_FOR_ACTIONS.get(event.eventType);
        if (action != null) {
            Event healthEvent = mEventFactory.getHealthEvent("status.update", action);
            eventsQueue.sendEvents(Collections.singletonList(healthEvent));
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe
    public void onLocationSettingsChangedEvent(LocationSettingsChangedEvent settingsChangedEvent) {
        HTLogger.d(TAG, "Received Location settings change event in health service");
        // There is no tracking or running check here, and the event argument is ignored, so the
        // direct null call from startService works.
        boolean enabled = StaticUtilsAdapter.sInstance.isLocationProvidersEnabled(context);
        // Only a change reported by updateLocationProviderState queues an event, so repeated
        // settings broadcasts with the same state send nothing.
        boolean stateChanged = sdkState.updateLocationProviderState(enabled);
        if (stateChanged) {
            Event healthEvent;
            if (enabled) {
                HTLogger.d(TAG, "Received L0 location provider enabled event");
                healthEvent = mEventFactory.getHealthEvent("resumption.granted", "location.enabled");
            } else {
                HTLogger.d(TAG, "Received L0 location provider disabled event");
                healthEvent = mEventFactory.getHealthEvent("outage.denied", "location.disabled");
            }
            eventsQueue.sendEvents(Collections.singletonList(healthEvent));
        }
    }

    @Subscribe(sticky = true)
    public void onServiceRestarted(ServiceRestartedEvent event) {
        // Removed first and without a tracking check, so the restart is reported whatever the
        // tracking state.
        EventBus.getDefault().removeStickyEvent(event);
        HTLogger.d(TAG, "received L0 service restarted event for last alive " + event.lastAlive);
        // Two events: a resumption stamped now and an outage stamped at event.lastAlive.
        eventsQueue.sendEvents(Arrays.asList(
                mEventFactory.getHealthEvent("resumption.software", null),
                mEventFactory.getHealthEventForTime("outage.software", null, event.lastAlive)));
    }

    private void updateBatteryStatus() {
        Event healthEvent;
        final ArrayList<Event> events = new ArrayList<>(3);
        int chargerStatus = StaticUtilsAdapter.sInstance.isCharging(context);
        // 0 means the charger state is unknown
        if (chargerStatus != StaticUtilsAdapter.UNKNOWN) {
            boolean isCharging = chargerStatus == StaticUtilsAdapter.CHARGING;
            // A null stored value means no reading yet, so the first known reading is always
            // queued; for example, stored null and CHARGING queue battery.charging and store true.
            if (sdkState.isCharging() == null || sdkState.isCharging() != isCharging) {
                healthEvent = mEventFactory.getHealthEvent("status.update", isCharging ? "battery.charging" : "battery.discharging");
                events.add(healthEvent);
                sdkState.setIsCharging(isCharging);
            }
        }

        int batteryStatus = StaticUtilsAdapter.sInstance.getBatteryStatus(context);
        // 0 means the battery level state is unknown
        if (batteryStatus != StaticUtilsAdapter.UNKNOWN) {
            boolean isLowBattery = batteryStatus == StaticUtilsAdapter.LOW;
            // Same pattern for the level; for example, stored false and LOW queue battery.low and
            // store true.
            if (sdkState.isLowBattery() == null || isLowBattery != sdkState.isLowBattery()) {
                healthEvent = mEventFactory.getHealthEvent("status.update", isLowBattery ? "battery.low" : "battery.back_to_normal");
                events.add(healthEvent);
                sdkState.setIsLowBattery(isLowBattery);
            }
        }
        // Both results go out in one call, which may carry an empty list when nothing changed.
        eventsQueue.sendEvents(events);
    }
}
