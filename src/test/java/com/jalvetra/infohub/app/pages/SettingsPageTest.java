/*
 * Checks that the settings page, reached from the account tab, reads and writes its preferences
 * and that choosing a language restarts the app. The settings helper builds a fresh MainActivity,
 * selects bottom tab 1 and clicks the settings row, and both tests start from it. The first test
 * seeds a preference before the activity exists, so a switch's initial state must come from
 * storage. It then toggles switches, picks dialog options, and polls the preference files for the
 * new values. The second test walks the language list, picks an entry, and follows the captured
 * restart intent into a new activity whose configuration carries the chosen locale.
 */
package com.jalvetra.infohub.app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {
    @Rule public final TestServer server = new TestServer();

    /**
     * Each call builds a new activity, so tests share no view state through this helper.
     */
    private static MainActivity settings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(1).select();
        main.findViewById(R.id.account_setting).performClick();
        return main;
    }

    /**
     * Returns the text as a String so it compares directly with getString results.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void storesTheSwitchesTheFeedReadsAndOpensThePolicies() throws Exception {
        // Written through the application context before the activity exists, so the page finds
        // text-only mode already on when it loads.
        SharedPreferences textOnly = RuntimeEnvironment.getApplication().getSharedPreferences("infohub_text_only_data", 0);
        textOnly.edit().putBoolean("infohub_text_only_mode", true).apply();
        MainActivity main = settings();
        CheckBox textOnlySwitch = main.findViewById(R.id.account_text_switch);
        CheckBox notificationSwitch = main.findViewById(R.id.notification_text_switch);
        // The stored values are read back into the switches.
        Wait.until(() -> textOnlySwitch.isChecked() && notificationSwitch.isChecked());
        main.findViewById(R.id.account_text).performClick();
        main.findViewById(R.id.notification_text).performClick();
        SharedPreferences notification = main.getSharedPreferences("infohub_notification_data", 0);
        // The clicks go to the row labels, not the check boxes, and must clear both flags. The
        // true defaults make a missing key keep the wait polling rather than pass.
        Wait.until(() -> !textOnly.getBoolean("infohub_text_only_mode", true)
                && !notification.getBoolean("infohub_notification_mode", true));

        main.findViewById(R.id.account_play_strategy).performClick();
        Dialog gif = ShadowDialog.getLatestDialog();
        ((RadioGroup) gif.findViewById(R.id.gif_strategy_radio_group)).check(R.id.gif_wifi);
        gif.findViewById(R.id.gif_strategy_confirm).performClick();
        // The Wi-Fi choice is stored as 1 under a file and key that share one name; the -1 default
        // makes a missing value fail.
        assertEquals(1, main.getSharedPreferences("gif_play_strategy_name", 0).getInt("gif_play_strategy_name", -1));
        assertEquals(main.getString(R.string.gif_strategy_wifi), text(main, R.id.gif_strategy_detail));

        main.findViewById(R.id.reward_video_text).performClick();
        // Polls until the latest dialog is the one holding the reward-video radio group before
        // using it.
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.reward_video_setting_radio_group) != null);
        Dialog video = ShadowDialog.getLatestDialog();
        ((RadioGroup) video.findViewById(R.id.reward_video_setting_radio_group)).check(R.id.reward_video_always_radio);
        video.findViewById(R.id.reward_video_setting_confirm).performClick();
        SharedPreferences reward = main.getSharedPreferences("reward_video_name", 0);
        // Choosing always clears the play-in-Wi-Fi flag; the true default again keeps a missing
        // key from passing.
        Wait.until(() -> !reward.getBoolean("reward_video_play_in_wifi", true));
        assertEquals(main.getString(R.string.reward_video_always), text(main, R.id.reward_video_detail));

        // The about row shows the version the manifest gives the app.
        assertEquals("2.1.40", main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName);
        assertEquals("2.1.40", text(main, R.id.infohub_about_version));
        // Signed out: no logout row.
        assertEquals(View.GONE, main.findViewById(R.id.setting_logout).getVisibility());

        main.findViewById(R.id.account_privacy).performClick();
        assertTrue(text(main, R.id.policyTextViewContent).startsWith("InfoHub Privacy Policy"));
        // Back leaves the privacy page, and 500 ms of looper time let that finish before the terms
        // row is clicked.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.findViewById(R.id.account_terms).performClick();
        assertTrue(text(main, R.id.policyTextViewContent).startsWith("InfoHub Terms of Use"));
    }

    @Test
    public void choosingALanguageStoresItRefetchesTheDictionaryAndRestarts() {
        // Signs in before any activity is built.
        SignIn.google("g-fay", "Fay Example", "fay@example.com");
        MainActivity main = settings();
        main.findViewById(R.id.account_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView languages = main.findViewById(R.id.infohub_language_page_recycleview);
        // Scrolls each position into view and idles before asking for its holder, because only
        // laid-out rows have holders. The loop stops at the first title that matches.
        for (int i = 0; i < languages.getAdapter().getItemCount(); i++) {
            languages.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = languages.findViewHolderForAdapterPosition(i).itemView;
            if ("français (France)".equals(((TextView) row.findViewById(R.id.infohub_language_item_title)).getText().toString())) {
                row.performClick();
                break;
            }
        }

        // The choice is stored as language and country joined by an underscore in the locale
        // preference.
        assertEquals("fr_FR", main.getSharedPreferences("infohub_loacle_data", 0).getString("infohub_locale", null));
        assertTrue(main.isFinishing());
        // Choosing a language finishes this activity and starts MainActivity again; that intent is
        // kept for the rebuild below.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The dictionary is fetched again in the chosen language.
        Wait.until(() -> server.server().stored("get-moneymaker-monster-illustration").stream().anyMatch(
                fetch -> "fr".equals(fetch.get("language").getAsString()) && "FR".equals(fetch.get("country").getAsString())));
        // The activity built from the captured restart intent must take the stored locale and must
        // not finish itself again.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(Locale.FRANCE, restarted.getResources().getConfiguration().getLocales().get(0));
        assertFalse(restarted.isFinishing());
    }
}
