package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's phone credential: a verification id and the code typed. */
public class PhoneAuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
