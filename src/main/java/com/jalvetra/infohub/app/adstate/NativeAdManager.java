package com.jalvetra.infohub.app.adstate;

import android.app.Activity;
import android.util.Log;

import com.jalvetra.infohub.app.adapter.NewsAdapter;
import com.jalvetra.infohub.app.ads.AdLayoutConfig;

/**
 * Native ads of one news list, in the look chosen by the list's display modes, and the ad unit
 * ids the article screen is opened with. The ad SDK in this build serves no ads, so no placer is
 * handed to the adapter and the list shows its news only.
 */
public class NativeAdManager {

    public enum AdStyle {
        TEXT_ONLY_STYLE, BIG_AD_ONLY_STYLE, NORMAL_STYLE
    }

    /** Ad unit of the native ad on the article screen. */
    public static String browserAdId = "YOUR_BROWSER_AD_UNIT_ID";
    /** Ad unit of the banner on the article screen. */
    public static String webBannerAdId = "YOUR_WEB_BANNER_AD_UNIT_ID";

    public NativeAdManager(Activity activity, NewsAdapter adapter, AdStyle style,
                           AdLayoutConfig layoutConfig, int versionCode) {
        Log.d("NativeAdManager", "style = " + style + " version = " + versionCode);
    }

    public String getBrowserAdId() {
        return browserAdId;
    }

    public String getWebBannerAdId() {
        return webBannerAdId;
    }

    /**
     * Holds neither the list nor its screen, so there is nothing to let go.
     */
    public void destroy() {
    }
}
