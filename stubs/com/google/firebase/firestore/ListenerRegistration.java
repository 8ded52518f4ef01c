// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

/** Returned by addSnapshotListener; remove() stops further calls. */
public interface ListenerRegistration {
  void remove();
}
