package com.google.firebase.firestore;

import java.util.Map;

/** Stand-in for a Cloud Firestore document in a query result: it always exists. */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String path, Map<String, Object> data) {
        super(path, data);
    }
}
