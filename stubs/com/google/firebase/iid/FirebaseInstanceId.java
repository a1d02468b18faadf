// Stand-in for Firebase Instance ID: Google's servers that issue ids and tokens can't be reached
// from these machines, so the id and the messaging token are made here, at random, once per
// process. Only the members the project calls.
package com.google.firebase.iid;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private final String id;
    private final String token;

    private FirebaseInstanceId() {
        SecureRandom random = new SecureRandom();
        id = randomString(random, 8);
        token = id + ":" + randomString(random, 105);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private static String randomString(SecureRandom random, int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        return Base64.encodeToString(buffer, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
