// Stand-in for the AdZodiac ads SDK's lifecycle hooks (com.adzodiac.common.AdZodiac): no ad is ever held, so there is nothing to release.
package com.adzodiac.common;

import android.app.Activity;

public final class AdZodiac {

    private AdZodiac() {
    }

    public static void onDestroy(Activity activity) {
    }
}
