// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

/** Sentinel values for writes. */
public final class FieldValue {
  private static final FieldValue DELETE = new FieldValue();

  private FieldValue() {
  }

  /** Removes the field it is written to (update, or set with merge). */
  public static FieldValue delete() {
    return DELETE;
  }
}
