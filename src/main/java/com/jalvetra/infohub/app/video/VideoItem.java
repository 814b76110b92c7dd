/*
 * Implemented by items that VideoPlayerManager plays: they supply a source URL and a container for
 * the shared texture view.
 */
package com.jalvetra.infohub.app.video;

import android.view.ViewGroup;

public interface VideoItem {
    boolean isPlayable();
    void setPaused(boolean paused);
    boolean isPlaying();
    void setCoverVisible(boolean visible);
    void setControlsVisible(boolean visible);
    void setAspectRatio(float ratio);
    String getSourceUrl();
    ViewGroup getContainer();
    void onStop();
    void onStart();
}
