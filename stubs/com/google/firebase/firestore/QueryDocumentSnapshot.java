// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

import java.util.Map;

/** A document of a query result: it always exists. */
public class QueryDocumentSnapshot extends DocumentSnapshot {
  QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
    super(reference, data);
  }
}
