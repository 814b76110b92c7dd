/*
 * Supplies the video player with data sources that read through a size-bounded disk cache in a
 * media subfolder of the app's cache directory. The constructor builds the upstream factory once,
 * from a string derived from the app_name resource. createDataSource lazily creates one shared
 * cache object and builds a new source over it on every call. The context is held weakly, so
 * sources stop being produced once it is collected.
 */
package com.jalvetra.infohub.app.video;

import android.content.Context;

import com.google.android.exoplayer2.g.g;
import com.google.android.exoplayer2.g.k;
import com.google.android.exoplayer2.g.m;
import com.google.android.exoplayer2.g.o;
import com.google.android.exoplayer2.g.p;
import com.google.android.exoplayer2.h.x;
import com.jalvetra.infohub.R;

import java.io.File;
import java.lang.ref.WeakReference;

class CacheDataSourceFactory implements g.a_2 {
    private final long chunkSize;
    private final long cacheSize;
    private final m factory;
    private WeakReference<Context> contextRef;
    /**
     * Created at most once, inside the synchronized createDataSource, so concurrent callers never
     * open two cache objects over the same folder.
     */
    private com.google.android.exoplayer2.g.a.j cache;

    CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
        super();
        contextRef = new WeakReference<>(context);
        cacheSize = maxCacheSize;
        // The constructor's maxFileSize becomes chunkSize, which is passed with the cache into
        // each source built.
        chunkSize = maxFileSize;
        String userAgent = x.a(context, context.getString(R.string.app_name));
        k bandwidthMeter = new k();
        factory = new m(context, bandwidthMeter,
                new o(userAgent, bandwidthMeter));
    }

    /**
     * Returns null once the context has been collected, so callers must allow for that. All calls
     * share one cache object over the folder.
     */
    @Override
    public synchronized g createDataSource() {
        com.google.android.exoplayer2.g.a.c_2 cacheDataSource = null;
        Context context = getContext();
        if (context != null && factory != null) {
            if (cache == null) {
                com.google.android.exoplayer2.g.a.i evictor = new com.google.android.exoplayer2.g.a.i(cacheSize);
                cache = new com.google.android.exoplayer2.g.a.j(new File(context.getCacheDir(), "media"), evictor);
            }
            cacheDataSource = new com.google.android.exoplayer2.g.a.c_2(cache, factory.a(), new p(),
                    new com.google.android.exoplayer2.g.a.b_2(cache, chunkSize), 3, null);
        }
        return cacheDataSource;
    }

    Context getContext() {
        return null != contextRef ? contextRef.get() : null;
    }
}
