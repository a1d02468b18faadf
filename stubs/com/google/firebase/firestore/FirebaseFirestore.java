package com.google.firebase.firestore;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import local.firebase.AppScope;

/**
 * Stand-in for Cloud Firestore (firebase-firestore is not served by the registry and its server
 * can't be had here): a small working database in memory. Documents are kept by path
 * ("Live/Root/Driver/uid"), each a map of values stored as Firestore stores them (String, Boolean,
 * Long for whole numbers, Double, List, Map, null); beans are written and read with Jackson under
 * their getter/setter names. Writes apply at once and their tasks complete on the main looper;
 * snapshot listeners get the current state first, then each change of what they watch, until
 * {@link ListenerRegistration#remove()}. Data is seeded through the members the app calls, e.g.
 * {@code collection("Live").document("Root").collection("Driver").document(uid).set(map)}. State
 * starts empty for each new Application (see {@link AppScope}).
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    private static final SecureRandom RANDOM = new SecureRandom();
    private final AppScope scope = new AppScope();
    private final Map<String, Map<String, Object>> docs = new HashMap<>();
    private final List<Watch> watches = new ArrayList<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    private void renew() {
        if (scope.renewed()) {
            docs.clear();
            watches.clear();
        }
    }

    /** The stored data at {@code path} (a copy), or null when there is no document. */
    synchronized Map<String, Object> read(String path) {
        renew();
        return copy(docs.get(path));
    }

    /** Paths and data (copies) of the documents directly in collection {@code path}. */
    synchronized Map<String, Map<String, Object>> readCollection(String path) {
        renew();
        Map<String, Map<String, Object>> found = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> e : docs.entrySet()) {
            String key = e.getKey();
            if (key.startsWith(path + "/") && key.indexOf('/', path.length() + 1) < 0) {
                found.put(key, copy(e.getValue()));
            }
        }
        return found;
    }

    /** Stores {@code data} (null deletes) at {@code path} and tells the listeners whose view changed. */
    synchronized void write(String path, Map<String, Object> data) {
        renew();
        if (data == null) docs.remove(path);
        else docs.put(path, data);
        for (Watch watch : watches) watch.check();
    }

    synchronized ListenerRegistration watch(Callable<Object> snapshot, EventListener<Object> listener) {
        renew();
        Watch watch = new Watch(snapshot, listener);
        watches.add(watch);
        watch.check();
        return () -> {
            synchronized (FirebaseFirestore.this) {
                watch.active = false;
                watches.remove(watch);
            }
        };
    }

    private static final class Watch {
        final Callable<Object> snapshot;
        final EventListener<Object> listener;
        Object state = new Object();
        volatile boolean active = true;

        Watch(Callable<Object> snapshot, EventListener<Object> listener) {
            this.snapshot = snapshot;
            this.listener = listener;
        }

        void check() {
            Object snap;
            try {
                snap = snapshot.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            Object now = snap instanceof QuerySnapshot ? ((QuerySnapshot) snap).state() : ((DocumentSnapshot) snap).state();
            if (now.equals(state)) return;
            state = now;
            AppScope.onMain(() -> {
                if (active) listener.onEvent(snap, null);
            });
        }
    }

    /** A new document id: 20 random letters and digits. */
    static String autoId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return id.toString();
    }

    static <T> Task<T> done(T result) {
        return AppScope.succeed(result);
    }

    /** A value as Firestore stores it: whole numbers as Long, beans as maps of their properties. */
    static Object plain(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long
                || v instanceof Double || v instanceof FieldValue) return v;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Character || v instanceof Enum) return v.toString();
        if (v instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) map.put(String.valueOf(e.getKey()), plain(e.getValue()));
            return map;
        }
        if (v instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) v) list.add(plain(o));
            return list;
        }
        if (v.getClass().isArray()) return plain(MAPPER.convertValue(v, List.class));
        return plain(MAPPER.convertValue(v, Map.class));
    }

    @SuppressWarnings("unchecked")
    static <T> T copy(T v) {
        return v instanceof Map || v instanceof List ? (T) plain(v) : v;
    }

    /**
     * {@code changes} laid over {@code base} (null for none): field transforms apply to the old
     * value; with {@code deep}, maps in both are merged instead of replaced.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> apply(Map<String, Object> base, Map<String, Object> changes, boolean deep) {
        Map<String, Object> out = base == null ? new LinkedHashMap<>() : copy(base);
        for (Map.Entry<String, Object> e : changes.entrySet()) {
            Object old = out.get(e.getKey());
            Object v = e.getValue();
            if (v instanceof FieldValue) v = ((FieldValue) v).apply(old);
            else if (v instanceof Map) v = apply(deep && old instanceof Map ? (Map<String, Object>) old : null, (Map<String, Object>) v, deep);
            out.put(e.getKey(), v);
        }
        return out;
    }

    static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        if (v instanceof List) return 4;
        return 5;
    }

    /** Firestore's value order: null, booleans, numbers, strings, arrays, maps. */
    static int compare(Object a, Object b) {
        int r = Integer.compare(rank(a), rank(b));
        if (r != 0 || a == null) return r;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof List) {
            List<?> x = (List<?>) a, y = (List<?>) b;
            for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                int c = compare(x.get(i), y.get(i));
                if (c != 0) return c;
            }
            return Integer.compare(x.size(), y.size());
        }
        return Objects.equals(a, b) ? 0 : 1;
    }

    static boolean same(Object a, Object b) {
        return compare(a, b) == 0;
    }
}
