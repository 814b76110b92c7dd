// Stand-in for ExoPlayer 2.5's DefaultHttpDataSourceFactory (obfuscated as com.google.android.exoplayer2.g.o); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.g;

/** Makes HTTP data sources for a user agent; they fetch nothing here. */
public final class o implements g.a_2 {

    private final String userAgent;

    public o(String userAgent, k listener) {
        this.userAgent = userAgent;
    }

    @Override
    public g createDataSource() {
        return new g() {
        };
    }
}
