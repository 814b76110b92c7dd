// Stand-in for ExoPlayer 2.5's Player (with Player.EventListener as q.a_2) (obfuscated as com.google.android.exoplayer2.q); a plain stand-in: nothing is fetched, decoded or played.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.f.g;
import com.google.android.exoplayer2.source.l;

public interface q {

    /** Player.EventListener */
    interface a_2 {
        void onTimelineChanged(w timeline, Object manifest);

        void onTracksChanged(l trackGroups, g trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /** onRepeatModeChanged */
        void b(int repeatMode);

        void onPlayerError(e_2 error);

        void onPositionDiscontinuity();

        void onPlaybackParametersChanged(p playbackParameters);
    }
}
