// Stand-in for ExoPlayer 2.5's FileDataSource (obfuscated as com.google.android.exoplayer2.g.p); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.g;

/** Reads a local file; nothing is read here. */
public final class p implements g {
}
