/*
 * Owns the single player that VideoPlayerManager drives. createPlayer builds it with a fresh track
 * selector and attaches a listener; releasePlayer detaches that listener, tears the player down
 * and clears the field. The context is held weakly, so creation returns null once it is gone. A
 * player error hands control back to VideoPlayerManager's release, which in turn calls
 * releasePlayer here.
 */
package com.jalvetra.infohub.app.video;

import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.f.g;
import com.google.android.exoplayer2.g.k;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.p;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.source.l;
import com.google.android.exoplayer2.v;
import com.google.android.exoplayer2.w;

import java.lang.ref.WeakReference;

class PlayerHolder {
    private v player;
    private q.a_2 listener;
    private WeakReference<Context> contextRef;

    PlayerHolder(Context context) {
        super();
        player = null;
        listener = null;
        contextRef = new WeakReference<>(context);
    }

    Context getContext() {
        return null != contextRef ? contextRef.get() : null;
    }

    v getPlayer() {
        return player;
    }

    /**
     * Each call builds a new player and overwrites the field without releasing any earlier one, so
     * releasePlayer has to run before a second call.
     */
    public v createPlayer() {
        Context context = getContext();
        if (null == context) {
            return null;
        }
        com.google.android.exoplayer2.f.a_2.a_3 videoTrackSelectionFactory = new com.google.android.exoplayer2.f.a_2.a_3(new k());
        com.google.android.exoplayer2.f.c_2 trackSelector = new com.google.android.exoplayer2.f.c_2(videoTrackSelectionFactory);

        player = g_2.a(context, trackSelector);
        player.a(0f);
        listener = new q.a_2() {
            @Override
            public void onTimelineChanged(w timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(l trackGroups, g trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void b(int repeatMode) {

            }

            @Override
            public void onPlayerError(e_2 error) {
                // The manager's release only reaches releasePlayer while its current item is still
                // reachable.
                Log.d("kanna", "error occur release " + error);
                VideoPlayerManager.getInstance().release();
            }

            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlaybackParametersChanged(p playbackParameters) {

            }
        };

        player.a(listener);
        return player;
    }

    void releasePlayer() {
        if (player != null) {
            player.b(listener);
            // The same listener instance passed in at creation is removed before the reference is
            // dropped.
            listener = null;
            player.e();
            player.f();
            // Clearing the field makes getPlayer return null, so the manager's resume and pause do
            // nothing until the next createPlayer.
            player = null;
        }
    }
}
