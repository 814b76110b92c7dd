// Stand-in for ExoPlayer 2.5's DefaultBandwidthMeter (obfuscated as com.google.android.exoplayer2.g.k); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.g;

/** Estimates bandwidth from transfers; none happen here. */
public final class k {
}
