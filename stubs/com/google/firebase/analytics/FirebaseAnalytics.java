// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): accepts events and sends nothing anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Drops the event, where Firebase Analytics would record it for upload.
     */
    public void logEvent(String name, Bundle params) {
    }
}
