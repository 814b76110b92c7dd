/*
 * Checks how a GIF row's player follows the screen. With the play strategy preference set, the
 * bound row at position 1 attaches a TextureView and starts playing. A scroll pauses it, and
 * switching tabs detaches the view and brings back the play button. Playback state is read by
 * reflection from private fields of the player manager's holder.
 */
package com.jalvetra.infohub.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.holder.ExoPlayerHolder;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.video.VideoPlayerManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GifRowsTest {
    @Rule public final TestServer server = new TestServer();

    /** Whether the player stand-in was told to play (it has no getter the app calls). */
    private static boolean playing() throws Exception {
        // Reads playerHolder, then its player; a missing player counts as not playing.
        Object player = field(field(VideoPlayerManager.getInstance(), "playerHolder"), "player");
        return player != null && (boolean) field(player, "playWhenReady");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own runtime class, so a field
        // inherited from a superclass throws NoSuchFieldException here.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void visibleGifPlaysBySettingPausesOnScrollAndStopsWhenHidden() throws Exception {
        // "Always" in SettingsPage's GIF dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("gif_play_strategy_name", Context.MODE_PRIVATE)
                .edit().putInt("gif_play_strategy_name", 2).commit();
        ActivityController<MainActivity> main = Feeds.launch();
        RecyclerView list = Feeds.loaded(Feeds.show(main.get(), 0), 12);
        Wait.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        ExoPlayerHolder gif = (ExoPlayerHolder) list.findViewHolderForAdapterPosition(1);
        ViewGroup container = gif.getContainer();

        // The row waits for its cover; Fresco's listener calls onStop once the cover is shown.
        gif.onStop();
        assertTrue(container.getChildAt(0) instanceof TextureView);
        assertEquals(View.GONE, gif.playButton.getVisibility());
        assertTrue(playing());

        // A 40 pixel scroll is enough for the test to expect playback to pause.
        list.smoothScrollBy(0, 40);
        assertFalse(playing());

        // Moving to tab 2 hides the first page; afterwards the container is empty and the play
        // button is back.
        Feeds.show(main.get(), 2);
        assertEquals(0, container.getChildCount());
        assertEquals(View.VISIBLE, gif.playButton.getVisibility());
        main.pause().stop().destroy();
    }
}
