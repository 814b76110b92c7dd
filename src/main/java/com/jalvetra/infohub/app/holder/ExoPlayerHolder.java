/*
 * A video news row that acts as a VideoItem for the shared VideoPlayerManager: tapping the cover
 * hides the play button and asks the manager to play this row. It exposes its URL and frame
 * container and reports visibility through isPlayable. Its callbacks only toggle the play button,
 * two flags and the stored aspect ratio, while onStart and onStop call back into the manager.
 */
package com.jalvetra.infohub.app.holder;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.video.VideoItem;
import com.jalvetra.infohub.app.video.VideoPlayerManager;

public class ExoPlayerHolder extends BaseNewsHolder implements VideoItem {
    public View exoItem;
    public ImageButton shareButton;
    public SimpleDraweeView coverImage;
    public ImageView playButton;
    public ImageView gifSourceView;
    public View bottomBlock;
    private FrameLayout container;
    private String url;
    /**
     * Set by setCoverVisible and cleared by setPaused(true); while set, onStop calls playIfCurrent
     * on the manager for this row.
     */
    private boolean playPending = false;
    private boolean ready = false;
    /**
     * Stays negative until setAspectRatio stores a value, so a negative result from getRatio means
     * no ratio has been set.
     */
    private float ratio = - 0.1f;

    public ExoPlayerHolder(View itemView) {
        super(itemView);
        exoItem = itemView.findViewById(R.id.infohub_exo_item_id);
        shareButton = (ImageButton) itemView.findViewById(R.id.infohub_share_ib);
        coverImage = (SimpleDraweeView) itemView.findViewById(R.id.infohub_exo_image_iv);
        container = (FrameLayout) itemView.findViewById(R.id.infohub_exo_container);
        playButton = (ImageView) itemView.findViewById(R.id.infohub_exo_play_button);
        gifSourceView = (ImageView) itemView.findViewById(R.id.gif_source_pic);
        bottomBlock = itemView.findViewById(R.id.infohub_exo_item_bottom_block);
        coverImage.setOnClickListener(v -> {
            playButton.setVisibility(View.GONE);
            VideoPlayerManager.getInstance().play(this);
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public String getSourceUrl() {
        return url;
    }

    // Playable when the container is on screen and more than 60% of its height is visible
    @Override
    public boolean isPlayable() {
        // Example: a 400-pixel container visible from y=100 to y=360 gives 260/400 = 0.65, so it
        // is playable. A top edge at 0 or above fails whatever the visible height.
        Rect rect = new Rect();
        container.getGlobalVisibleRect(rect);
        return rect.top > 0 && ((float)(rect.bottom - rect.top)/(float)container.getHeight() > 0.6f);
    }

    @Override
    public void onStart() {
        // Only when the container already holds child views does this ask the manager to release
        // this item.
        if (container.getChildCount() > 0) {
            VideoPlayerManager vpm = VideoPlayerManager.getInstance();
            if (vpm != null) {
                vpm.releaseItem(this);
            }
        }
    }

    @Override
    public void setPaused(boolean paused) {
        if (paused) {
            playButton.setVisibility(View.VISIBLE);
            playPending = false;
        } else {
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCoverVisible(boolean visible) {
        this.playPending = visible;
    }

    @Override
    public boolean isPlaying() {
        // Returns the flag written by setControlsVisible, not any player state kept in this class.
        return ready;
    }

    @Override
    public void setControlsVisible(boolean visible) {
        this.ready = visible;
    }

    @Override
    public void setAspectRatio(float ratio) {
        Log.d("ExoPlayerHolder", "Ratio = " + String.valueOf(ratio));
        this.ratio = ratio;
    }

    public float getRatio(){
        return ratio;
    }

    @Override
    public void onStop() {
        if (playPending) {
            VideoPlayerManager.getInstance().playIfCurrent(this);
        }
    }

}
