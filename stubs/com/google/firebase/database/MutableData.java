// Stand-in for the Firebase Realtime Database client (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.database;

/** The value a transaction handler reads and replaces. */
public class MutableData {
  private Object value;

  MutableData(Object value) {
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = CustomClassMapper.toPlain(CustomClassMapper.toTree(value));
  }
}
