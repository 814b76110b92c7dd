// Stand-in for Firebase's app entry (com.google.firebase.FirebaseApp): one local app object, nothing contacted.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static FirebaseApp sInstance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseApp();
        }
        return sInstance;
    }
}
