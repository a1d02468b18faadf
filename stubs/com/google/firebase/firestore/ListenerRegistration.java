package com.google.firebase.firestore;

/** Stand-in for Cloud Firestore's listener handle: {@link #remove()} stops the events. */
public interface ListenerRegistration {
    void remove();
}
