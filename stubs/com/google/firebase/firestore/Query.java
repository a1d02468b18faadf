package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Cloud Firestore query (see {@link FirebaseFirestore}): the documents directly in
 * one collection, filtered, ordered and limited as Firestore does. A filter or an order on a field
 * leaves out documents without that field; ties and unordered results go by document id.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<Object[]> filters = new ArrayList<>(); // {field, op, value}
    private String orderField;
    private Direction direction = Direction.ASCENDING;
    private long limit = -1;

    Query(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.filters.addAll(filters);
        q.orderField = orderField;
        q.direction = direction;
        q.limit = limit;
        return q;
    }

    private Query where(String field, String op, Object value) {
        Query q = copy();
        q.filters.add(new Object[] {field, op, FirebaseFirestore.plain(value)});
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", value);
    }

    /**
     * An empty list matches no document in this stub, while Firestore throws
     * IllegalArgumentException for an empty "in" list.
     */
    public Query whereIn(String field, List<? extends Object> values) {
        return where(field, "in", values);
    }

    public Query whereArrayContains(String field, Object value) {
        return where(field, "array-contains", value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, "<", value);
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orderField = field;
        q.direction = direction;
        return q;
    }

    /**
     * Firestore throws IllegalArgumentException for a limit of 0 or below; here the value is
     * stored as given, so 0 gives an empty result and a negative one, like the starting -1, gives
     * no limit (see run).
     */
    public Query limit(long limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.done(run());
    }

    @SuppressWarnings("unchecked")
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.watch(this::run, (EventListener<Object>) (EventListener<?>) listener);
    }

    private static boolean matches(Map<String, Object> data, Object[] filter) {
        String field = (String) filter[0];
        if (!data.containsKey(field)) return false;
        Object have = data.get(field);
        Object value = filter[2];
        switch ((String) filter[1]) {
            case "==":
                return FirebaseFirestore.same(have, value);
            case "in":
                for (Object v : (List<?>) value) if (FirebaseFirestore.same(have, v)) return true;
                return false;
            case "array-contains":
                if (have instanceof List) for (Object v : (List<?>) have) if (FirebaseFirestore.same(v, value)) return true;
                return false;
            default: // "<": only values of the same kind compare
                return have != null && FirebaseFirestore.rank(have) == FirebaseFirestore.rank(value)
                        && FirebaseFirestore.compare(have, value) < 0;
        }
    }

    QuerySnapshot run() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : db.readCollection(path).entrySet()) {
            Map<String, Object> data = e.getValue();
            boolean ok = orderField == null || data.containsKey(orderField);
            for (Object[] filter : filters) ok &= matches(data, filter);
            if (ok) found.add(new QueryDocumentSnapshot(e.getKey(), data));
        }
        Comparator<DocumentSnapshot> order = (a, b) -> {
            int c = orderField == null ? 0
                    : FirebaseFirestore.compare(a.data.get(orderField), b.data.get(orderField));
            return c != 0 ? c : a.getId().compareTo(b.getId());
        };
        Collections.sort(found, direction == Direction.DESCENDING ? order.reversed() : order);
        if (limit >= 0 && found.size() > limit) found = new ArrayList<>(found.subList(0, (int) limit));
        return new QuerySnapshot(found);
    }
}
