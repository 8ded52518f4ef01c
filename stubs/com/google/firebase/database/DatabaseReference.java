// Stand-in for the Firebase Realtime Database client (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A location in the tree: reads through Query, writes here. */
public class DatabaseReference extends Query {

  DatabaseReference(FirebaseDatabase database, String path) {
    super(database, path, null, false, null, 0);
  }

  public DatabaseReference child(String pathString) {
    String child = FirebaseDatabase.normalize(pathString);
    return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
  }

  /** A child under a new key that sorts after every key pushed before it. */
  public DatabaseReference push() {
    return child(database.nextPushKey());
  }

  public String getKey() {
    return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
  }

  public Task<Void> setValue(Object value) {
    database.write(Collections.singletonMap(path, CustomClassMapper.toTree(value)));
    return Tasks.forResult(null);
  }

  public Task<Void> removeValue() {
    return setValue(null);
  }

  /** Each key is a path below this location whose value is replaced; all land in one write. */
  public Task<Void> updateChildren(Map<String, Object> update) {
    Map<String, Object> values = new HashMap<>();
    for (Map.Entry<String, Object> entry : update.entrySet()) {
      values.put(child(entry.getKey()).path, CustomClassMapper.toTree(entry.getValue()));
    }
    database.write(values);
    return Tasks.forResult(null);
  }

  public void updateChildren(Map<String, Object> update, CompletionListener listener) {
    updateChildren(update);
    database.post(() -> listener.onComplete(null, this));
  }

  /** Runs the handler on the current value and writes what it returns. */
  public void runTransaction(Transaction.Handler handler) {
    DatabaseError error = null;
    synchronized (database) {
      try {
        MutableData data = new MutableData(CustomClassMapper.toPlain(database.read(path)));
        setValue(handler.doTransaction(data).getData().getValue());
      } catch (RuntimeException e) {
        error = DatabaseError.fromException(e);
      }
    }
    DatabaseError finalError = error;
    DataSnapshot snapshot = new DataSnapshot(this, database.read(path));
    database.post(() -> handler.onComplete(finalError, finalError == null, snapshot));
  }

  @Override
  public String toString() {
    return "memory://database/" + path;
  }

  public interface CompletionListener {
    void onComplete(DatabaseError error, DatabaseReference ref);
  }
}
