/*
 * Owns the four health receivers that are registered at runtime. registerReceivers creates each
 * one, gives it an intent filter and registers it with the stored context, and unregisterReceivers
 * later hands the same instances back. The fields are the only link between the two calls, so
 * unregistering reaches only the receivers made by the last register call on this object.
 */
package com.dranetec.sdk.service.health.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;

import com.dranetec.sdk.BaseBroadcastReceiver;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.util.Arrays;
import java.util.List;

public class RegistrationManager {

    private BatteryEventReceiver mBatteryReceiver;
    private BootEventReceiver mBootReceiver;
    private LocationProviderStateBroadcastReceiver mLocationProviderStateReceiver;
    private HTOtherHealthEventsReceiver mConfigurationUpdatesReceiver;
    /**
     * Used both to register and to unregister, because a receiver must be unregistered from the
     * same context it was registered with.
     */
    private final Context mContext;
    private static final String TAG = RegistrationManager.class.getSimpleName();

    public RegistrationManager(Context context) {
        this.mContext = context;
    }

    public void registerReceivers() {
        HTLogger.i(TAG, "Registering dynamic receivers");
        final StaticUtilsAdapter utils = StaticUtilsAdapter.sInstance;

        // Each receiver is kept in a field before registration so unregisterReceivers can pass the
        // very same instance back.
        mBootReceiver = new BootEventReceiver();
        {
            final IntentFilter filter = utils.createIntentFilter(Intent.ACTION_SHUTDOWN);
            mContext.registerReceiver(mBootReceiver, filter);
        }

        mBatteryReceiver = new BatteryEventReceiver();
        {
            final IntentFilter filter = utils.createIntentFilter(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            filter.addAction(Intent.ACTION_BATTERY_LOW);
            filter.addAction(Intent.ACTION_BATTERY_OKAY);
            // The power-save-mode action exists only from Lollipop on, so older devices get just
            // the four charger and battery actions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            }

            mContext.registerReceiver(mBatteryReceiver, filter);
        }

        mConfigurationUpdatesReceiver = new HTOtherHealthEventsReceiver();
        {
            final IntentFilter filter = utils.createIntentFilter(Intent.ACTION_MY_PACKAGE_REPLACED);
            mContext.registerReceiver(mConfigurationUpdatesReceiver, filter);
        }

        mLocationProviderStateReceiver = new LocationProviderStateBroadcastReceiver();
        {
            final IntentFilter intentFilter = utils.createIntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
            mContext.registerReceiver(mLocationProviderStateReceiver, intentFilter);
        }

    }

    public void unregisterReceivers() {
        HTLogger.i(TAG, "Unregistering dynamic receivers");
        // A field that was never set, as when this runs before registerReceivers, becomes a null
        // entry in the list, and the log below prints "null" for it.
        List<BaseBroadcastReceiver> receivers = Arrays.asList(mBootReceiver, mBatteryReceiver,
                mConfigurationUpdatesReceiver, mLocationProviderStateReceiver);
        for (BroadcastReceiver receiver: receivers)
            try {
                mContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException exp){
                HTLogger.w(TAG, "Cannot unregister receiver " + (receiver != null ? receiver.getClass().getSimpleName() :"null"));
            }

    }
}
