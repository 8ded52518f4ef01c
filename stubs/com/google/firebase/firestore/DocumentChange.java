// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** How one document of a query's result changed since the previous snapshot. */
public class DocumentChange {
  public enum Type { ADDED, MODIFIED, REMOVED }

  private final Type type;
  private final QueryDocumentSnapshot document;

  private DocumentChange(Type type, QueryDocumentSnapshot document) {
    this.type = type;
    this.document = document;
  }

  public Type getType() {
    return type;
  }

  public QueryDocumentSnapshot getDocument() {
    return document;
  }

  /** Removals first, then additions and modifications in the new result's order. */
  static List<DocumentChange> between(List<QueryDocumentSnapshot> before, List<QueryDocumentSnapshot> after) {
    Map<String, QueryDocumentSnapshot> previous = new HashMap<>();
    for (QueryDocumentSnapshot document : before) previous.put(document.getId(), document);
    Set<String> kept = new HashSet<>();
    for (QueryDocumentSnapshot document : after) kept.add(document.getId());
    List<DocumentChange> changes = new ArrayList<>();
    for (QueryDocumentSnapshot document : before) {
      if (!kept.contains(document.getId())) changes.add(new DocumentChange(Type.REMOVED, document));
    }
    for (QueryDocumentSnapshot document : after) {
      QueryDocumentSnapshot old = previous.get(document.getId());
      if (old == null) changes.add(new DocumentChange(Type.ADDED, document));
      else if (!Objects.equals(old.data, document.data)) changes.add(new DocumentChange(Type.MODIFIED, document));
    }
    return changes;
  }
}
