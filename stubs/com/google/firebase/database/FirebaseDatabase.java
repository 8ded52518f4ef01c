// Stand-in for the Firebase Realtime Database client (not served by any registry here): the whole tree in memory.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * Holds the tree (maps of maps with Long, Double, Boolean and String leaves, replaced on write and
 * never changed in place) and the listeners, which hear of each change on the main looper.
 */
public class FirebaseDatabase {
  private static final String PUSH_CHARS =
      "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
  private static FirebaseDatabase instance;

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final List<Registration> registrations = new ArrayList<>();
  private final Random random = new Random();
  private final int[] lastPushRandom = new int[12];
  private long lastPushTime = -1;
  private Object root;
  private boolean connected = true;

  public static synchronized FirebaseDatabase getInstance() {
    if (instance == null) instance = new FirebaseDatabase();
    return instance;
  }

  /** Test hook: an empty tree, no listeners (in place: the app keeps references in statics). */
  public static synchronized void resetForTests() {
    FirebaseDatabase database = getInstance();
    synchronized (database) {
      for (Registration registration : database.registrations) registration.active = false;
      database.registrations.clear();
      database.root = null;
      database.connected = true;
    }
  }

  /** Test hook: what `.info/connected` reports (true unless a test takes the connection away). */
  public static void setConnectedForTests(boolean connected) {
    getInstance().connected = connected;
  }

  public DatabaseReference getReference(String path) {
    return new DatabaseReference(this, normalize(path));
  }

  static String normalize(String path) {
    StringBuilder out = new StringBuilder();
    for (String segment : path.split("/")) {
      if (segment.isEmpty()) continue;
      if (out.length() > 0) out.append('/');
      out.append(segment);
    }
    return out.toString();
  }

  synchronized Object read(String path) {
    // Only this one .info path is answered from a flag, which the setConnectedForTests hook sets;
    // any other .info path is read from the ordinary tree, and nothing here follows a real network
    // connection.
    if (path.equals(".info/connected")) return connected;
    return descend(root, path.isEmpty() ? new String[0] : path.split("/"));
  }

  /** The node the segments lead to from node, or null where one is missing. */
  static Object descend(Object node, String[] segments) {
    for (String segment : segments) node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
    return node;
  }

  /** Writes each tree value (null removes) at its path, then tells the listeners what changed. */
  synchronized void write(Map<String, Object> valuesByPath) {
    for (Map.Entry<String, Object> entry : valuesByPath.entrySet()) {
      String path = entry.getKey();
      root = replace(root, path.isEmpty() ? new String[0] : path.split("/"), 0, entry.getValue());
    }
    for (Registration registration : new ArrayList<>(registrations)) {
      Object current = registration.current();
      if (!Objects.equals(current, registration.last)) dispatch(registration, current);
    }
  }

  private static Object replace(Object node, String[] segments, int index, Object value) {
    if (index == segments.length) return value;
    Map<String, Object> copy = new HashMap<>();
    if (node instanceof Map) {
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) copy.put((String) entry.getKey(), entry.getValue());
    }
    Object child = replace(copy.get(segments[index]), segments, index + 1, value);
    if (child == null) copy.remove(segments[index]);
    else copy.put(segments[index], child);
    return copy.isEmpty() ? null : copy;
  }

  synchronized void register(Query query, Object listener, boolean once) {
    Registration registration = new Registration(query, listener, once);
    registrations.add(registration);
    registration.last = listener instanceof ChildEventListener ? Collections.emptyMap() : new Object();
    dispatch(registration, registration.current());
  }

  synchronized void unregister(Query query, Object listener) {
    for (Registration registration : new ArrayList<>(registrations)) {
      if (registration.listener == listener && registration.query.path.equals(query.path)
          && (!query.isFiltered() || registration.query.sameParams(query))) {
        registration.active = false;
        registrations.remove(registration);
      }
    }
  }

  private void dispatch(Registration registration, Object current) {
    Object previous = registration.last;
    registration.last = current;
    if (registration.once) registrations.remove(registration);
    DatabaseReference ref = registration.query.getRef();
    if (registration.listener instanceof ValueEventListener) {
      ValueEventListener listener = (ValueEventListener) registration.listener;
      DataSnapshot snapshot = new DataSnapshot(ref, current);
      post(registration, () -> listener.onDataChange(snapshot));
      return;
    }
    // Child listeners get only added, changed and removed events from here; onChildMoved is never
    // called, not even when a change in an ordered query moves a child to a new place, where the
    // SDK would report the move.
    ChildEventListener listener = (ChildEventListener) registration.listener;
    Map<?, ?> before = previous instanceof Map ? (Map<?, ?>) previous : Collections.emptyMap();
    Map<?, ?> after = current instanceof Map ? (Map<?, ?>) current : Collections.emptyMap();
    for (Map.Entry<?, ?> entry : before.entrySet()) {
      if (!after.containsKey(entry.getKey())) {
        DataSnapshot snapshot = new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue());
        post(registration, () -> listener.onChildRemoved(snapshot));
      }
    }
    String previousKey = null;
    for (Map.Entry<?, ?> entry : after.entrySet()) {
      String key = (String) entry.getKey();
      DataSnapshot snapshot = new DataSnapshot(ref.child(key), entry.getValue());
      String previousName = previousKey;
      if (!before.containsKey(key)) {
        post(registration, () -> listener.onChildAdded(snapshot, previousName));
      } else if (!Objects.equals(before.get(key), entry.getValue())) {
        post(registration, () -> listener.onChildChanged(snapshot, previousName));
      }
      previousKey = key;
    }
  }

  private void post(Registration registration, Runnable event) {
    mainHandler.post(() -> {
      if (registration.active) event.run();
    });
  }

  void post(Runnable event) {
    mainHandler.post(event);
  }

  /** Push ids: 8 characters of the time, then 12 random ones counted up within one millisecond. */
  synchronized String nextPushKey() {
    long now = System.currentTimeMillis();
    boolean sameTime = now == lastPushTime;
    lastPushTime = now;
    char[] key = new char[20];
    for (int i = 7; i >= 0; i--) {
      key[i] = PUSH_CHARS.charAt((int) (now % 64));
      now /= 64;
    }
    if (!sameTime) {
      for (int i = 0; i < 12; i++) lastPushRandom[i] = random.nextInt(64);
    } else {
      int i = 11;
      while (i >= 0 && lastPushRandom[i] == 63) lastPushRandom[i--] = 0;
      if (i >= 0) lastPushRandom[i]++;
    }
    for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
    return new String(key);
  }

  private static final class Registration {
    final Query query;
    final Object listener;
    final boolean once;
    Object last;
    boolean active = true;

    Registration(Query query, Object listener, boolean once) {
      this.query = query;
      this.listener = listener;
      this.once = once;
    }

    Object current() {
      return listener instanceof ChildEventListener ? query.children() : query.result();
    }
  }

  /** The order the server gives keys: those that read as 32-bit integers first, by number. */
  static int compareKeys(String a, String b) {
    Integer intA = asInt(a);
    Integer intB = asInt(b);
    if (intA != null && intB != null) return intA.compareTo(intB);
    if (intA != null) return -1;
    if (intB != null) return 1;
    return a.compareTo(b);
  }

  private static Integer asInt(String key) {
    if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
    long value = Long.parseLong(key);
    return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
  }

  /** The order the server gives values: null, false, true, numbers, strings, then objects. */
  static int compareValues(Object a, Object b) {
    int rankA = rank(a);
    int rankB = rank(b);
    if (rankA != rankB) return Integer.compare(rankA, rankB);
    if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    if (a instanceof String) return ((String) a).compareTo((String) b);
    return 0;
  }

  private static int rank(Object value) {
    if (value == null) return 0;
    if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
    if (value instanceof Number) return 3;
    if (value instanceof String) return 4;
    return 5;
  }

  static LinkedHashMap<String, Object> sortedChildren(Object node) {
    LinkedHashMap<String, Object> children = new LinkedHashMap<>();
    if (!(node instanceof Map)) return children;
    List<String> keys = new ArrayList<>();
    for (Object key : ((Map<?, ?>) node).keySet()) keys.add((String) key);
    keys.sort(FirebaseDatabase::compareKeys);
    for (String key : keys) children.put(key, ((Map<?, ?>) node).get(key));
    return children;
  }
}
