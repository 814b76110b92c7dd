// Stand-in for ExoPlayer 2.5's DataSource (Factory as g.a_2) (obfuscated as com.google.android.exoplayer2.g.g); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.g;

/** A source of media bytes; nothing is ever read from one here. */
public interface g {

    /** DataSource.Factory */
    interface a_2 {
        g createDataSource();
    }
}
