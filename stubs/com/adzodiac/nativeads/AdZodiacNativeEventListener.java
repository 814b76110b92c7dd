// Stand-in for the AdZodiac ads SDK's native ad event callbacks (com.adzodiac.nativeads.AdZodiacNativeEventListener).
package com.adzodiac.nativeads;

public interface AdZodiacNativeEventListener {
    void onImpression();

    void onClick();
}
