/*
 * Builds the SDK's Event objects for location fixes, activity changes and health notices. Location
 * and activity inputs carry an elapsed-realtime stamp. getEventWithData turns that stamp into a
 * wall-clock creation time by subtracting the event's age from the current time, then attaches a
 * fresh UUID and a formatted date. Activity types go through a fixed table, and unmapped or
 * low-confidence activities yield null instead of an event. Health events take their time
 * directly, either now or a given epoch millis.
 */
package com.dranetec.sdk.models;

import android.location.Location;
import android.os.SystemClock;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.DetectedActivity;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EventFactory {
  private static final String TAG = "EventFactory";

  /**
   * Used both to divide nanos into millis and to multiply millis into nanos.
   */
  private static final int NANOS_TO_MILLIS = 1000000;
  /**
   * Only the initial capacity of the map; six entries are put into it.
   */
  private static final int TRACKED_ACTIVITIES_NUMBER = 7;
  private static final Map<Integer, String> ACTIVITY_MAPPING =
      new HashMap<>(TRACKED_ACTIVITIES_NUMBER);

  private int mConfidenceThreshold = 0;

  public EventFactory() {
  }

  static {
    // WALKING and ON_FOOT both map to "walk". Any activity type missing from this table makes
    // getActivityEvent return null.
    ACTIVITY_MAPPING.put(DetectedActivity.WALKING, "walk");
    ACTIVITY_MAPPING.put(DetectedActivity.STILL, "stop");
    ACTIVITY_MAPPING.put(DetectedActivity.RUNNING, "run");
    ACTIVITY_MAPPING.put(DetectedActivity.ON_FOOT, "walk");
    ACTIVITY_MAPPING.put(DetectedActivity.ON_BICYCLE, "cycle");
    ACTIVITY_MAPPING.put(DetectedActivity.IN_VEHICLE, "drive");
  }

  /**
   * Only filters ActivityRecognitionResult input; transition events ignore it. The default 0 lets
   * every confidence through. Returns this so calls can be chained.
   */
  public EventFactory setConfidenceThreshold(int confidenceThreshold) {
    mConfidenceThreshold = confidenceThreshold;
    return this;
  }

  public Event getLocationEventFromLocation(Location locationInfo, Boolean sleep) {
    LocationData data;
    try {
      // GeoJSONLocation rounds coordinates by formatting and reparsing, which can throw
      // NumberFormatException. That case is logged and returns null, so callers must accept a null
      // event.
      data = new LocationData(locationInfo.getSpeed(), locationInfo.getBearing(),
          locationInfo.getAccuracy(), sleep, new GeoJSONLocation(
          locationInfo.getLongitude(), locationInfo.getLatitude(),
          locationInfo.getAltitude()));
    } catch (NumberFormatException e) {
      HTLogger.d(TAG,
          "Can't create Location event because of error " + e.getLocalizedMessage());
      return null;
    }
    return getEventWithData(data, locationInfo.getElapsedRealtimeNanos(),
        "location");
  }

  private Event getEventWithData(EventData data, long nanosFromBoot, String name) {
    StaticUtilsAdapter instance = StaticUtilsAdapter.sInstance;
    String id = instance.getUuid().toString();
    // This is the event's age, not time since boot. With now at 10,000,000,000 ns and the event at
    // 7,000,000,000 ns it is 3000 ms, so createDate lands 3 s before the current wall clock.
    long millisFromBoot = (SystemClock.elapsedRealtimeNanos() - nanosFromBoot) / NANOS_TO_MILLIS;
    Date createDate = new Date(System.currentTimeMillis() - millisFromBoot);
    String date = instance.getFormattedTime(createDate);
    return new Event(id, date, name, data);
  }

  public Event getActivityEvent(ActivityTransitionEvent event, StepsData stepsData) {
    String activityMappingKey = ACTIVITY_MAPPING.get(event.getActivityType());
    if (activityMappingKey == null) {
      return null;
    }
    return getEventWithData(new ActivityData(activityMappingKey, stepsData),
        event.getElapsedRealTimeNanos(),
        "activity");
  }

  public Event getActivityEvent(ActivityRecognitionResult result, StepsData stepsData) {
    DetectedActivity activity = result.getMostProbableActivity();

    // Confidence is checked only for the single most probable activity; a lower-ranked mapped
    // activity is never considered.
    if (ACTIVITY_MAPPING.get(activity.getType()) == null ||
        activity.getConfidence() < mConfidenceThreshold) {
      return null;
    }

    String activityMappingKey = ACTIVITY_MAPPING.get(activity.getType());
    // NPE handling
    if (activityMappingKey == null) {
      return null;
    }
    // getEventWithData expects nanoseconds since boot
    return getEventWithData(new ActivityData(activityMappingKey, stepsData),
        result.getElapsedRealtimeMillis() * NANOS_TO_MILLIS, "activity");
  }

  /**
   * Stamps the event with the adapter's current time rather than any sensor timestamp.
   */
  public Event getHealthEvent(String value, String hint) {
    return getHealthEventForTime(value, hint, StaticUtilsAdapter.sInstance.getCurrentTime());
  }

  private Event getHealthEventForTime(String value, String hint, String date) {
    StaticUtilsAdapter instance = StaticUtilsAdapter.sInstance;
    String id = instance.getUuid().toString();
    return new Event(id, date, "health", new HealthData(value, hint));
  }

  /**
   * timeInMillis is wall-clock epoch millis, not elapsed realtime, so no age correction is
   * applied.
   */
  public Event getHealthEventForTime(String value, String hint, long timeInMillis) {
    StaticUtilsAdapter instance = StaticUtilsAdapter.sInstance;
    String date = instance.getFormattedTime(new Date(timeInMillis));
    return getHealthEventForTime(value, hint, date);
  }
}
