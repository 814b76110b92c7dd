// Stand-in for ExoPlayer 2.5's CacheDataSource (obfuscated as com.google.android.exoplayer2.g.a.c_2); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.g.a;

import com.google.android.exoplayer2.g.g;

/** Reads through the cache, falling back to the upstream source; nothing is read here. */
public final class c_2 implements g {
    private final j cache;
    private final g upstream;
    private final g cacheReadDataSource;
    private final b_2 cacheWriteDataSink;
    private final int flags;

    /** eventListener: the cache event listener, unused by this stand-in. */
    public c_2(j cache, g upstream, g cacheReadDataSource, b_2 cacheWriteDataSink, int flags,
            Object eventListener) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheReadDataSource = cacheReadDataSource;
        this.cacheWriteDataSink = cacheWriteDataSink;
        this.flags = flags;
    }
}
