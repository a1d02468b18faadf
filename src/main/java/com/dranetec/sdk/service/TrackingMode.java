/*
 * Immutable location tracking presets, each bundling priority, distance, interval, accuracy, send
 * interval and update count values. fromActivity maps an activity string to one of the shared
 * instances. Callers compare modes by reference, not by name.
 */
package com.dranetec.sdk.service;

import com.dranetec.sdk.logger.HTLogger;

import java.util.concurrent.TimeUnit;

/**
 * Class which represents different modes of location tracking
 *
 */
public final class TrackingMode {

    private static final String TAG = TrackingMode.class.getSimpleName();

    /**
     * 1000 ms, used as the send interval by START and CRITICAL.
     */
    private static final long SEND_INTERVAL_DEFAULT = TimeUnit.SECONDS.toMillis(1);

    /**
     * Built by the no-argument constructor: distance 10 and send interval 10000 ms, with the
     * shared defaults of the three-argument constructor.
     */
    public static final TrackingMode DEFAULT = new TrackingMode();
    /**
     * START and CRITICAL share priority 100, distance 0, interval 0, accuracy 250 and send
     * interval 1000 ms. They differ only in name and numUpdates, 1 versus 5.
     */
    public static final TrackingMode START = new TrackingMode(
            "START", 100, 0, 0, 250, SEND_INTERVAL_DEFAULT, 1);
    public static final TrackingMode CRITICAL = new TrackingMode(
            "CRITICAL", 100, 0, 0, 250, SEND_INTERVAL_DEFAULT, 5);

    /**
     * Each activity preset uses the three-argument constructor, so only distance and send interval
     * vary; here they are 5 and 600000 ms.
     */
    public static final TrackingMode ACTIVITY_STOP = new TrackingMode(
            "ACTIVITY_STOP", 5, TimeUnit.MINUTES.toMillis(10));

    public static final TrackingMode ACTIVITY_WALK = new TrackingMode(
            "ACTIVITY_WALK", 10, TimeUnit.SECONDS.toMillis(20));

    public static final TrackingMode ACTIVITY_RUN = new TrackingMode(
            "ACTIVITY_RUN", 20, TimeUnit.SECONDS.toMillis(20));

    public static final TrackingMode ACTIVITY_CYCLE = new TrackingMode(
            "ACTIVITY_CYCLE", 20, TimeUnit.SECONDS.toMillis(10));

    public static final TrackingMode ACTIVITY_DRIVE = new TrackingMode(
            "ACTIVITY_DRIVE", 40, TimeUnit.SECONDS.toMillis(10));

    public final String name;
    public final int priority;
    public final int distanceFilter;
    public final long intervalFilter;
    public final int accuracyFilter;
    public final long sendInterval;
    public final int numUpdates;

    /**
     * A switch on a null String throws NullPointerException. Any unmatched string, including the
     * stored default "moving", logs a warning and returns DEFAULT.
     */
    public static TrackingMode fromActivity(String activity) {
        HTLogger.d(TAG, "Applying settings for activity " + activity);
        switch (activity) {
            case "walk":
                return ACTIVITY_WALK;
            case "run":
                return ACTIVITY_RUN;
            case "cycle":
                return ACTIVITY_CYCLE;
            case "drive":
                return ACTIVITY_DRIVE;
            case "stop":
                return ACTIVITY_STOP;
            default:
                HTLogger.w(TAG, "Cannot adjust value for activity " + activity);
                return DEFAULT;
        }
    }

    /**
     * Package-visible; an instance made here equals DEFAULT in values but not by reference, so
     * identity checks treat it as a different mode.
     */
    TrackingMode() {
        this("DEFAULT", 10, TimeUnit.SECONDS.toMillis(10));
    }

    private TrackingMode(String name, int distanceFilter, long sendInterval) {
        // Shared defaults: priority 100, interval 5000 ms, accuracy 150 and numUpdates -1.
        this(name, 100, distanceFilter, TimeUnit.SECONDS.toMillis(5), 150, sendInterval, -1);
    }

    private TrackingMode(String name, int priority, int distanceFilter, long intervalFilter, int accuracyFilter, long sendInterval, int numUpdates) {
        this.name = name;
        this.priority = priority;
        this.distanceFilter = distanceFilter;
        this.intervalFilter = intervalFilter;
        this.accuracyFilter = accuracyFilter;
        this.sendInterval = sendInterval;
        this.numUpdates = numUpdates;
    }

    /**
     * True for every non-null mode except START and ACTIVITY_STOP, so DEFAULT and CRITICAL count
     * as moving.
     */
    public static boolean isMovingActivity(TrackingMode trackingMode) {
        return trackingMode != null && trackingMode != TrackingMode.START &&
                trackingMode != TrackingMode.ACTIVITY_STOP;
    }
}
