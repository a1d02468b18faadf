/*
 * Holds a point for Gson serialization as a GeoJSON-style "type" plus a coordinate array in
 * longitude, latitude, optional altitude order. The constructor rounds the values and drops an
 * altitude of exactly zero. equals compares the horizontal values exactly and altitudes to within
 * 0.01.
 */
package com.dranetec.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

public class GeoJSONLocation implements Serializable {

  @SerializedName("type")
  private final String type = "Point";

  @SerializedName("coordinates")
  private final double[] coordinates;

  public GeoJSONLocation(double longitude, double latitude, double altitude)
      throws NumberFormatException {
    // Locale.US keeps '.' as the decimal separator so parseDouble can read the text back. Example:
    // 12.3456789 becomes "12.345679" and then 12.345679.
    double roundedLongitude = Double.parseDouble(
        String.format(Locale.US, "%.6f", longitude));
    double roundedLatitude = Double.parseDouble(
        String.format(Locale.US, "%.6f", latitude));

    // An altitude of exactly 0 is treated as absent, giving a two-element array.
    if (altitude == 0) {
      coordinates = new double[]{roundedLongitude, roundedLatitude};
    } else {
      // Two decimals, so 100.456 becomes 100.46.
      final double roundedAltitude = Double.parseDouble(
          String.format(Locale.US, "%.2f", altitude));
      coordinates = new double[]{roundedLongitude, roundedLatitude, roundedAltitude};
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof GeoJSONLocation)) return false;
    GeoJSONLocation location = (GeoJSONLocation) o;
    // A two-element and a three-element location are never equal, even when longitude and latitude
    // match.
    return coordinates[0] == location.coordinates[0] &&
        coordinates[1] == location.coordinates[1] &&
        (
            //            should have equal altitudes accurate to 1cm
            (coordinates.length > 2 &&
                location.coordinates.length > 2 &&
                Math.abs(coordinates[2] - location.coordinates[2]) < 0.01)
                ||
                // or should not have altitude, we presume they are equal
                (coordinates.length == 2 &&
                    location.coordinates.length == 2)
        );
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(coordinates);
  }

  @Override
  public String toString() {
    return "GeoJSONLocation{" +
        "type='" + type + '\'' +
        ", coordinates=" + Arrays.toString(coordinates) +
        '}';
  }
}
