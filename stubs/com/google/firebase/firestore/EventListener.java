// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

import androidx.annotation.Nullable;

/** Receives each snapshot of a watched document or query, on the main looper. */
public interface EventListener<T> {
  void onEvent(@Nullable T value, @Nullable FirebaseFirestoreException error);
}
