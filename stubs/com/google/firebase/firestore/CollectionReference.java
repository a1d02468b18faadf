package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

/** Stand-in for a Cloud Firestore collection (see {@link FirebaseFirestore}). */
public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public DocumentReference document(String documentPath) {
        if (documentPath == null || documentPath.isEmpty()) {
            throw new IllegalArgumentException("Provided document path must not be null or empty.");
        }
        return new DocumentReference(db, path + "/" + documentPath);
    }

    /** Writes {@code data} as a new document with a generated id. */
    public Task<DocumentReference> add(Object data) {
        DocumentReference doc = document(FirebaseFirestore.autoId());
        doc.set(data);
        return FirebaseFirestore.done(doc);
    }
}
