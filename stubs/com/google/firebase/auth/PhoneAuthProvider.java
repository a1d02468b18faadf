package com.google.firebase.auth;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import local.firebase.AppScope;

/**
 * Stand-in for Firebase Authentication's phone provider (see {@link FirebaseAuth}). No SMS is
 * sent: {@link #verifyPhoneNumber} makes a random 6-digit code on this machine, logs it with tag
 * "FirebaseAuth" as "Verification code for PHONE: CODE", then calls
 * {@code onCodeSent(verificationId, token)} on the main looper.
 */
public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
            OnVerificationStateChangedCallbacks callbacks) {
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        String verificationId = FirebaseAuth.getInstance().startVerification(phoneNumber, code);
        Log.i("FirebaseAuth", "Verification code for " + phoneNumber + ": " + code);
        AppScope.onMain(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
