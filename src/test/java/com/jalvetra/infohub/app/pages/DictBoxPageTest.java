package com.jalvetra.infohub.app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.comment.ChannelInfo;
import com.jalvetra.infohub.app.comment.ColorItem;
import com.jalvetra.infohub.app.data.local.AppDatabase;
import com.jalvetra.infohub.app.data.local.pair.DictMonster;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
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

    @Rule public final TestServer server = new TestServer();

    private static DictMonster dict(int code, String color) {
        for (DictMonster monster : AppDatabase.getDictMonsterDao().getAll()) {
            if (monster.code == code && monster.color.equals(color)) {
                return monster;
            }
        }
        return null;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theCollectionSectionsShowTheDictionaryAndMarkAColourSeen() {
        SignIn.as("seed-gil", "Gil Seed");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> AppDatabase.getDictMonsterDao().count() == 8);
        main.openSection(16);
        Wait.until(() -> main.findViewById(R.id.collection_grid) != null);
        ViewPager pager = main.findViewById(R.id.collection_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        GridView cells = main.findViewById(R.id.collection_grid);
        assertEquals(12, cells.getAdapter().getCount());
        assertEquals("Voltmole", ((ChannelInfo) cells.getAdapter().getItem(3)).getChannelName());
        assertNull(cells.getAdapter().getItem(4));
        View blazefox = cells.getAdapter().getView(0, null, cells);
        assertEquals("01", ((TextView) blazefox.findViewById(R.id.collection_code)).getText().toString());
        // Both its colours are in the dictionary.
        assertEquals(View.VISIBLE, blazefox.findViewById(R.id.collection_complete).getVisibility());

        cells.performItemClick(blazefox, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("No.01 Blazefox", text(main, R.id.dict_detail_name));
        assertEquals("A quick fox with a burning tail.", text(main, R.id.monster_description));
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.monster_attribute_recyclerView)).getAdapter().getItemCount());
        RecyclerView colours = main.findViewById(R.id.detail_color_list);
        assertEquals(2, colours.getAdapter().getItemCount());
        // The red one Gil has is shown first, and is seen from now on.
        assertEquals("1", text(main, R.id.dict_hatch_count));
        assertEquals("0", text(main, R.id.dict_release_count));
        Wait.until(() -> dict(1, "red").checked == 1);
        colours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.color_block).performClick();
        assertEquals("0", text(main, R.id.dict_hatch_count));
        Wait.until(() -> dict(1, "gold").checked == 1);
    }
}
