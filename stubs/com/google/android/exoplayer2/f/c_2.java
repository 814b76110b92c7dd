// Stand-in for ExoPlayer 2.5's DefaultTrackSelector (obfuscated as com.google.android.exoplayer2.f.c_2); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.f;

public final class c_2 {
    private final a_2.a_3 trackSelectionFactory;

    public c_2(a_2.a_3 trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
