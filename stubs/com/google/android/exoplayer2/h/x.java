// Stand-in for ExoPlayer 2.5's Util (obfuscated as com.google.android.exoplayer2.h.x); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.h;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class x {

    private x() {
    }

    /** getUserAgent: "name/version (Linux;Android release)". */
    public static String a(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
