// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

/** The failure a write or read task ends with. */
public class FirebaseFirestoreException extends FirebaseException {
  public enum Code { NOT_FOUND }

  private final Code code;

  public FirebaseFirestoreException(String detailMessage, Code code) {
    super(detailMessage);
    this.code = code;
  }

  public Code getCode() {
    return code;
  }
}
