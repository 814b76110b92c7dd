/*
 * Checks under Robolectric how the VideoPlayerManager singleton handles a new TextureView given
 * through init. After that init, the next row it plays must get the new surface in its container,
 * even once the row played before has been garbage collected. Rows are built by hand with only the
 * views the player uses.
 */
package com.jalvetra.infohub.app.video;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.holder.ExoPlayerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerManagerTest {

    /** A GIF row with just the views the player uses. */
    private static ExoPlayerHolder row(Context context) {
        FrameLayout item = new FrameLayout(context);
        int[] ids = {R.id.infohub_exo_container, R.id.infohub_exo_image_iv, R.id.infohub_exo_play_button};
        item.addView(new FrameLayout(context));
        item.addView(new SimpleDraweeView(context));
        item.addView(new ImageView(context));
        // Children were added in the same order as the ids, so child i takes ids[i]: container,
        // image, then play button.
        for (int i = 0; i < ids.length; i++) {
            item.getChildAt(i).setId(ids[i]);
        }
        ExoPlayerHolder row = new ExoPlayerHolder(item);
        row.setUrl("http://127.0.0.1/video/i1.mp4");
        return row;
    }

    /**
     * A separate method leaves no local in the test holding the first row strongly, so only the
     * returned weak reference points to it.
     */
    private static WeakReference<ExoPlayerHolder> playOne(VideoPlayerManager manager, Context context) {
        ExoPlayerHolder row = row(context);
        manager.play(row);
        return new WeakReference<>(row);
    }

    /** A new screen hands over a new surface while the row that played last is long gone. */
    @Test
    public void newRowPlaysAfterThePreviousRowWasCollected() {
        Context context = RuntimeEnvironment.getApplication();
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        manager.init(context, new TextureView(context));
        WeakReference<ExoPlayerHolder> first = playOne(manager, context);

        TextureView surface = new TextureView(context);
        manager.init(context, surface);
        // System.gc is only a request, so it is repeated up to 50 times until the weak reference
        // clears; the test goes on either way.
        for (int i = 0; i < 50 && first.get() != null; i++) {
            System.gc();
        }
        ExoPlayerHolder second = row(context);
        manager.play(second);
        // Passes only if play moved the surface from the second init into the second row's
        // container.
        assertSame(second.getContainer(), surface.getParent());
    }
}
