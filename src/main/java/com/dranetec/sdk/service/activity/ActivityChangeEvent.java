/*
 * Carries one activity transition from TransitionBroadcastReceiver to the activity service over
 * the event bus, tagged "activity".
 */
package com.dranetec.sdk.service.activity;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.dranetec.sdk.service.eventbus.BaseMessageEvent;

class ActivityChangeEvent extends BaseMessageEvent {
    final ActivityTransitionEvent mResult;

    ActivityChangeEvent(ActivityTransitionEvent result) {
        super("activity");
        mResult = result;
    }
}
