// Stand-in for ExoPlayer 2.5's ExoPlayerFactory (obfuscated as com.google.android.exoplayer2.g_2); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.f.c_2;

public final class g_2 {

    private g_2() {
    }

    /** newSimpleInstance */
    public static v a(Context context, c_2 trackSelector) {
        return new v();
    }
}
