/*
 * Drives MainActivity's category drawer and reads the outcome off the news pager's tab titles. Row
 * buttons subscribe and unsubscribe categories, and typing in the filter switches the drawer list
 * to hints. Picking a keyword hint adds a tab. The choice is then checked in Room and again after
 * a fresh launch.
 */
package com.jalvetra.infohub.app.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.adapter.HintAdapter;
import com.jalvetra.infohub.app.data.local.AppDatabase;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryDrawerTest {
    @Rule public final TestServer server = new TestServer();

    /**
     * Collects every page title of the pager in order, as the tab names the assertions search.
     */
    private static List<String> tabs(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.main_news_pager);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return tabs;
    }

    /** The drawer row showing the text (scrolled to), or null. */
    private static View row(RecyclerView list, String text) {
        // Each position is scrolled to first, because RecyclerView has holders only for laid-out
        // rows. Every position is tried before null is returned, and the text must equal one of
        // the three labels exactly, case included.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // An effectively final copy of the index, which the lambda below needs.
            int position = i;
            list.scrollToPosition(position);
            Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            for (int id : new int[]{R.id.item_name, R.id.category_text, R.id.drawer_hint_text}) {
                TextView label = row.findViewById(id);
                if (label != null && label.getText().toString().equals(text)) {
                    return row;
                }
            }
        }
        return null;
    }

    @Test
    public void drawerSubscribesUnsubscribesAndHints() {
        ActivityController<MainActivity> main = Feeds.launch();
        main.get().findViewById(R.id.main_category_button).performClick();
        RecyclerView list = main.get().findViewById(R.id.main_category_list);
        assertTrue(tabs(main.get()).contains("sports"));
        assertFalse(tabs(main.get()).contains("local"));

        // Clicking Local's button adds its tab and clicking Sports' picture removes one, as the
        // two assertions after it expect.
        row(list, "Local").findViewById(R.id.category_button).performClick();
        row(list, "Sports").findViewById(R.id.item_pic).performClick();
        assertTrue(tabs(main.get()).contains("local"));
        assertFalse(tabs(main.get()).contains("sports"));

        // Hints: the matching category and the server's keywords.
        ((EditText) main.get().findViewById(R.id.main_category_filter)).setText("world");
        // The list must first swap to HintAdapter; the "#world cup" keyword row comes from the
        // server, so the test waits for it before looking for the plain "World" category row.
        Wait.until(() -> list.getAdapter() instanceof HintAdapter && row(list, "#world cup") != null);
        assertTrue(row(list, "World") != null);
        row(list, "#world cup").performClick();
        assertTrue(tabs(main.get()).contains("world cup"));

        // The choice is kept in Room for the next start.
        Wait.until(() -> AppDatabase.getCategoryDao().getNamesByLocale("en_US").contains("world cup"));
        main.pause().stop().destroy();
        main = Feeds.launch();
        List<String> tabs = tabs(main.get());
        // The fresh launch shows the saved set, for you and breaking together with local and world
        // cup, without sports.
        assertTrue(tabs.containsAll(List.of("for you", "breaking", "local", "world cup")));
        assertFalse(tabs.contains("sports"));
        main.pause().stop().destroy();
    }
}
