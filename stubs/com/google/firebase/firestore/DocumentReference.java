/*
 * Reads and writes one path in the in-memory FirebaseFirestore store, turning data into plain
 * values first.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

import local.firebase.AppScope;

/** Stand-in for a Cloud Firestore document reference (see {@link FirebaseFirestore}). */
public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, path + "/" + collectionPath);
    }

    private DocumentSnapshot snapshot() {
        return new DocumentSnapshot(path, db.read(path));
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.done(snapshot());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> fields(Object data) {
        Object plain = FirebaseFirestore.plain(data);
        if (!(plain instanceof Map)) throw new IllegalArgumentException("Invalid data: not a map or an object");
        return (Map<String, Object>) plain;
    }

    /** Replaces the document with {@code data} (a map or a bean). */
    public Task<Void> set(Object data) {
        return set(data, null);
    }

    /** With {@link SetOptions#merge()}, the fields of {@code data} are merged into the document. */
    public Task<Void> set(Object data, SetOptions options) {
        Map<String, Object> changes = fields(data);
        synchronized (db) {
            boolean merge = options != null && options.merge;
            db.write(path, FirebaseFirestore.apply(merge ? db.read(path) : null, changes, merge));
        }
        return FirebaseFirestore.done(null);
    }

    /** Replaces the given fields; fails when there is no document. */
    public Task<Void> update(Map<String, Object> data) {
        // A dotted key such as "a.b" names a top-level field here, whereas Firestore's update
        // reads it as a path to a nested field.
        Map<String, Object> changes = fields(data);
        synchronized (db) {
            Map<String, Object> old = db.read(path);
            if (old == null) {
                return AppScope.fail(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
            }
            db.write(path, FirebaseFirestore.apply(old, changes, false));
        }
        return FirebaseFirestore.done(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        // A trailing value with no partner is dropped here, whereas Firestore throws
        // IllegalArgumentException when the extra arguments are not in pairs.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(data);
    }

    public Task<Void> delete() {
        db.write(path, null);
        return FirebaseFirestore.done(null);
    }

    @SuppressWarnings("unchecked")
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return db.watch(this::snapshot, (EventListener<Object>) (EventListener<?>) listener);
    }
}
