// Stand-in for the Droi self-update SDK (com.droi.sdk.selfupdate.DroiUpdate): fetches nothing; there is never an update.
package com.droi.sdk.selfupdate;

import android.content.Context;

public final class DroiUpdate {

    private DroiUpdate() {
    }

    public static void initialize(Context context, String appKey) {
    }

    public static boolean isUpdateAvailable(Context context) {
        return false;
    }
}
