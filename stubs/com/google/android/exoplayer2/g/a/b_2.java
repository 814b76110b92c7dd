// Stand-in for ExoPlayer 2.5's CacheDataSink (obfuscated as com.google.android.exoplayer2.g.a.b_2); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.g.a;

/** Writes fetched media into the cache in chunks; nothing is written here. */
public final class b_2 {
    private final j cache;
    private final long maxCacheFileSize;

    public b_2(j cache, long maxCacheFileSize) {
        this.cache = cache;
        this.maxCacheFileSize = maxCacheFileSize;
    }
}
