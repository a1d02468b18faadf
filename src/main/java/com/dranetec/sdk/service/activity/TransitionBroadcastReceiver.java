/*
 * Receives the activity transition broadcasts requested by ActivityServiceImpl. It forwards each
 * transition in the result, in order, as an ActivityChangeEvent on the default EventBus. Intents
 * that carry no transition result are logged and otherwise ignored.
 */
package com.dranetec.sdk.service.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.dranetec.sdk.logger.HTLogger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TransitionBroadcastReceiver extends BroadcastReceiver {
    private final String TAG = TransitionBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        HTLogger.i(TAG, "Received activity transition intent "+intent);
        if (ActivityTransitionResult.hasResult(intent)) {
            ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);

            if (result != null) {
                final List<ActivityTransitionEvent> transitionEvents = result.getTransitionEvents();
                // Posting runs default-mode subscribers on this thread before returning, so each
                // transition is handled by the activity service before the next one is posted.
                for (ActivityTransitionEvent event : transitionEvents) {
                    HTLogger.i(TAG, "Processing L0 activity transition event " + event.toString());
                    EventBus.getDefault().post(new ActivityChangeEvent(event));
                }
            }
        }
    }
}
