/*
 * Handles the one-shot health-check alarm by posting a sticky HealthCheckEvent and a sticky
 * ServerPingEvent, then arming the next one-shot alarm, so the alarms form a chain in which each
 * firing schedules the next.
 */
package com.dranetec.sdk.service.healthcheck;

import android.content.Context;
import android.content.Intent;

import com.dranetec.sdk.BaseBroadcastReceiver;
import com.dranetec.sdk.logger.HTLogger;

import org.greenrobot.eventbus.EventBus;

public class HealthCheckAlarmReceiver extends BaseBroadcastReceiver {

    private static final String TAG = HealthCheckAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);
        HTLogger.d(TAG, "HealthCheck alarm received");
        EventBus.getDefault().postSticky(new HealthCheckEvent());
        EventBus.getDefault().postSticky(new ServerPingEvent());

        HealthCheckService.addOneTimeHealthCheckAlarm(context.getApplicationContext());     // Setup next alarm
    }
}
