// Stand-in for ExoPlayer 2.5's PlaybackParameters (obfuscated as com.google.android.exoplayer2.p); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2;

/** Playback speed and pitch; a type only here. */
public class p {
}
