// Stand-in for the Firebase Realtime Database client (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The data at a location (or a query's matching children, in order) when an event fired. */
public class DataSnapshot {
  private final DatabaseReference ref;
  private final Object value;

  DataSnapshot(DatabaseReference ref, Object value) {
    this.ref = ref;
    this.value = value;
  }

  public DataSnapshot child(String path) {
    return new DataSnapshot(ref.child(path), FirebaseDatabase.descend(value, FirebaseDatabase.normalize(path).split("/")));
  }

  public boolean exists() {
    return value != null;
  }

  public Iterable<DataSnapshot> getChildren() {
    Map<String, Object> children = value instanceof LinkedHashMap
        ? castMap(value) : FirebaseDatabase.sortedChildren(value);
    List<DataSnapshot> snapshots = new ArrayList<>();
    for (Map.Entry<String, Object> entry : children.entrySet()) {
      snapshots.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
    }
    return snapshots;
  }

  public long getChildrenCount() {
    return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
  }

  public String getKey() {
    return ref.getKey();
  }

  /** Long, Double, Boolean, String, or a Map (a List where the keys are 0, 1, 2 ...) of those. */
  public Object getValue() {
    return CustomClassMapper.toPlain(value);
  }

  public <T> T getValue(Class<T> valueType) {
    return CustomClassMapper.convert(CustomClassMapper.toPlain(value), valueType);
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> castMap(Object value) {
    return (Map<String, Object>) value;
  }

  @Override
  public String toString() {
    return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
  }
}
