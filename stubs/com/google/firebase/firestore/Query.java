// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The documents of one collection that pass the equality filters, in orderBy order (then by id),
 * after the startAfter cursor, at most limit of them. A document lacking an ordered or filtered
 * field is left out, as Firestore does.
 */
public class Query {
  public enum Direction { ASCENDING, DESCENDING }

  private record Filter(String field, Object value) {
  }

  private record Order(String field, Direction direction) {
  }

  final FirebaseFirestore firestore;
  final String path;
  private final List<Filter> filters;
  private final List<Order> orders;
  private final long limit;
  private final DocumentSnapshot after;

  Query(FirebaseFirestore firestore, String path) {
    this(firestore, path, Collections.emptyList(), Collections.emptyList(), -1, null);
  }

  private Query(FirebaseFirestore firestore, String path, List<Filter> filters, List<Order> orders,
                long limit, DocumentSnapshot after) {
    this.firestore = firestore;
    this.path = path;
    this.filters = filters;
    this.orders = orders;
    this.limit = limit;
    this.after = after;
  }

  public Query whereEqualTo(String field, Object value) {
    List<Filter> more = new ArrayList<>(filters);
    more.add(new Filter(field, Values.serialize(value)));
    return new Query(firestore, path, more, orders, limit, after);
  }

  public Query orderBy(String field, Direction direction) {
    List<Order> more = new ArrayList<>(orders);
    more.add(new Order(field, direction));
    return new Query(firestore, path, filters, more, limit, after);
  }

  /**
   * Zero or a negative limit is accepted here: zero gives an empty page, and a negative one means
   * no limit at all; the real client throws IllegalArgumentException for any limit that is not
   * positive.
   */
  public Query limit(long limit) {
    return new Query(firestore, path, filters, orders, limit, after);
  }

  public Query startAfter(DocumentSnapshot snapshot) {
    return new Query(firestore, path, filters, orders, limit, snapshot);
  }

  public Task<QuerySnapshot> get() {
    if (firestore.queryFailure != null) return Tasks.forException(firestore.queryFailure);
    List<QueryDocumentSnapshot> documents = run();
    return Tasks.forResult(new QuerySnapshot(documents,
        DocumentChange.between(Collections.emptyList(), documents)));
  }

  public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
    AtomicReference<List<QueryDocumentSnapshot>> last = new AtomicReference<>();
    return firestore.watch(() -> {
      List<QueryDocumentSnapshot> documents = run();
      List<QueryDocumentSnapshot> before = last.getAndSet(documents);
      List<DocumentChange> changes =
          DocumentChange.between(before == null ? Collections.emptyList() : before, documents);
      if (before != null && changes.isEmpty()) return null;
      QuerySnapshot snapshot = new QuerySnapshot(documents, changes);
      return () -> listener.onEvent(snapshot, null);
    });
  }

  private List<QueryDocumentSnapshot> run() {
    List<QueryDocumentSnapshot> found = firestore.read(documents -> {
      List<QueryDocumentSnapshot> matches = new ArrayList<>();
      documents.forEach((documentPath, data) -> {
        if (documentPath.startsWith(path + "/") && documentPath.indexOf('/', path.length() + 1) < 0
            && matches(data)) {
          matches.add(new QueryDocumentSnapshot(new DocumentReference(firestore, documentPath), data));
        }
      });
      return matches;
    });
    found.sort(this::compare);
    List<QueryDocumentSnapshot> page = new ArrayList<>();
    for (QueryDocumentSnapshot document : found) {
      if (after != null && compare(document, after) <= 0) continue;
      if (limit >= 0 && page.size() >= limit) break;
      page.add(document);
    }
    return page;
  }

  private boolean matches(Map<String, Object> data) {
    for (Filter filter : filters) {
      Object value = Values.getPath(data, filter.field);
      if (value == Values.MISSING || Values.compare(value, filter.value) != 0) return false;
    }
    for (Order order : orders) {
      if (Values.getPath(data, order.field) == Values.MISSING) return false;
    }
    return true;
  }

  private int compare(DocumentSnapshot a, DocumentSnapshot b) {
    Direction last = Direction.ASCENDING;
    for (Order order : orders) {
      int result = Values.compare(Values.getPath(a.data, order.field), Values.getPath(b.data, order.field));
      if (result != 0) return order.direction == Direction.ASCENDING ? result : -result;
      last = order.direction;
    }
    int byId = a.getId().compareTo(b.getId());
    return last == Direction.ASCENDING ? byId : -byId;
  }
}
