// Stand-in for the AdZodiac ads SDK's banner view (com.adzodiac.mobileads.AdZodiacView): an empty view; no banner is ever loaded.
package com.adzodiac.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.adzodiac.common.AdZodiacError;

public class AdZodiacView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(AdZodiacView banner);

        void onBannerFailed(AdZodiacView banner, AdZodiacError errorCode);

        void onBannerClicked(AdZodiacView banner);

        void onBannerExpanded(AdZodiacView banner);

        void onBannerCollapsed(AdZodiacView banner);
    }

    public AdZodiacView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Requests nothing: the view stays empty. */
    public void loadAd() {
    }

    public void destroy() {
        removeAllViews();
    }
}
