// Stand-in for ExoPlayer 2.5's ExoPlaybackException (obfuscated as com.google.android.exoplayer2.e_2); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2;

/** A playback error, as passed to onPlayerError. This stand-in never raises one. */
public class e_2 extends Exception {
}
