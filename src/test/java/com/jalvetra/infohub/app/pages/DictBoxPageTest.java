/*
 * Robolectric test of the monster collection section and its detail page. It signs in a seeded
 * user, waits until eight dictionary rows are stored, opens section 16 and checks the paged grid,
 * a cell's code and completion mark, then the detail page for the first monster. Opening a colour
 * on the detail page marks it seen: the test waits on the "checked" field of the matching
 * dictionary row for red and then gold.
 */
package com.jalvetra.infohub.app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.comment.ChannelInfo;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DictBoxPageTest {
    /**
     * Per-test server the seeded user's data comes from.
     */
    @Rule public final TestServer server = new TestServer();

    /**
     * Linear search of all dictionary rows by code and colour; gives null when none match, which
     * makes the waits below keep polling.
     */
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
        // The eight dictionary rows must be stored before the section is opened.
        Wait.until(() -> AppDatabase.getDictMonsterDao().count() == 8);
        main.openSection(16);
        Wait.until(() -> main.findViewById(R.id.collection_grid) != null);
        ViewPager pager = main.findViewById(R.id.collection_viewpager);
        // Three pages, the grid on the visible one having 12 cells.
        assertEquals(3, pager.getAdapter().getCount());
        GridView cells = main.findViewById(R.id.collection_grid);
        assertEquals(12, cells.getAdapter().getCount());
        assertEquals("Voltmole", ((ChannelInfo) cells.getAdapter().getItem(3)).getChannelName());
        // Cells after the filled ones have no item, so item 4 is null while item 3 is a monster.
        assertNull(cells.getAdapter().getItem(4));
        // A null convertView makes the adapter build a fresh cell; codes are shown with two
        // digits, "01" here.
        View blazefox = cells.getAdapter().getView(0, null, cells);
        assertEquals("01", ((TextView) blazefox.findViewById(R.id.collection_code)).getText().toString());
        // Both its colours are in the dictionary.
        assertEquals(View.VISIBLE, blazefox.findViewById(R.id.collection_complete).getVisibility());

        cells.performItemClick(blazefox, 0, 0);
        // Advances the main looper 20 ms so the detail page is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("No.01 Blazefox", text(main, R.id.dict_detail_name));
        assertEquals("A quick fox with a burning tail.", text(main, R.id.monster_description));
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.monster_attribute_recyclerView)).getAdapter().getItemCount());
        RecyclerView colours = main.findViewById(R.id.detail_color_list);
        assertEquals(2, colours.getAdapter().getItemCount());
        // The red one Gil has is shown first, and is seen from now on.
        assertEquals("1", text(main, R.id.dict_hatch_count));
        // Hatch and release counts shown for the red colour.
        assertEquals("0", text(main, R.id.dict_release_count));
        // Opening the detail page marks the red row seen in the dictionary.
        Wait.until(() -> dict(1, "red").checked == 1);
        // Position 1 of the colour list is the gold colour, which has no hatch yet.
        colours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.color_block).performClick();
        assertEquals("0", text(main, R.id.dict_hatch_count));
        // Tapping the gold block marks its dictionary row seen as well.
        Wait.until(() -> dict(1, "gold").checked == 1);
    }
}
