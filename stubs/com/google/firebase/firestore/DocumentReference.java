// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/** A document's place in the store, whether or not the document exists. */
public class DocumentReference {
  private final FirebaseFirestore firestore;
  private final String path;

  DocumentReference(FirebaseFirestore firestore, String path) {
    this.firestore = firestore;
    this.path = path;
  }

  public String getId() {
    return path.substring(path.lastIndexOf('/') + 1);
  }

  public CollectionReference collection(String collectionPath) {
    return new CollectionReference(firestore, path + "/" + collectionPath);
  }

  /**
   * This completes at once with what is in memory; the real client may wait on the server or cache
   * and can fail when offline.
   */
  public Task<DocumentSnapshot> get() {
    return Tasks.forResult(snapshot());
  }

  public Task<Void> set(Object data) {
    return firestore.commit(Collections.singletonList(setting(data, false)));
  }

  /** Writes the named fields (dotted paths reach into maps); fails when the document is missing. */
  public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
    Map<String, Object> fields = new LinkedHashMap<>();
    fields.put(field, Values.serialize(value));
    // A final field with no value after it is silently dropped here; the real client throws
    // IllegalArgumentException when the fields and values do not pair up.
    for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
      fields.put((String) moreFieldsAndValues[i], Values.serialize(moreFieldsAndValues[i + 1]));
    }
    return firestore.commit(Collections.singletonList(documents -> {
      Map<String, Object> stored = documents.get(path);
      if (stored == null) {
        throw new FirebaseFirestoreException("No document to update: " + path);
      }
      Map<String, Object> updated = Values.merge(stored, Collections.emptyMap());
      fields.forEach((fieldPath, fieldValue) -> Values.setPath(updated, fieldPath, fieldValue));
      documents.put(path, updated);
    }));
  }

  public Task<Void> delete() {
    return firestore.commit(Collections.singletonList(documents -> documents.remove(path)));
  }

  public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
    AtomicReference<Object> last = new AtomicReference<>(new Object());
    return firestore.watch(() -> {
      DocumentSnapshot snapshot = snapshot();
      if (Objects.equals(last.getAndSet(snapshot.data), snapshot.data)) return null;
      return () -> listener.onEvent(snapshot, null);
    });
  }

  FirebaseFirestore.Write setting(Object data, boolean merge) {
    Map<String, Object> fields = Values.serializeDocument(data);
    return documents -> documents.put(path,
        Values.merge(merge ? documents.get(path) : null, fields));
  }

  DocumentSnapshot snapshot() {
    return new DocumentSnapshot(this, firestore.read(documents -> documents.get(path)));
  }
}
