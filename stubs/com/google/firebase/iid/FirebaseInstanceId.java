// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), under the code's name c()=getToken: a token made locally, kept for the process.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /** The push token: a random id made once per process. */
    public String c() {
        return token;
    }
}
