/*
 * Tests the share page on the account tab: the invitation code, share link and clipboard copy, the
 * friends list, daily energy gifts, and giving a monster through MonsterSelectActivity. The share
 * helper opens the page and idles the main looper, and row reads a bound holder's view. giftTypes
 * queries a user's gifts through GetGiftTask, and add drives the add-friend dialog. The first test
 * puts nine energy-give lines in the cache file before opening the page, so one more gift is
 * accepted and the next is refused. The second reloads the counters from preferences and stops the
 * server, then checks what the page shows offline.
 */
package com.jalvetra.infohub.app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.GetGiftTask;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.MonsterSelectActivity;
import com.jalvetra.infohub.app.actor.GiftActor;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.NewsCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharePageTest {
    @Rule public final TestServer server = new TestServer();

    private static MainActivity share() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(1).select();
        main.findViewById(R.id.account_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Needs the holder at that position to be bound, otherwise findViewHolderForAdapterPosition
     * gives null and this throws; callers idle the looper first for that reason.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs the gift query directly and collects each gift's g_type; duplicates are kept, so the
     * list size counts gifts.
     */
    private static List<String> giftTypes(String userId) {
        List<String> types = new ArrayList<>();
        for (GiftActor gift : GetGiftTask.queryGifts(userId).data.gifts) {
            types.add(gift.g_type);
        }
        return types;
    }

    /** Types a code into the add dialog and confirms; returns the dialog's error, or null once it closed. */
    private static String add(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_dialog_edit)).setText(code);
        dialog.findViewById(R.id.add_dialog_confirm).performClick();
        // Either outcome ends the wait: the dialog closing, or its error view becoming visible.
        Wait.until(() -> !dialog.isShowing() || dialog.findViewById(R.id.add_dialog_error).getVisibility() == View.VISIBLE);
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.add_dialog_error)).getText().toString() : null;
    }

    @Test
    public void sharesTheCodeAddsAFriendSendsEnergyUpToTenADayAndGivesAMonster() {
        SignIn.google("seed-ann", "Ann Seed", "ann@example.com");
        // Nine energy gifts went out earlier today.
        for (int i = 0; i < 9; i++) {
            // Nine lines in the file named by getEnergyGiveKey; together with the gift to the
            // first row they make ten.
            NewsCache.appendLine(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                    NewsCache.getEnergyGiveKey()), "earlier-" + i);
        }
        MainActivity main = share();
        assertEquals("ANN001", ((TextView) main.findViewById(R.id.user_invitation_code)).getText().toString());
        main.findViewById(R.id.share_button).performClick();
        // The share starts an activity whose EXTRA_TEXT is the link, ending in URL-encoded utm
        // parameters that carry the invitation code.
        String link = shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.endsWith("utm_medium%3Dshare%26utm_content%3DANN001"));
        main.findViewById(R.id.user_invitation_code_copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ANN001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((ViewPager) main.findViewById(R.id.share_viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.apprentices_list_rv);
        // The adapter is set asynchronously, so the wait checks for it before counting; one friend
        // is listed before any is added.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // Cid is added as a friend by his code; Ann's own code is refused.
        main.findViewById(R.id.add_friend_button).performClick();
        assertEquals(main.getString(R.string.register_fail_self), add("ANN001"));
        // Null means the dialog closed, meaning the code was accepted.
        assertEquals(null, add("CID003"));
        assertEquals(main.getString(R.string.add_friend_success), ShadowToast.getTextOfLatestToast());
        // Idles so the row for the new friend is bound before row(list, 1) is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bob Seed", ((TextView) row(list, 0).findViewById(R.id.apprentice_name)).getText().toString());
        assertEquals("Cid Seed", ((TextView) row(list, 1).findViewById(R.id.apprentice_name)).getText().toString());

        // The tenth energy gift of the day goes to Bob; the eleventh is refused.
        row(list, 0).findViewById(R.id.give_energy).performClick();
        // The expected toast is the success message formatted with 0.
        Wait.until(() -> main.getString(R.string.send_energy_success, 0).equals(ShadowToast.getTextOfLatestToast()));
        // The first friend now has two gifts on the server.
        assertEquals(2, giftTypes("seed-bob").size());
        row(list, 1).findViewById(R.id.give_energy).performClick();
        // The refusal toast is checked without a wait, and the second friend's gift count stays at
        // 1.
        assertEquals(main.getString(R.string.no_energy_gift), ShadowToast.getTextOfLatestToast());
        assertEquals(1, giftTypes("seed-cid").size());

        // A monster for Cid, chosen in MonsterSelectActivity.
        row(list, 1).findViewById(R.id.give_monster).performClick();
        // The give-monster button starts MonsterSelectActivity with the friend's id in the ID
        // extra, and the chooser is built from that intent.
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals("seed-cid", select.getStringExtra("ID"));
        MonsterSelectActivity chooser = Robolectric.buildActivity(MonsterSelectActivity.class, select).setup().get();
        RecyclerView monsters = chooser.findViewById(R.id.infohub_monster_myown_recylerview);
        // Waits for two monsters, then idles so the first row's holder is bound before it is
        // clicked.
        Wait.until(() -> monsters.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        row(monsters, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.give_monster_dialog_button).performClick();
        // Confirming in the dialog finishes the chooser; the toast and the monster gift on the
        // server are checked after that.
        Wait.until(chooser::isFinishing);
        assertEquals(main.getString(R.string.send_mon_success), ShadowToast.getTextOfLatestToast());
        assertTrue(giftTypes("seed-cid").contains("monster"));
    }

    @Test
    public void afterARestartOfflineTheStoredTeamCountStillShows() throws Exception {
        SignIn.google("seed-ann", "Ann Seed", "ann@example.com");
        // A new process: counters start at zero until the application reads the preferences.
        Context app = RuntimeEnvironment.getApplication();
        // Zeroing the counter and reading it back from default preferences with the current
        // versionCode means the tab title below can only come from storage.
        UserInfo.instance.setApprenticesNumber(0);
        UserInfo.instance.initFromPreferences(PreferenceManager.getDefaultSharedPreferences(app),
                app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        // Stopped before the page opens, so no fetch can change the count.
        server.stop();
        MainActivity main = share();
        TabLayout tabs = main.findViewById(R.id.share_tab);
        // Tab 1's title formats the stored count of 1 as (1).
        assertEquals(main.getString(R.string.share_list_title, "(1)"), tabs.getTabAt(1).getText().toString());
        ((ViewPager) main.findViewById(R.id.share_viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup box = main.findViewById(R.id.apprentices_list_box);
        // On an empty box, getChildAt(-1) returns null and fails the instanceof, so the wait keeps
        // polling until the offline notice is the last child.
        Wait.until(() -> box.getChildAt(box.getChildCount() - 1) instanceof TextView);
        assertEquals(main.getString(R.string.infohub_refresh_without_connection),
                ((TextView) box.getChildAt(box.getChildCount() - 1)).getText().toString());
    }
}
