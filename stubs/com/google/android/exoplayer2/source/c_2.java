// Stand-in for ExoPlayer 2.5's ExtractorMediaSource (obfuscated as com.google.android.exoplayer2.source.c_2); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.g.g;

/** The media at a URI, read through the factory's data sources; only kept here. */
public final class c_2 {

    private final Uri uri;
    private final g.a_2 dataSourceFactory;

    /** eventListener: the load-error listener, unused by this stand-in. */
    public c_2(Uri uri, g.a_2 dataSourceFactory, com.google.android.exoplayer2.c.c_2 extractorsFactory,
            Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }
}
