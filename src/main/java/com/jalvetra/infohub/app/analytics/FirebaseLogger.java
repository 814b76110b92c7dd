/*
 * Forwards named events with their parameter bundle to Firebase Analytics and echoes each one to
 * logcat, unless the debug flag is set.
 */
package com.jalvetra.infohub.app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseLogger {
    private boolean mIsDebug = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseLogger(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        mIsDebug = false;

        Log.d("FirebaseLogEvent", "mIsDebug = " + mIsDebug);
    }

    public void logEvent(String event, Bundle bundle) {
        // The flag is false from both its initializer and the constructor, and nothing here
        // changes it, so every event is sent.
        if (!mIsDebug) {
            mFirebaseAnalytics.logEvent(event, bundle);
            Log.d("FirebaseLogEvent", "logEvent event = " + event + " bundle = " + bundle.toString());
        }
    }
}
