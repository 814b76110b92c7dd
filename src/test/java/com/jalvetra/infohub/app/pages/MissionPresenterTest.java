/*
 * Robolectric tests of the mission section and its first-time tutorial. The first test posts a
 * comment event on the EventBus, opens section 13 and checks progress rows on the daily,
 * first-time and basic pages of the pager, the reset countdown and the mission dot, then claims
 * the first-comment reward and reads the toast it shows. The second test opens missions from the
 * account tab twice and checks that the intro dialog is created only on the first visit.
 */
package com.jalvetra.infohub.app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.analytics.MissionRule;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.task.ui.MonsterIntroDialog;
import com.jalvetra.infohub.app.testing.Launcher;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Views;
import com.jalvetra.infohub.app.testing.Wait;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MissionPresenterTest {
    /**
     * Per-test server the missions and rewards are read from.
     */
    @Rule public final TestServer server = new TestServer();

    /**
     * Gives null when Views.row finds no row at that position, so a Wait.until using it keeps
     * polling until the list is filled.
     */
    private static String row(RecyclerView list, int position, int id) {
        View row = Views.row(list, position);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionListsMissionsWithProgressAndClaimsAReward() {
        SignIn.as("ann", "Ann Example");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A comment on an article, as the article screen reports it.
        EventBus.getDefault().post(new MissionRule("n1", MissionManager.MissionRuleType.comment,
                MissionManager.AppUsageRule.app_usage_comment));

        // Section 13 is the mission section.
        main.openSection(13);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ViewPager pager = main.findViewById(R.id.infohub_mission_viewpager);
        RecyclerView daily = main.findViewById(R.id.infohub_mission_list_recyclerview);
        RecyclerView first = main.findViewById(R.id.infohub_mission_first_list_recyclerview);
        TextView countdown = main.findViewById(R.id.infohub_mission_reset_time);
        // The posted comment counts as progress on the first-time mission at row 1, "1/1" once it
        // is applied.
        Wait.until(() -> "1/1".equals(row(first, 1, R.id.mission_item_progress_text)));
        // Daily: the login row first, then "Comment on two articles" at 1 of 2.
        assertEquals(3, daily.getAdapter().getItemCount());
        assertEquals("Comment on two articles", row(daily, 1, R.id.mission_item_description));
        assertEquals("1/2", row(daily, 1, R.id.mission_item_progress_text));
        // The countdown must read an hour from 0 to 23 and a two-digit minute from 00 to 59; the
        // actual text is the failure message.
        assertTrue(countdown.getText().toString(),
                countdown.getText().toString().matches("Resets in ([0-9]|1[0-9]|2[0-3]) h [0-5][0-9] min"));
        // The mission page's dot flag is set in its preferences.
        assertTrue(main.getSharedPreferences("mission_page", 0).getBoolean("mission_page_need_dot", false));
        // Without smooth scrolling the page switch, and the basic list's rows, are ready at once.
        pager.setCurrentItem(2, false);
        RecyclerView basic = main.findViewById(R.id.infohub_basic_mission_list_recyclerview);
        assertEquals("Energy bubbles", row(basic, 0, R.id.mission_item_rule_title));
        assertEquals(2, basic.getAdapter().getItemCount());

        // The first comment's reward is claimed.
        pager.setCurrentItem(1, false);
        row(first, 1, R.id.mission_item_progress_text);
        // Clicking the complete area of the finished first-comment row claims its reward.
        first.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mission_item_complete_layout).performClick();
        // The wait ends once a toast is shown and the row's complete area reads "Done".
        Wait.until(() -> ShadowToast.getLatestToast() != null
                && first.getAdapter() != null && "Done".equals(row(first, 1, R.id.mission_item_complete_layout)));
        View toast = ShadowToast.getLatestToast().getView();
        // The toast gives the points added and the mission's name.
        assertEquals("+ 20", ((TextView) toast.findViewById(R.id.mission_toast_description)).getText().toString());
        assertEquals("Post your first comment", ((TextView) toast.findViewById(R.id.mission_toast_add_point)).getText().toString());
    }

    @Test
    public void theGameTutorialShowsTheFirstTimeTheMissionsOpenOnly() {
        // Launcher.launch returns the started activity, cast here to MainActivity.
        MainActivity main = (MainActivity) Launcher.launch(RuntimeEnvironment.getApplication());
        ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(1).select();
        main.findViewById(R.id.account_mission_group).performClick();
        Dialog intro = ShadowDialog.getLatestDialog();
        // The first visit to missions shows the tutorial dialog.
        assertTrue(intro instanceof MonsterIntroDialog && intro.isShowing());
        assertEquals("Get an egg", ((TextView) intro.findViewById(R.id.monster_intro_title)).getText().toString());
        // Skip closes the dialog.
        intro.findViewById(R.id.monster_intro_skip).performClick();
        assertFalse(intro.isShowing());

        main.onBackPressed();
        // Advances the main looper 500 ms after leaving the section so the same row can be clicked
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.findViewById(R.id.account_mission_group).performClick();
        // The latest dialog is still the first one, so opening missions a second time created no
        // new tutorial.
        assertSame(intro, ShadowDialog.getLatestDialog());
    }
}
