// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * One process-wide store: documents kept by path ("users/u1/follows/u2") as maps of plain values.
 * Writes apply at once and together; listeners hear of them on the main looper.
 */
public class FirebaseFirestore {
  private static final FirebaseFirestore instance = new FirebaseFirestore();

  private final Map<String, Map<String, Object>> documents = new HashMap<>();
  /** Each watch returns the event to deliver after a change, or null when it saw no change. */
  private final List<Supplier<Runnable>> watches = new ArrayList<>();
  /** The server side's triggers (not part of the client API): see addTriggerForServer. */
  private final List<Trigger> triggers = new ArrayList<>();
  private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();
  /** When set, queries end with this failure (as when the server refuses them). */
  Exception queryFailure;

  /** One change to the documents; applied to a working copy so a failed batch changes nothing. */
  interface Write {
    void apply(Map<String, Map<String, Object>> documents) throws FirebaseFirestoreException;
  }

  /** A server-side trigger: a document's data before and after a write (null where there was none). */
  public interface Trigger {
    void onWrite(String path, Map<String, Object> before, Map<String, Object> after);
  }

  private FirebaseFirestore() {
  }

  public static FirebaseFirestore getInstance() {
    return instance;
  }

  /** Test hook: empties the store and drops every listener. */
  public static void resetForTests() {
    synchronized (instance) {
      instance.documents.clear();
      instance.watches.clear();
      instance.triggers.clear();
      instance.queryFailure = null;
    }
  }

  /**
   * Server-side hook for the back end's stand-in, apart from what the app calls: the trigger hears
   * once of each document created, changed or removed, on the main looper. resetForTests drops it.
   */
  public static void addTriggerForServer(Trigger trigger) {
    synchronized (instance) {
      instance.triggers.add(trigger);
    }
  }

  /** Test hook: queries fail with this until it is set back to null. */
  public static void failQueriesForTests(Exception failure) {
    synchronized (instance) {
      instance.queryFailure = failure;
    }
  }

  public CollectionReference collection(String collectionPath) {
    return new CollectionReference(this, collectionPath);
  }

  public WriteBatch batch() {
    return new WriteBatch(this);
  }

  public FirebaseFirestoreSettings getFirestoreSettings() {
    return settings;
  }

  public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    this.settings = settings;
  }

  synchronized <T> T read(Function<Map<String, Map<String, Object>>, T> reader) {
    return reader.apply(documents);
  }

  synchronized Task<Void> commit(List<Write> writes) {
    Map<String, Map<String, Object>> work = new HashMap<>(documents);
    try {
      for (Write write : writes) write.apply(work);
    } catch (FirebaseFirestoreException e) {
      return Tasks.forException(e);
    }
    // The old documents are kept only when a trigger will compare them with the new ones.
    Map<String, Map<String, Object>> before = triggers.isEmpty() ? null : new HashMap<>(documents);
    documents.clear();
    documents.putAll(work);
    for (Supplier<Runnable> watch : new ArrayList<>(watches)) deliver(watch, watch.get());
    if (before != null) {
      Set<String> paths = new HashSet<>(before.keySet());
      paths.addAll(work.keySet());
      for (String path : paths) {
        if (Objects.equals(before.get(path), work.get(path))) continue;
        for (Trigger trigger : triggers) {
          new Handler(Looper.getMainLooper()).post(() -> trigger.onWrite(path, before.get(path), work.get(path)));
        }
      }
    }
    return Tasks.forResult(null);
  }

  synchronized ListenerRegistration watch(Supplier<Runnable> watch) {
    watches.add(watch);
    deliver(watch, watch.get());
    return () -> {
      synchronized (FirebaseFirestore.this) {
        watches.remove(watch);
      }
    };
  }

  private void deliver(Supplier<Runnable> watch, Runnable event) {
    if (event == null) return;
    new Handler(Looper.getMainLooper()).post(() -> {
      boolean active;
      synchronized (this) {
        active = watches.contains(watch);
      }
      if (active) event.run();
    });
  }
}
