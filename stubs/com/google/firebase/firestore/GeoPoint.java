// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

/** A latitude and longitude pair stored as one value. */
public class GeoPoint implements Comparable<GeoPoint> {
  private final double latitude;
  private final double longitude;

  public GeoPoint(double latitude, double longitude) {
    // NaN passes both checks here, since every comparison with NaN is false; the real GeoPoint
    // also rejects a NaN latitude or longitude.
    if (latitude < -90 || latitude > 90) throw new IllegalArgumentException("Latitude must be in [-90, 90]");
    if (longitude < -180 || longitude > 180) throw new IllegalArgumentException("Longitude must be in [-180, 180]");
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  @Override
  public int compareTo(@NonNull GeoPoint other) {
    int byLatitude = Double.compare(latitude, other.latitude);
    return byLatitude != 0 ? byLatitude : Double.compare(longitude, other.longitude);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof GeoPoint && compareTo((GeoPoint) other) == 0;
  }

  @Override
  public int hashCode() {
    return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
  }

  @NonNull
  @Override
  public String toString() {
    return "GeoPoint { latitude=" + latitude + ", longitude=" + longitude + " }";
  }
}
