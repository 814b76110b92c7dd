// Stand-in for the AdZodiac ads SDK's start-up entry (com.adzodiac.common.AdZodiacInit): accepts the settings, contacts nothing.
package com.adzodiac.common;

import android.content.Context;

public final class AdZodiacInit {

    private AdZodiacInit() {
    }

    public static void initialize(Context context) {
    }

    public static void setChannelNo(Context context, String channelNo) {
    }

    public static void setCustomerNo(Context context, String customerNo) {
    }
}
