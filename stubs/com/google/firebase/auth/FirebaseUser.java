package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's signed-in user (see {@link FirebaseAuth}). */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
