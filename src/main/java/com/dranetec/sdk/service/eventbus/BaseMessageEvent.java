package com.dranetec.sdk.service.eventbus;

/**
 * Base of the SDK's EventBus messages; the name tells what kind of message it is.
 */
public class BaseMessageEvent {

    public final String name;

    public BaseMessageEvent(String name) {
        this.name = name;
    }
}
