// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

import androidx.annotation.Nullable;

import java.util.Map;

/** A document as it was when read; data is null when the document does not exist. */
public class DocumentSnapshot {
  private final DocumentReference reference;
  final Map<String, Object> data;

  DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
    this.reference = reference;
    this.data = data;
  }

  public String getId() {
    return reference.getId();
  }

  public boolean exists() {
    return data != null;
  }

  @Nullable
  public Map<String, Object> getData() {
    return data == null ? null : Values.merge(data, java.util.Collections.emptyMap());
  }

  /** The value at a field path ("a" or "a.b"), or null when absent. */
  @Nullable
  public Object get(String field) {
    Object value = data == null ? null : Values.getPath(data, field);
    return value == Values.MISSING ? null : Values.convert(value, Object.class);
  }

  /** The document as an instance of valueType (its setters and public fields), or null when missing. */
  @Nullable
  public <T> T toObject(Class<T> valueType) {
    return data == null ? null : valueType.cast(Values.convert(data, valueType));
  }
}
