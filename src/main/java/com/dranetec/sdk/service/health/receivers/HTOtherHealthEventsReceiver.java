package com.dranetec.sdk.service.health.receivers;

import android.content.Context;
import android.content.Intent;

import com.dranetec.sdk.BaseBroadcastReceiver;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.service.recievers.GenericHealthEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives other broadcasts that matter for health (app updated, locale changed) and posts them
 * as a sticky GenericHealthEvent.
 */
public class HTOtherHealthEventsReceiver extends BaseBroadcastReceiver {

    private static final String TAG = HTOtherHealthEventsReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        HTLogger.d(TAG, "Received health broadcast " + intent.getAction());
        super.onReceive(context, intent);
        EventBus.getDefault().postSticky(new GenericHealthEvent(intent.getAction()));
    }
}
