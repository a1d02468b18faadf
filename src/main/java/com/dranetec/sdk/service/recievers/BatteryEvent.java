/*
 * Holds a battery or power broadcast action, plus a static table that maps each of five handled
 * actions to its health hint.
 */
package com.dranetec.sdk.service.recievers;

import android.content.Intent;
import android.os.PowerManager;

import com.dranetec.sdk.models.HealthData;

import java.util.HashMap;
import java.util.Map;

/**
 * A battery or power broadcast action. BATTERY_ACTIONS maps each handled action to the hint of its
 * health event.
 */
public class BatteryEvent {

    /**
     * The table is filled once by the static block below. Looking up any action other than these
     * five returns null.
     */
    public static final Map<String, String> BATTERY_ACTIONS = new HashMap<>(5);

    static {
        BATTERY_ACTIONS.put(Intent.ACTION_POWER_CONNECTED, HealthData.BATTERY_CHARGING);
        BATTERY_ACTIONS.put(Intent.ACTION_POWER_DISCONNECTED, HealthData.BATTERY_DISCHARGING);
        BATTERY_ACTIONS.put(Intent.ACTION_BATTERY_LOW, HealthData.BATTERY_LOW);
        BATTERY_ACTIONS.put(Intent.ACTION_BATTERY_OKAY, HealthData.BATTERY_BACK_TO_NORMAL);
        // The power save change action comes from PowerManager, not from Intent.
        BATTERY_ACTIONS.put(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED, HealthData.BATTERY_SAVING_MODE);
    }

    public final String eventType;

    public BatteryEvent(String eventType) {
        this.eventType = eventType;
    }
}
