/*
 * Exercises MainActivity under Robolectric, with a TestServer rule serving the data each test
 * reads. shownTexts walks the window's view tree and collects the text of every TextView that is
 * shown and not clipped away. slide runs the paused main looper 400 ms ahead so that delayed work
 * settles before the views are checked. The first test launches through Launcher and waits for a
 * server headline on the first category tab. The second opens in-window sections one at a time and
 * backs out of each, then checks which activity the remaining sections start and that back
 * finishes it.
 */
package com.jalvetra.infohub.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.comment.ChannelInfo;
import com.jalvetra.infohub.app.comment.ColorItem;
import com.jalvetra.infohub.app.testing.Launcher;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public final TestServer server = new TestServer();

    /** The texts of the views on screen. */
    private static List<String> shownTexts(View view, List<String> texts) {
        // A view that is hidden or fully clipped stops the walk here, so none of its children are
        // read and text on an off-screen pager page is never collected.
        if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shownTexts(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
        // Every call hands back the list it was given, so the recursion fills one list in
        // depth-first order.
        return texts;
    }

    private static List<String> shownTexts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    private static void slide() {
        // idleFor runs every main-looper task falling due within the next 400 ms of the paused
        // clock; the counts checked after each open and each back rely on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void launcherReachesFirstCategoryNewsFromServer() {
        Activity activity = Launcher.launch(RuntimeEnvironment.getApplication());

        assertTrue(activity instanceof MainActivity);
        // The first tab, "for you", lists the seed's news of every category.
        Wait.until(() -> shownTexts(activity).contains("Home side wins World Cup qualifier"));
        TabLayout tabs = activity.findViewById(R.id.main_category_tabs);
        // Selected position 0 ties the headline found above to the first category tab.
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void everySectionOpensAndBackClosesIt() {
        MainActivity main = (MainActivity) Launcher.launch(RuntimeEnvironment.getApplication());
        // The account tab's rows open most sections.
        ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(1).select();
        ViewGroup root = main.findViewById(R.id.main_root);
        View content = main.findViewById(R.id.main_content);
        // Baseline child count of the root: each in-window section must add exactly one child
        // while open and remove it again on back.
        int shown = root.getChildCount();
        ArrayMap<String, ColorItem> colors = new ArrayMap<>();
        // The channel below lists "red" among its colors, and this map supplies the item under
        // that same key.
        colors.put("red", new ColorItem("red", "#E53935", "red.png", 1, 0, 0, 0));
        // What DictBoxPage hands on before it opens section 17.
        main.forwardMissionAction(new ChannelInfo(1, "Blazefox", "A quick fox.", "icon.png",
                Arrays.asList("fire"), Arrays.asList("red"), colors));

        for (int section : new int[]{2, 3, 4, 5, 6, 9, 10, 12, 13, 15, 16, 17, 20, 24, 27,
                MainActivity.SECTION_SUBSCRIBE}) {
            main.openSection(section);
            // The page is left once what it reads on the app's pool has reached it.
            Wait.forPool();
            slide();
            assertEquals("section " + section, shown + 1, root.getChildCount());
            assertEquals("section " + section, View.GONE, content.getVisibility());

            main.onBackPressed();
            slide();
            // Checked before the next section opens; a page left behind would throw every later
            // count off by one.
            assertEquals("section " + section, shown, root.getChildCount());
            assertEquals("section " + section, View.VISIBLE, content.getVisibility());
        }

        for (int section : new int[]{1, 11, 14, 26}) {
            main.openSection(section);
            // These sections start an activity for a result instead of adding a page; the shadow
            // pops the latest such intent, so each pass sees only its own section's launch.
            Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
            Class<? extends Activity> expected = section == 14 ? MonsterTeamActivity.class : LoginActivity.class;
            assertEquals("section " + section, expected.getName(), started.getComponent().getClassName());

            // The started intent is replayed into a real activity built through setup, and back on
            // it must finish it.
            Activity opened = Robolectric.buildActivity(expected, started).setup().get();
            opened.onBackPressed();
            assertTrue("section " + section, opened.isFinishing());
        }
    }
}
