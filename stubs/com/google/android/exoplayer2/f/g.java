// Stand-in for ExoPlayer 2.5's TrackSelectionArray (obfuscated as com.google.android.exoplayer2.f.g); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.f;

/** The selected tracks; a type only here. */
public final class g {
}
