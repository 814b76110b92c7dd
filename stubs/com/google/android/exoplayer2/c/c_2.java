// Stand-in for ExoPlayer 2.5's DefaultExtractorsFactory (obfuscated as com.google.android.exoplayer2.c.c_2); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.c;

/** Chooses the container parser; a type only here. */
public final class c_2 {
}
