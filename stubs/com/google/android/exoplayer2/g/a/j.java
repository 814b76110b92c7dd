// Stand-in for ExoPlayer 2.5's SimpleCache (obfuscated as com.google.android.exoplayer2.g.a.j); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.g.a;

import java.io.File;

/** A media cache in a folder; nothing is written to it here. */
public final class j {
    private final File cacheDir;
    private final i evictor;

    public j(File cacheDir, i evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }
}
