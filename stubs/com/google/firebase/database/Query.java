// Stand-in for the Firebase Realtime Database client (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** A location, optionally ordered, filtered and limited; listeners hear of it on the main looper. */
public class Query {
  private static final String BY_KEY = "$key";

  final FirebaseDatabase database;
  final String path;
  private final String orderBy;
  private final boolean hasEqualTo;
  private final Object equalTo;
  private final int limitToLast;

  Query(FirebaseDatabase database, String path, String orderBy, boolean hasEqualTo, Object equalTo, int limitToLast) {
    this.database = database;
    this.path = path;
    this.orderBy = orderBy;
    this.hasEqualTo = hasEqualTo;
    this.equalTo = equalTo;
    this.limitToLast = limitToLast;
  }

  public Query orderByKey() {
    return new Query(database, path, BY_KEY, hasEqualTo, equalTo, limitToLast);
  }

  public Query orderByChild(String childPath) {
    return new Query(database, path, FirebaseDatabase.normalize(childPath), hasEqualTo, equalTo, limitToLast);
  }

  /**
   * Only the String form is offered here, while the SDK also has equalTo overloads that take a
   * double or a boolean.
   */
  public Query equalTo(String value) {
    return new Query(database, path, orderBy, true, value, limitToLast);
  }

  public Query limitToLast(int limit) {
    if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
    return new Query(database, path, orderBy, hasEqualTo, equalTo, limit);
  }

  public ValueEventListener addValueEventListener(ValueEventListener listener) {
    database.register(this, listener, false);
    return listener;
  }

  public void addListenerForSingleValueEvent(ValueEventListener listener) {
    database.register(this, listener, true);
  }

  public ChildEventListener addChildEventListener(ChildEventListener listener) {
    database.register(this, listener, false);
    return listener;
  }

  /** On a plain location this removes the listener from every query at it, as the SDK does. */
  public void removeEventListener(ValueEventListener listener) {
    database.unregister(this, listener);
  }

  public void removeEventListener(ChildEventListener listener) {
    database.unregister(this, listener);
  }

  public DatabaseReference getRef() {
    return new DatabaseReference(database, path);
  }

  boolean isFiltered() {
    return orderBy != null || hasEqualTo || limitToLast > 0;
  }

  boolean sameParams(Query other) {
    return Objects.equals(orderBy, other.orderBy) && hasEqualTo == other.hasEqualTo
        && Objects.equals(equalTo, other.equalTo) && limitToLast == other.limitToLast;
  }

  /** What a value listener sees: the node itself, or the matching children in order. */
  Object result() {
    // With no orderBy, children() sorts by key, whereas the SDK's default order is by priority and
    // only then by key.
    if (!isFiltered()) return database.read(path);
    LinkedHashMap<String, Object> children = children();
    return children.isEmpty() ? null : children;
  }

  LinkedHashMap<String, Object> children() {
    LinkedHashMap<String, Object> all = FirebaseDatabase.sortedChildren(database.read(path));
    List<Map.Entry<String, Object>> entries = new ArrayList<>(all.entrySet());
    if (orderBy != null && !orderBy.equals(BY_KEY)) {
      entries.sort((a, b) -> {
        int byValue = FirebaseDatabase.compareValues(orderValue(a), orderValue(b));
        return byValue != 0 ? byValue : FirebaseDatabase.compareKeys(a.getKey(), b.getKey());
      });
    }
    if (hasEqualTo) {
      entries.removeIf(entry -> FirebaseDatabase.compareValues(orderValue(entry), equalTo) != 0);
    }
    if (limitToLast > 0 && entries.size() > limitToLast) {
      entries = entries.subList(entries.size() - limitToLast, entries.size());
    }
    LinkedHashMap<String, Object> children = new LinkedHashMap<>();
    for (Map.Entry<String, Object> entry : entries) children.put(entry.getKey(), entry.getValue());
    return children;
  }

  private Object orderValue(Map.Entry<String, Object> child) {
    if (orderBy == null || orderBy.equals(BY_KEY)) return child.getKey();
    return FirebaseDatabase.descend(child.getValue(), orderBy.split("/"));
  }
}
