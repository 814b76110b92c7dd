// Stand-in for the Droi SDK's start-up entry (com.droi.sdk.core.Core): nothing to set up, the server address is the
// system property infohub.server.url read by DroiCloud.
package com.droi.sdk.core;

import android.content.Context;

public final class Core {

    private Core() {
    }

    public static void initialize(Context context) {
    }
}
