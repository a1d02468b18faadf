package com.dranetec.sdk.eventbus;

import com.dranetec.sdk.service.eventbus.BaseMessageEvent;

/**
 * Posted after a push command started tracking; the service then asks for a fresh fix.
 */
public class PushStartEvent extends BaseMessageEvent {

    public PushStartEvent() {
        super("PushStartEvent");
    }
}
