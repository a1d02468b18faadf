/*
 * Logs every broadcast it receives. Only the battery and power actions listed in
 * BatteryEvent.BATTERY_ACTIONS become a BatteryEvent, which is posted on the default EventBus for
 * subscribers elsewhere.
 */
package com.dranetec.sdk.service.health.receivers;

import android.content.Context;
import android.content.Intent;

import com.dranetec.sdk.BaseBroadcastReceiver;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.service.recievers.BatteryEvent;

import org.greenrobot.eventbus.EventBus;

public class BatteryEventReceiver extends BaseBroadcastReceiver {

    private static final String TAG = BatteryEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        HTLogger.d(TAG, "Received battery state broadcast " + intent.getAction());

        super.onReceive(context, intent);
        final String action = intent.getAction();
        // An action missing from BATTERY_ACTIONS stops here, so the bus only sees actions the map
        // knows.
        if (!BatteryEvent.BATTERY_ACTIONS.containsKey(action)) {
            HTLogger.d(TAG, "Ignoring action " + action);
            return;
        }
        HTLogger.i(TAG, "Received L0 Battery event : " + action);
        final BatteryEvent batteryEvent = new BatteryEvent(action);
        EventBus.getDefault().post(batteryEvent);
    }
}
