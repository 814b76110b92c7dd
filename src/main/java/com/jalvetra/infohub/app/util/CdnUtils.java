/*
 * Rewrites image urls on one media host so they ask for a smaller size, or drops the size to get
 * the full image. Only urls holding both the host and the "=s450-c" parameter change; any other
 * url comes back as it is.
 */
package com.jalvetra.infohub.app.util;

import android.util.Log;

import java.util.Locale;

public class CdnUtils {

    private static final String OFC_HOST = "media.newsfeed.example";
    private static final String SIZE_BIG_PARAM = "=s450-c";

    /**
     * Plain substring checks, so the host may appear anywhere in the url; a null url throws.
     */
    public static boolean isResizableUrl(String url) {
        // Resize only urls on the media host that carry the size parameter
        return url.contains(OFC_HOST) && url.contains(SIZE_BIG_PARAM);
    }

    /**
     * The full-size image: a resizable url without its size parameter, any other url as it is.
     */
    public static String getOriginalUrl(String url) {
        if (isResizableUrl(url)) {
            return url.replace(SIZE_BIG_PARAM, "");
        }
        return url;
    }

    /**
     * Buckets the height: above 300 gives 450, 226 to 300 gives 300, 114 to 225 gives 225, 113 or
     * less gives 113. Only card type 3 uses the bucket, so height 200 turns "=s450-c" into
     * "=s225". Other card types get "=s450", which drops only the "-c".
     */
    public static String resizeUrl(String url, int imgHeight, int cardType) {
        if (isResizableUrl(url)) {
            Log.d("CDNUtils", "Image Height" + String.valueOf(imgHeight));
            String newSizeParam;
            int newSize = 300;
            if (imgHeight > 300) {
                newSize = 450;
            } else if (imgHeight <= 225) {
                if (imgHeight > 113) {
                    newSize = 225;
                } else {
                    newSize = 113;
                }
            } else {
                newSize = 300;
            }
            if (cardType == 3) {
                newSizeParam = String.format(Locale.US, "=s%d", newSize);
            } else {
                newSizeParam = "=s450";
            }
            Log.d("CDNUtils",
                "Resize Param " + newSizeParam);
            url = url.replace(SIZE_BIG_PARAM, newSizeParam);
        }
        return url;
    }
}
