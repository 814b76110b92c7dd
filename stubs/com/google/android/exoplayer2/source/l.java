// Stand-in for ExoPlayer 2.5's TrackGroupArray (obfuscated as com.google.android.exoplayer2.source.l); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.source;

/** The tracks of the media; a type only here. */
public final class l {
}
