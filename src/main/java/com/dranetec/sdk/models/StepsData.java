package com.dranetec.sdk.models;

/**
 * Steps counted since the last reset and the time in milliseconds between the event and the last
 * step counter reading.
 */
public class StepsData {

    public final int steps;
    public final long duration;

    public StepsData(int steps, long duration) {
        this.steps = steps;
        this.duration = duration;
    }
}
