package com.dranetec.sdk.networking;

import com.dranetec.sdk.service.eventbus.BaseMessageEvent;

/**
 * Posted when the server refuses the publishable key; the service then stops tracking.
 */
public class AccessDeniedEvent extends BaseMessageEvent {

    public AccessDeniedEvent() {
        super("AccessDeniedEvent");
    }
}
