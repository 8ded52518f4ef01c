// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

/** A collection: a query over all its documents, and the place new documents are made. */
public class CollectionReference extends Query {
  private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
  private static final SecureRandom random = new SecureRandom();

  CollectionReference(FirebaseFirestore firestore, String path) {
    super(firestore, path);
  }

  /** A reference under a new random 20-character id; nothing is written. */
  public DocumentReference document() {
    StringBuilder id = new StringBuilder();
    for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
    return document(id.toString());
  }

  public DocumentReference document(String documentPath) {
    return new DocumentReference(firestore, path + "/" + documentPath);
  }

  /** Writes data as a new document with a random id. */
  public Task<DocumentReference> add(Object data) {
    DocumentReference reference = document();
    Task<Void> written = reference.set(data);
    return written.isSuccessful() ? Tasks.forResult(reference) : Tasks.forException(written.getException());
  }
}
