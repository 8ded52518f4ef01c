// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

/** Settings of the store; the in-memory store has nothing to set. */
public final class FirebaseFirestoreSettings {
  private FirebaseFirestoreSettings() {
  }

  public static final class Builder {
    public FirebaseFirestoreSettings build() {
      return new FirebaseFirestoreSettings();
    }
  }
}
