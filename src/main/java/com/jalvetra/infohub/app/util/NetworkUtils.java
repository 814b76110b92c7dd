/*
 * Turns the active connection into a small code from 0 to 4, and answers yes-or-no questions from
 * it. getNetworkType is the only source: isGoodNetwork and isWifi compare its result, while
 * resolveFlag looks up a fixed boolean for the Wi-Fi or mobile case.
 */
package com.jalvetra.infohub.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Tables for resolveFlag with valid indices 0 to 4. On Wi-Fi, indices 3 and 4 are true; on
     * mobile, only index 4 is.
     */
    private static final boolean[] flagsOnMobile = {false, false, false, false, true};
    private static final boolean[] flagsOnWifi = {false, false, false, true, true};

    public NetworkUtils() {
    }

    /**
     * An index outside 0 to 4 throws ArrayIndexOutOfBoundsException. For example, resolveFlag(3,
     * true) is true and resolveFlag(3, false) is false.
     */
    public static boolean resolveFlag(int index, boolean onWifi) {
        return onWifi ? flagsOnWifi[index] : flagsOnMobile[index];
    }

    public static boolean isGoodNetwork(Context context) {
        int networkType = getNetworkType(context);
        // Codes 3 and 4 (mobile and Wi-Fi) count as good. No context, no connection, or any other
        // transport does not.
        return networkType > 2 ? true : false;
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == 4;
    }

    // 0: no context, 1: not connected, 2: other connection, 3: mobile, 4: wifi
    public static int getNetworkType(Context context) {
        if (context != null) {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                switch(networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return 3;
                case ConnectivityManager.TYPE_WIFI:
                    return 4;
                // These listed values and any unknown type all map to code 2.
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                default:
                    return 2;
                }
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }
}
