// Stand-in for ExoPlayer 2.5's DefaultDataSourceFactory (obfuscated as com.google.android.exoplayer2.g.m); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2.g;

import android.content.Context;

/** Makes data sources that read network URIs through the base factory's sources. */
public final class m implements g.a_2 {

    private final g.a_2 baseDataSourceFactory;

    public m(Context context, k listener, g.a_2 baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public g createDataSource() {
        return baseDataSourceFactory.createDataSource();
    }

    /** createDataSource, under its obfuscated name. */
    public g a() {
        return createDataSource();
    }
}
