package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** Stand-in for Firebase Authentication's error for a wrong verification code. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
