package com.google.firebase.firestore;

/** Stand-in for Cloud Firestore's snapshot listener (see {@link FirebaseFirestore}). */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
