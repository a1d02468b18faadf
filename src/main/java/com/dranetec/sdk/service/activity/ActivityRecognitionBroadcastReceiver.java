/*
 * Receives activity recognition updates, unwraps the platform result from the intent and hands it
 * to subscribers on the default EventBus.
 */
package com.dranetec.sdk.service.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.dranetec.sdk.logger.HTLogger;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a delivered activity recognition result as an ActivityRecognitionEvent. Intents without a
 * result are ignored.
 */
public class ActivityRecognitionBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = ActivityRecognitionBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        HTLogger.i(TAG, "Received activity recognition intent " + intent);
        // hasResult guards the extraction, and the null check catches an extraction that still
        // yields nothing, so no posted event carries a null result.
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            if (result != null) {
                EventBus.getDefault().post(new ActivityRecognitionEvent(result));
            }
        }
    }
}
