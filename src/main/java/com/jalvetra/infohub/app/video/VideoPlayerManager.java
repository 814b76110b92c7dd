/*
 * Coordinates one shared player and one TextureView across many video items. play moves the
 * texture view into the chosen item's container, sized to the item's aspect ratio, and prepares a
 * new player on its URL through the caching data source factory; release detaches the view and
 * tears the player down. init must run before play, which otherwise returns at once. Context, view
 * and item references are all weak, so a collected item counts as no current item.
 */
package com.jalvetra.infohub.app.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.v;
import com.jalvetra.infohub.app.holder.ExoPlayerHolder;

import java.lang.ref.WeakReference;

public class VideoPlayerManager {
    private static VideoPlayerManager instance = null;
    private PlayerHolder playerHolder;
    private WeakReference<Context> contextRef;
    private WeakReference<TextureView> textureRef;
    private WeakReference<VideoItem> pendingItem;
    private WeakReference<VideoItem> currentHolder;
    private CacheDataSourceFactory cacheFactory;

    private VideoPlayerManager() {

    }

    public void init(Context context, TextureView textureView) {
        contextRef = new WeakReference<>(context);
        playerHolder = new PlayerHolder(context.getApplicationContext());
        textureRef = new WeakReference<TextureView>(textureView);
        // 100 * 1024 * 1024 = 104,857,600 bytes becomes the cache size and 5 * 1024 * 1024 =
        // 5,242,880 bytes the factory's chunk size.
        cacheFactory = new CacheDataSourceFactory(context.getApplicationContext(), 100 * 1024 * 1024, 5 * 1024 * 1024);
    }

    public static VideoPlayerManager getInstance() {
        if (null == instance) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    private TextureView getTextureView() {
        return null != textureRef ? textureRef.get() : null;
    }

    /**
     * Only identity is recorded; playIfCurrent later plays an item only if it is this same
     * instance.
     */
    public void setPendingItem(VideoItem holder) {
        pendingItem = new WeakReference<>(holder);
    }

    public void play(VideoItem videoItem) {
        if (null ==  contextRef || null == contextRef.get() || TextUtils.isEmpty(videoItem.getSourceUrl())) {
            return;
        }

        if (null != currentHolder) {
            VideoItem current =  currentHolder.get();
            // Comparison is by identity; a collected current item yields null, which never
            // matches, so that path goes through release.
            if (current == videoItem) {
                //if current video is playing or paused, simply start but do not create again
                videoItem.setPaused(false);
                resume();
                return;
            } else {
                release();
            }
        }

        TextureView textureView = getTextureView();
        if (null != textureView) {
            currentHolder = new WeakReference<>(videoItem);
            videoItem.setPaused(false);

            // Every item passed here must also be an ExoPlayerHolder, or the cast throws
            // ClassCastException.
            float ratio = ((ExoPlayerHolder)videoItem).getRatio();

            ViewGroup parent = videoItem.getContainer();
            ViewGroup.LayoutParams textureViewParams = new FrameLayout.LayoutParams(
                    parent.getWidth(), parent.getHeight());
            // Centers the video horizontally: with a 1080x600 container and ratio 1.5 the video is
            // 900 wide, each margin is (1080-900)/2 = 90, and the width becomes 1080-180 = 900. A
            // ratio so wide that the video exceeds the container gives negative margins and a
            // wider view; a negative ratio keeps the full container size.
            if (ratio >= 0) {
                ((FrameLayout.LayoutParams)textureViewParams).leftMargin
                        = (textureViewParams.width - (int)(textureViewParams.height * ratio))/2;
                ((FrameLayout.LayoutParams)textureViewParams).rightMargin
                        = ((FrameLayout.LayoutParams)textureViewParams).leftMargin;
                textureViewParams.width = textureViewParams.width
                        - ((FrameLayout.LayoutParams)textureViewParams).leftMargin
                        - ((FrameLayout.LayoutParams)textureViewParams).rightMargin;
            }
            Log.d("PlayerManager", String.valueOf(ratio) + " "
                    + String.valueOf(((FrameLayout.LayoutParams)textureViewParams).leftMargin) + " "
                    + String.valueOf(textureViewParams.width));
            textureView.setLayoutParams(textureViewParams);

            // The texture view can only be added while it has no parent; release removing all
            // views from the previous container is what frees it for reuse.
            videoItem.getContainer().addView(textureView);
            prepare(Uri.parse(videoItem.getSourceUrl()));
        }
    }

    public void playIfCurrent(VideoItem item) {
        if (null != pendingItem && pendingItem.get() == item) {
            play(item);
        }
    }

    /**
     * Returns true only when item is the live current item, in which case playback is resumed.
     */
    public boolean resumeItem(VideoItem item) {
        boolean resumed = false;
        if (null != currentHolder) {
            VideoItem current =  currentHolder.get();
            if (null != current && current == item) {
                resumed = true;
                resume();
            }
        }
        return resumed;
    }

    public void releaseItem(VideoItem item) {
        if (null != currentHolder) {
            VideoItem current =  currentHolder.get();
            if (null != current && current == item) {
                //if item is current item, release player
                release();
            } else {
                //if not the item host player, do nothing
            }
        }
    }

    public void release() {
        if (null != currentHolder) {
            VideoItem current =  currentHolder.get();
            if (null == current) {
                //do nothing
            } else if (null != playerHolder) {
                v player = playerHolder.getPlayer();
                if (null != player) {
                    //detach surface
                    player.a((TextureView)null);
                    //release player
                    playerHolder.releasePlayer();
                }
                //remove view
                current.getContainer().removeAllViews();
                // Clearing currentHolder means the next play for this item goes through a full
                // rebuild instead of a resume.
                current.setPaused(true);
                currentHolder = null;
            }
        }
    }

    public void resume() {
        // Unlike pause, resume acts only while the current item is still reachable.
        VideoItem current = null == currentHolder ? null : currentHolder.get();
        if (null != current && null != playerHolder) {
            v player = playerHolder.getPlayer();
            if (null != player) {
                player.a(true);
            }
        }
    }

    public void pause() {
        if (null != playerHolder) {
            v player = playerHolder.getPlayer();
            if (null != player) {
                player.a(false);
            }
        }
    }

    private void prepare(Uri source) {
        Context context = contextRef.get();
        if (null != context && null != playerHolder) {
            // A new player is created per call; the source below reads through cacheFactory, so
            // its cache is shared across successive players.
            v player = playerHolder.createPlayer();
            if (null != player) {
                com.google.android.exoplayer2.c.c_2 extractorsFactory =
                        new com.google.android.exoplayer2.c.c_2();
                player.a(new com.google.android.exoplayer2.source.c_2(
                        source, cacheFactory, extractorsFactory, null, null));
                player.a(2);

                TextureView textureView = getTextureView();
                // The texture view is attached only if it is still reachable; the final call is
                // the same one resume makes.
                if (null != textureView) {
                   player.a(textureView);
                }
                player.a(true);
            }
        }
    }
}
