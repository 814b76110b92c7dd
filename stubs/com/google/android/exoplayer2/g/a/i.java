// Stand-in for ExoPlayer 2.5's LeastRecentlyUsedCacheEvictor (obfuscated as com.google.android.exoplayer2.g.a.i); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.g.a;

/** Keeps a cache under a byte limit; only the limit is kept here. */
public final class i {
    private final long maxBytes;

    public i(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
