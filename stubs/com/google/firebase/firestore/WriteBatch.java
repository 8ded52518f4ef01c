// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/** Writes gathered and then applied together by commit(): all of them or, on failure, none. */
public class WriteBatch {
  private final FirebaseFirestore firestore;
  private final List<FirebaseFirestore.Write> writes = new ArrayList<>();

  WriteBatch(FirebaseFirestore firestore) {
    this.firestore = firestore;
  }

  public WriteBatch set(DocumentReference documentRef, Object data, SetOptions options) {
    writes.add(documentRef.setting(data, options != null));
    return this;
  }

  public Task<Void> commit() {
    return firestore.commit(writes);
  }
}
