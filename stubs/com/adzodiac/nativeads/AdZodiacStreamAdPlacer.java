// Stand-in for the AdZodiac ads SDK's stream ad placer (com.adzodiac.nativeads.AdZodiacStreamAdPlacer): places no ads, so counts and positions pass through unchanged.
package com.adzodiac.nativeads;

import android.view.View;
import android.view.ViewGroup;

public class AdZodiacStreamAdPlacer {

    /** View type 0 means content; there are no ad view types. */
    public int getAdViewTypeCount() {
        return 0;
    }

    public AdZodiacAdRenderer getAdRendererForViewType(int viewType) {
        return null;
    }

    public int getAdjustedCount(int originalCount) {
        return originalCount;
    }

    public void placeAdsInRange(int startPosition, int endPosition) {
    }

    public void setItemCount(int originalCount) {
    }

    public int getAdViewType(int position) {
        return 0;
    }

    public int getOriginalPosition(int position) {
        return position;
    }

    public Object getAdData(int position) {
        return null;
    }

    public boolean isAd(int position) {
        return false;
    }

    /** No position holds an ad, so there is no ad view. */
    public View getAdView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
