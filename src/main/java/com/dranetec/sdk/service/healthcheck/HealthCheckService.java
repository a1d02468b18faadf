/*
 * Runs the health check as a chain of one-shot wake-up alarms aimed at HealthCheckAlarmReceiver.
 * startService arms the first alarm 100 ms ahead, the receiver arms each next one at the
 * configured ping interval, and stopService cancels whatever alarm is pending. Every alarm uses
 * the same broadcast PendingIntent, so adding and removing always refer to one alarm.
 */
package com.dranetec.sdk.service.healthcheck;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.logger.HTLogger;

import java.util.Calendar;

public class HealthCheckService {

    final private Context context;
    /**
     * This code, together with the explicit receiver intent, identifies the PendingIntent, which
     * lets removal find the alarm set earlier.
     */
    private static final int REQUEST_CODE = 42;
    private static final String TAG = "HealthCheckService";


    public HealthCheckService(Context context) {
        this.context = context;
    }

    public void startService() {
        HTLogger.i(TAG, "started healthCheck service");
        addOneTimeHealthCheckAlarm(context, 100);
    }

    public void stopService() {
        HTLogger.i(TAG, "stopping healthCheck service");
        removeHealthCheckAlarm(context);
    }

    static void addOneTimeHealthCheckAlarm(Context context) {
        HTConfig config = HTConfig.getConfig(context);
        // pingInterval is multiplied by 1000 into a millisecond delay; for example, 300 becomes
        // 300000 ms.
        addOneTimeHealthCheckAlarm(context,
                config.healthCheckServiceConfig.pingInterval * 1000);
    }

    private static void addOneTimeHealthCheckAlarm(Context context, long delay) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null)
            return;
        // Any pending alarm is cancelled first, so at most one health-check alarm is outstanding.
        removeHealthCheckAlarm(context);
        // Wall-clock milliseconds, the time base of both RTC_WAKEUP and AlarmClockInfo.
        long triggerTime = Calendar.getInstance().getTimeInMillis() + delay;
        // API 23 and up fire exactly even while the device is idle in Doze; API 21 and 22 use an
        // alarm-clock entry; older devices get a plain exact RTC wake-up.
        if (Build.VERSION.SDK_INT >= 23) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime,
                    getHealthCheckPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
        } else if (Build.VERSION.SDK_INT >= 21) {
            am.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTime, null),
                    getHealthCheckPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            HTLogger.i(HealthCheckService.TAG, "starting one time healthCheck alarm");
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime,
                    getHealthCheckPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    private static void removeHealthCheckAlarm(Context context) {
        HTLogger.i(HealthCheckService.TAG, "removing one time healthCheck alarm");
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // With FLAG_NO_CREATE this returns null when no matching intent exists, and then
            // nothing is cancelled.
            PendingIntent pi = getHealthCheckPendingIntent(context, PendingIntent.FLAG_NO_CREATE);
            if (am != null && pi != null)
                am.cancel(pi);
        } catch (Exception e) {
            HTLogger.e(TAG, "Exception occurred while removeHealthCheckAlarm: " + e.getMessage());
        }
    }

    private static PendingIntent getHealthCheckPendingIntent(Context context, int flags) {
        Intent notifyIntent = new Intent(context, HealthCheckAlarmReceiver.class);
        // From Android 12 on a mutability flag is required; the alarm adds nothing to the intent.
        return PendingIntent.getBroadcast(context, REQUEST_CODE, notifyIntent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

}
