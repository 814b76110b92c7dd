// Stand-in for the AdZodiac ads SDK's Flurry native ad renderer (com.adzodiac.nativeads.FlurryNativeAdRenderer): inflates the binder's layout; it is never given an ad.
package com.adzodiac.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FlurryNativeAdRenderer implements AdZodiacAdRenderer {

    private final FlurryViewBinder viewBinder;

    public FlurryNativeAdRenderer(FlurryViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.staticViewBinder.layoutId, parent, false);
    }
}
