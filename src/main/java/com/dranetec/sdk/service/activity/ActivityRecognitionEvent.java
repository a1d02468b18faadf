/*
 * Wraps one activity recognition result, tagged "activity", for delivery over the event bus to the
 * activity service's onActivityRecognitionResult handler.
 */
package com.dranetec.sdk.service.activity;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.dranetec.sdk.service.eventbus.BaseMessageEvent;

class ActivityRecognitionEvent extends BaseMessageEvent {
    final ActivityRecognitionResult mRecognitionResult;

    ActivityRecognitionEvent(ActivityRecognitionResult result) {
        super("activity");
        mRecognitionResult = result;
    }
}
