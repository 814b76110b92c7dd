// Stand-in for the AdZodiac ads SDK's native ad renderer type (com.adzodiac.nativeads.AdZodiacAdRenderer).
package com.adzodiac.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface AdZodiacAdRenderer {
    View createAdView(Context context, ViewGroup parent);
}
