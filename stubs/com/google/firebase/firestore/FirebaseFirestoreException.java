package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

/** Stand-in for Cloud Firestore's error (see {@link FirebaseFirestore}). */
public class FirebaseFirestoreException extends FirebaseException {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
