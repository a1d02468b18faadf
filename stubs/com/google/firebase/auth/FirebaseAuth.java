package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import local.firebase.AppScope;

/**
 * Stand-in for Firebase Authentication (firebase-auth is not served by the registry and its sign-in
 * service can't be had here). Phone sign-in only, done on this machine: {@link PhoneAuthProvider}
 * makes a 6-digit code and logs it (tag "FirebaseAuth"); {@link #signInWithCredential} accepts the
 * credential when its code is the one made for its verification id, else fails with
 * {@link FirebaseAuthInvalidCredentialsException}. A phone number gets a random uid the first time
 * and the same uid on every later sign-in. State is kept in memory (see {@link AppScope}).
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final AppScope scope = new AppScope();
    private final Map<String, String[]> verifications = new HashMap<>(); // id -> {phone, code}
    private final Map<String, String> uids = new HashMap<>(); // phone -> uid
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    private void renew() {
        if (scope.renewed()) {
            verifications.clear();
            uids.clear();
            currentUser = null;
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        renew();
        return currentUser;
    }

    public synchronized void signOut() {
        renew();
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        synchronized (this) {
            renew();
            String[] sent = verifications.get(credential.verificationId);
            if (sent != null && sent[1].equals(credential.smsCode)) {
                String uid = uids.get(sent[0]);
                if (uid == null) {
                    uid = randomId(28);
                    uids.put(sent[0], uid);
                }
                currentUser = new FirebaseUser(uid);
                return AppScope.succeed(new AuthResult());
            }
        }
        return AppScope.fail(new FirebaseAuthInvalidCredentialsException(
                "The sms verification code used to create the phone auth credential is invalid."));
    }

    /** Records a code sent to {@code phone}; returns the verification id it answers to. */
    synchronized String startVerification(String phone, String code) {
        renew();
        String id = randomId(32);
        verifications.put(id, new String[] {phone, code});
        return id;
    }

    static String randomId(int length) {
        StringBuilder id = new StringBuilder(length);
        for (int i = 0; i < length; i++) id.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        return id.toString();
    }
}
