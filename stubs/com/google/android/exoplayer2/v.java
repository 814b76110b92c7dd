// Stand-in for ExoPlayer 2.5's SimpleExoPlayer (obfuscated as com.google.android.exoplayer2.v); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2;

import android.view.TextureView;

import com.google.android.exoplayer2.source.c_2;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the player's state (play-when-ready, prepared source, volume, repeat mode, surface,
 * listeners) and tells listeners when the state or repeat mode changes. Preparing leaves it
 * buffering for good, since no media is loaded.
 */
public class v {

    private static final int STATE_IDLE = 1;
    private static final int STATE_BUFFERING = 2;

    private final CopyOnWriteArraySet<q.a_2> listeners = new CopyOnWriteArraySet<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int repeatMode;
    private float volume = 1f;
    private TextureView textureView;
    private c_2 mediaSource;
    private boolean released;

    v() {
    }

    /** setVolume */
    public void a(float volume) {
        this.volume = volume;
    }

    /** addListener */
    public void a(q.a_2 listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    /** removeListener */
    public void b(q.a_2 listener) {
        listeners.remove(listener);
    }

    /** setVideoTextureView; null detaches the surface. */
    public void a(TextureView textureView) {
        this.textureView = textureView;
    }

    /** setPlayWhenReady */
    public void a(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        notifyState();
    }

    /** prepare */
    public void a(c_2 mediaSource) {
        if (released) {
            return;
        }
        this.mediaSource = mediaSource;
        setState(STATE_BUFFERING);
    }

    /** setRepeatMode */
    public void a(int repeatMode) {
        if (released || this.repeatMode == repeatMode) {
            return;
        }
        this.repeatMode = repeatMode;
        for (q.a_2 listener : listeners) {
            listener.b(repeatMode);
        }
    }

    /** stop */
    public void e() {
        mediaSource = null;
        setState(STATE_IDLE);
    }

    /** release: drops the source, surface and listeners; later calls do nothing. */
    public void f() {
        mediaSource = null;
        textureView = null;
        playbackState = STATE_IDLE;
        listeners.clear();
        released = true;
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        for (q.a_2 listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
