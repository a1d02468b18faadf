/*
 * Carries a health event's value and hint strings as the payload of an Event. The public constants
 * are the value strings reported for tracking outages, location and activity permission changes,
 * battery state and status updates. HINT_FOR_ACTIONS translates two Android broadcast actions into
 * hint strings. Instances are immutable and compare by both fields.
 */
package com.dranetec.sdk.models;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class HealthData implements EventData {
  public static final String TRACKING_PAUSED = "outage.stopped";
  public static final String TRACKING_RESUMED = "resumption.started";
  public static final String SOFTWARE_FAILURE = "outage.software";
  public static final String SOFTWARE_RESOLUTION = "resumption.software";
  public static final String LOCATION_DISABLED = "location.disabled";
  public static final String LOCATION_ENABLED = "location.enabled";
  public static final String LOCATION_PERMISSION_GRANTED = "location.permission_granted";
  public static final String LOCATION_PERMISSION_DENIED = "location.permission_denied";
  public static final String ACTIVITY_PERMISSION_GRANTED = "activity.permission_granted";
  public static final String ACTIVITY_PERMISSION_DENIED = "activity.permission_denied";
  public static final String OUTAGE_DENIED = "outage.denied";
  public static final String RESUMPTION_GRANTED = "resumption.granted";

  public static final String BATTERY_CHARGING = "battery.charging";
  public static final String BATTERY_DISCHARGING = "battery.discharging";
  public static final String BATTERY_LOW = "battery.low";
  public static final String BATTERY_BACK_TO_NORMAL = "battery.back_to_normal";
  /**
   * A format pattern: its %s must be filled with String.format before it is used as a value.
   */
  public static final String BATTERY_SAVING_MODE = "battery.power_saving_mode_%s";

  public static final String STATUS_UPDATE = "status.update";

  /**
   * Keyed by Intent action; a lookup for any other action returns null. Initial capacity 4, with
   * two entries put below.
   */
  public static final Map<String, String> HINT_FOR_ACTIONS = new HashMap<>(4);

  static {
    HealthData.HINT_FOR_ACTIONS
        .put(Intent.ACTION_MY_PACKAGE_REPLACED, "application.updated");
    HealthData.HINT_FOR_ACTIONS.put(Intent.ACTION_LOCALE_CHANGED, "locale.changed");
  }

  public final String value;
  public final String hint;

  public HealthData(String value, String hint) {
    this.value = value;
    this.hint = hint;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses getClass rather than instanceof, so an instance of a subclass never equals a
    // HealthData.
    if (o == null || getClass() != o.getClass()) return false;
    HealthData that = (HealthData) o;
    // Objects.equals lets a null value or hint compare equal to null.
    return Objects.equals(value, that.value) &&
        Objects.equals(hint, that.hint);
  }

  @Override
  public int hashCode() {
    return Objects.hash(value, hint);
  }

  @Override
  public String toString() {
    return "HealthData{" +
        "value='" + value + '\'' +
        ", hint='" + hint + '\'' +
        '}';
  }
}
