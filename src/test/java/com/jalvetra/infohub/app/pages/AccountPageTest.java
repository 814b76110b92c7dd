/*
 * Robolectric tests of the account tab in MainActivity for signed-in users. The first test seeds
 * preferences, waits for the gift box loaded at start-up, opens the tab and checks the name,
 * coins, avatar drawing and badges, then opens and closes each section row in turn. Closing a
 * section needs the app's pool and the main looper to be drained, so each round waits on both
 * before checking that the section's back button is gone. The second test checks the tab also
 * opens for an account with an empty name.
 */
package com.jalvetra.infohub.app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {
    /**
     * Per-test server the account tab's data is fetched from.
     */
    @Rule public final TestServer server = new TestServer();

    @Test
    public void showsTheUserCoinsBadgesAndPreloadedGiftsAndEachRowOpensItsSection() {
        // Signs in as a Google account with an id, a display name and an email.
        SignIn.google("g-dee", "Dee Example", "dee@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Preference values are written before the tab is opened, so the badges read them when it
        // is shown.
        main.getSharedPreferences("infohub_dict_data", 0).edit().putInt("infohub_dict_mode", 12).apply();
        // With share_need_dot false the share dot must stay gone (checked below).
        main.getSharedPreferences("share_page", 0).edit().putBoolean("share_need_dot", false).apply();
        // The gift box is loaded at the start, before the tab is shown: its welcome gift lights the inbox dot.
        Wait.until(() -> main.getSharedPreferences("infohub_gift_data", 0).getInt("infohub_gift_date_field", 0) == 1);
        ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(1).select();

        assertEquals("Dee Example", ((TextView) main.findViewById(R.id.account_user)).getText().toString());
        // A fresh account shows zero coins in this currency format.
        assertEquals("USD 0.0", ((TextView) main.findViewById(R.id.coin_detail)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.task_info_block).getVisibility());
        // No photo, so the picture view is gone and the drawn initial is used instead.
        assertEquals(View.GONE, main.findViewById(R.id.account_user_pic).getVisibility());
        // Without a photo: the initial on the colour the name's first letter picks ('D' is 68, 68 % 4 = 0).
        View initial = main.findViewById(R.id.account_user_nopic);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // A view that was never laid out has zero size and draws nothing, so it is given 100 by
        // 100 first.
        initial.layout(0, 0, 100, 100);
        initial.draw(canvas);
        // ShadowCanvas records draw calls, so the text and circle drawn can be read back.
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals("D", drawn.getDrawnTextEvent(0).text);
        assertEquals(Color.rgb(0x3C, 0xBA, 0x54), drawn.getDrawnCircle(0).paint.getColor());
        // Badges from their preferences.
        assertEquals(View.VISIBLE, main.findViewById(R.id.collection_badge).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.monster_badge).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.share_dot).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.inbox_dot).getVisibility());

        // Each pair is a row on the account tab and the back button of the section that row opens.
        int[][] rows = {
                {R.id.account_bookmark, R.id.infohub_bookmark_view_back_button},
                {R.id.account_inbox, R.id.inbox_view_back_button},
                {R.id.account_setting, R.id.infohub_setting_view_back_button},
                {R.id.account_feedback_group, R.id.user_feedback_view_back_button},
                {R.id.account_share, R.id.infohub_share_view_back_button},
        };
        for (int[] row : rows) {
            main.findViewById(row[0]).performClick();
            // The page is left once what it reads on the app's pool has reached it.
            Wait.forPool();
            // Runs the tasks posted to the main looper so the opened section is in the view tree.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(main.findViewById(row[1]));
            main.findViewById(row[1]).performClick();
            // Moves the main looper clock 500 ms so delayed work after the back click runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // A missing back button means the section was closed.
            assertNull(main.findViewById(row[1]));
        }
    }

    /** A Google account may come with an empty name: the tab opens all the same, with no name shown. */
    @Test
    public void anAccountWithAnEmptyNameAndNoPhotoOpensTheTab() {
        SignIn.google("g-x", "", "x@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(1).select();
        assertEquals(View.VISIBLE, main.findViewById(R.id.task_info_block).getVisibility());
        // The empty name is shown as an empty string.
        assertEquals("", ((TextView) main.findViewById(R.id.account_user)).getText().toString());
    }
}
