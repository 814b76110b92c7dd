// Stand-in for ExoPlayer 2.5's AdaptiveTrackSelection (Factory as a_2.a_3) (obfuscated as com.google.android.exoplayer2.f.a_2); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.f;

import com.google.android.exoplayer2.g.k;

public final class a_2 {

    private a_2() {
    }

    /** AdaptiveTrackSelection.Factory */
    public static final class a_3 {
        private final k bandwidthMeter;

        public a_3(k bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
