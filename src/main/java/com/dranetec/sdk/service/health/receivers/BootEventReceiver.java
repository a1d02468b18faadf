package com.dranetec.sdk.service.health.receivers;

import android.content.Context;
import android.content.Intent;

import com.dranetec.sdk.BaseBroadcastReceiver;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.service.recievers.BootEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives boot and shutdown broadcasts. Posts them as a sticky BootEvent, so the health service
 * also gets a boot that happened before it was started.
 */
public class BootEventReceiver extends BaseBroadcastReceiver {

    private static final String TAG = BootEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        HTLogger.d(TAG, "Received boot broadcast " + intent.getAction());
        super.onReceive(context, intent);
        EventBus.getDefault().postSticky(new BootEvent(intent.getAction()));
    }
}
