// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

/** Makes set() merge the given fields into the stored document instead of replacing it. */
public final class SetOptions {
  private static final SetOptions MERGE = new SetOptions();

  private SetOptions() {
  }

  public static SetOptions merge() {
    return MERGE;
  }
}
