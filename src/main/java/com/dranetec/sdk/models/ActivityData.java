package com.dranetec.sdk.models;

/**
 * Payload of "activity" events: the activity (walk, stop, run, cycle, drive) and the steps taken,
 * omitted when unknown.
 */
public class ActivityData implements EventData {

    public final String value;
    public final StepsData steps;

    public ActivityData(String value, StepsData steps) {
        this.value = value;
        this.steps = steps;
    }
}
