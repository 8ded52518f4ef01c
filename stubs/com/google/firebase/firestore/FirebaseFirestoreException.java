// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

/** The failure a write or read task ends with. */
public class FirebaseFirestoreException extends FirebaseException {
  public FirebaseFirestoreException(String detailMessage) {
    super(detailMessage);
  }
}
