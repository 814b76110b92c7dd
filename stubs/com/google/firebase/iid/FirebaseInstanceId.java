// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), under the code's name c()=getToken: a token made locally, kept for the process.
package com.google.firebase.iid;

import java.security.SecureRandom;
import java.util.Base64;

public final class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private final String token = newToken();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /** 152 random URL-safe characters, the length the app's chunking is written for. */
    private static String newToken() {
        byte[] bytes = new byte[114];
        new SecureRandom().nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** The push token: a random id made once per process. */
    public String c() {
        return token;
    }
}
