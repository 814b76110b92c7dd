// Stand-in for the AdZodiac ads SDK's rewarded videos (com.adzodiac.mobileads.AdZodiacRewardedVideos): no video is ever available; a load reports a failure.
package com.adzodiac.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adzodiac.common.AdZodiacError;

import java.util.List;

public final class AdZodiacRewardedVideos {

    private static final String TAG = "AdZodiacRewardedVideos";
    private static AdZodiacRewardedVideoListener sListener;

    private AdZodiacRewardedVideos() {
    }

    public static void initializeRewardedVideo(Activity activity, List<Class<?>> networksToInit) {
    }

    public static void setRewardedVideoListener(AdZodiacRewardedVideoListener listener) {
        sListener = listener;
    }

    /** Reports, on the main thread, that no video could be loaded for the unit. */
    public static void loadRewardedVideo(String adUnitId) {
        final AdZodiacRewardedVideoListener listener = sListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onRewardedVideoLoadFailure(adUnitId, AdZodiacError.NO_FILL));
        }
    }

    /** No video was ever loaded, so there is nothing to show. */
    public static void showRewardedVideo(String adUnitId) {
        Log.d(TAG, "No rewarded video available for " + adUnitId);
    }
}
