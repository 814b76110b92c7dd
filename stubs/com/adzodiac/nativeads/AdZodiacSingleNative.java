// Stand-in for the AdZodiac ads SDK's single native ad loader (com.adzodiac.nativeads.AdZodiacSingleNative): a load finds no ad and reports the failure.
package com.adzodiac.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adzodiac.common.AdZodiacAdOptions;
import com.adzodiac.common.AdZodiacError;

public class AdZodiacSingleNative {

    private NativeAdListener nativeAdListener;

    public AdZodiacSingleNative(Context context, String adUnitId) {
    }

    public void setAdZodiacAdOptions(AdZodiacAdOptions adOptions) {
    }

    /** No ad is shown, so there is never an impression or a click to report. */
    public void setAdZodiacNativeEventListener(AdZodiacNativeEventListener eventListener) {
    }

    public void registerAdRenderer(AdZodiacAdRenderer renderer) {
    }

    public void setNativeAdListener(NativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    /** No ad is served: the listener hears onNativeFailed on the main thread, unless destroyed first. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeAdListener listener = nativeAdListener;
            if (listener != null) {
                listener.onNativeFailed(AdZodiacError.NO_FILL);
            }
        });
    }

    public void destroy() {
        nativeAdListener = null;
    }
}
