// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The documents a query matched, in order, and how they changed since the last snapshot. */
public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
  private final List<QueryDocumentSnapshot> documents;
  private final List<DocumentChange> changes;

  QuerySnapshot(List<QueryDocumentSnapshot> documents, List<DocumentChange> changes) {
    this.documents = documents;
    this.changes = changes;
  }

  public List<DocumentSnapshot> getDocuments() {
    return new ArrayList<>(documents);
  }

  public List<DocumentChange> getDocumentChanges() {
    return changes;
  }

  public boolean isEmpty() {
    return documents.isEmpty();
  }

  public int size() {
    return documents.size();
  }

  @Override
  public Iterator<QueryDocumentSnapshot> iterator() {
    return documents.iterator();
  }
}
