package com.jalvetra.infohub.app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.comment.ChannelInfo;
import com.jalvetra.infohub.app.comment.ColorItem;
import com.jalvetra.infohub.app.data.local.pair.DictMonster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DictBoxPageTest {

    private static DictMonster row(int code, String name, String color, int hatched) {
        return new DictMonster(code, hatched, 0, 0, name, name + " text", color, "#00ff00",
                "tiny.png", "bw.png", color + ".png", Arrays.asList("fast"), Arrays.asList("red", "blue"), "");
    }

    @Test
    public void groupsEachMonstersColoursUnderOneChannel() {
        // The page only needs the activity for inflating and the UI thread, not its start-up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.setTheme(R.style.AppTheme);
        DictBoxPage page = new DictBoxPage(activity);
        page.createView(new FrameLayout(activity));

        // Called on the UI thread, the page builds its tabs at once; the load createView started
        // itself can only land on a later pass of the looper.
        page.onItemsLoaded(Arrays.asList(row(1, "Pebble", "red", 2), row(1, "Pebble", "blue", 0), row(2, "Leaf", "red", 1)));

        ViewPager pager = page.getView().findViewById(R.id.collection_viewpager);
        View grid = (View) pager.getAdapter().instantiateItem(new FrameLayout(activity), 0);
        GridView cells = grid.findViewById(R.id.collection_grid);
        ChannelInfo pebble = (ChannelInfo) cells.getAdapter().getItem(0);
        ChannelInfo leaf = (ChannelInfo) cells.getAdapter().getItem(1);
        assertEquals("Pebble", pebble.getChannelName());
        assertEquals(2, pebble.getItemCache().size());
        ColorItem red = pebble.getItemCache().get("red");
        assertEquals("red.png", red.getImageUrl());
        assertEquals(2, red.getHatchCount());
        assertEquals(1, leaf.getItemCache().size());
        assertNull(cells.getAdapter().getItem(2));
    }
}
