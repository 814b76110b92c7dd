// Stand-in for the AdZodiac ads SDK's native ad load callbacks (com.adzodiac.nativeads.NativeAdListener).
package com.adzodiac.nativeads;

import android.view.View;

import com.adzodiac.common.AdZodiacError;

public interface NativeAdListener {
    void onNativeLoaded(View adView);

    void onNativeFailed(AdZodiacError errorCode);
}
