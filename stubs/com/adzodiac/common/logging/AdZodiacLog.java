// Stand-in for the AdZodiac ads SDK's logger (com.adzodiac.common.logging.AdZodiacLog): writes to logcat only.
package com.adzodiac.common.logging;

import android.util.Log;

public final class AdZodiacLog {

    private static final String TAG = "AdZodiac";

    private AdZodiacLog() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
