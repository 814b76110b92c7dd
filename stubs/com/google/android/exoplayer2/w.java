// Stand-in for ExoPlayer 2.5's Timeline (obfuscated as com.google.android.exoplayer2.w); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2;

/** The structure of the media; a type only here. */
public abstract class w {
}
