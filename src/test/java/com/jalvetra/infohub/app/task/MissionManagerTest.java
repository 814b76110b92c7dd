/*
 * Runs MissionManager inside MainActivity against the TestServer rule's server. The tests cover
 * energy bubbles and their points, the chance that a bubble shows, reward-video bubbles, and a
 * user who signs in after the start. Helpers sign a user in and wait for the mission list file,
 * wait for the BackgroundExecutor pool to drain, post MissionRule events on the default EventBus
 * and read the latest mission toast. Toast counts carry over within a test, so each wait names the
 * total expected so far.
 */
package com.jalvetra.infohub.app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.GetEggStatusTask;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.analytics.MissionRule;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.task.ui.BubbleDialog;
import com.jalvetra.infohub.app.task.ui.GetMonsterEggDialog;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.util.NewsCache;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MissionManagerTest {
    @Rule public final TestServer server = new TestServer();

    /** MainActivity, its MissionManager's basic rules synced. */
    private static MainActivity signedInMain() {
        SignIn.as("ann", "Ann Example");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The file at the user's basic mission list path appears once that user's missions have
        // been synced.
        Wait.until(() -> new File(NewsCache.getBasicMissionListPath(main, "ann")).exists());
        return main;
    }

    /** Waits until the app's background work is done. */
    private static void idle() {
        // Both checks are needed: a task still waiting in the queue is not active, so a zero
        // active count alone could pass before the task runs.
        Wait.until(() -> BackgroundExecutor.instance.executor.getActiveCount() == 0
                && BackgroundExecutor.instance.executor.getQueue().isEmpty());
    }

    private static String toastText(int id) {
        // The mission toast uses its own view, so its texts are read from that view by id.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(id)).getText().toString();
    }

    private static void read(String newsId, int toastsAfter) {
        EventBus.getDefault().post(new MissionRule(newsId, MissionManager.MissionRuleType.app_usage,
                MissionManager.AppUsageRule.read_article));
        // toastsAfter is the total number of toasts shown so far in the test, not how many this
        // read adds.
        Wait.until(() -> ShadowToast.shownToastCount() == toastsAfter);
    }

    @Test
    public void aCaughtBubbleIsUploadedOnceForANewsIdAmongTheLastFive() {
        MainActivity main = signedInMain();
        BubbleDialog bubble = new BubbleDialog(main, new MissionRule("n1",
                MissionManager.MissionRuleType.app_usage, MissionManager.AppUsageRule.read_article));
        Wait.until(bubble::isShowing);
        // Catching the bubble dismisses it and shows one toast: 5 points for energy bubbles.
        bubble.findViewById(R.id.bubble_toast_root).performClick();
        Wait.until(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(bubble.isShowing());
        assertEquals("+ 5", toastText(R.id.mission_toast_description));
        assertEquals("Energy bubbles", toastText(R.id.mission_toast_add_point));

        // n1 again, once the missions have been synced again, is not uploaded; after five other
        // articles it is.
        idle();
        // n1 is still among the last five ids, so no toast follows and nothing is waited for.
        EventBus.getDefault().post(new MissionRule("n1", MissionManager.MissionRuleType.app_usage,
                MissionManager.AppUsageRule.read_article));
        // n2 to n6 each add a toast, bringing the total from 2 to 6; the last five ids are then n2
        // to n6, so n1 counts again and brings the seventh toast.
        for (int i = 2; i <= 6; i++) {
            read("n" + i, i);
        }
        read("n1", 7);
        idle();
        // After the pool drains the count is still 7, so no read produced an extra toast.
        assertEquals(7, ShadowToast.shownToastCount());
    }

    @Test
    public void theBubbleComesByTheRulesChanceAndOnlyForASignedInUser() {
        MissionRule notification = new MissionRule("n1", MissionManager.MissionRuleType.app_usage,
                MissionManager.AppUsageRule.read_notification);
        // No user is signed in yet, so no bubble shows.
        assertFalse(MissionManager.isShowBubble(notification));
        SignIn.as("ann", "Ann Example");
        int shown = 0;
        for (int i = 0; i < 1000; i++) {
            shown += MissionManager.isShowBubble(notification) ? 1 : 0;
            assertFalse(MissionManager.isShowBubble(new MissionRule("n1",
                    MissionManager.MissionRuleType.app_usage, MissionManager.AppUsageRule.none)));
        }
        // The bounds admit 851 to 949 shows in 1000 tries, putting the bubble's chance near 0.9
        // for read_notification; a rule of none gave no bubble in any try.
        assertTrue(String.valueOf(shown), shown > 850 && shown < 950);
    }

    @Test
    public void aRewardVideoBubbleAsksTheAdServiceAndAWatchedVideoEarnsItsPoints() {
        MainActivity main = signedInMain();
        // On wifi, with videos allowed, about half the bubbles offer a video; the ad service has
        // none to give, so those never show.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the reward-video choice a connected Wi-Fi network to see.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.getSharedPreferences("reward_video_name", 0).edit().putBoolean("reward_video_play_in_wifi", false).apply();
        int hidden = 0;
        // Stops at the first bubble left hidden, so the assertion below means one bubble hid
        // within 40 tries.
        for (int i = 0; i < 40 && hidden == 0; i++) {
            BubbleDialog bubble = new BubbleDialog(main, new MissionRule("n" + i,
                    MissionManager.MissionRuleType.app_usage, MissionManager.AppUsageRule.read_article));
            // Lets the ad request finish before isShowing is read.
            idle();
            hidden += bubble.isShowing() ? 0 : 1;
            bubble.dismiss();
        }
        assertEquals(1, hidden);

        // A watched video, as the bubble reports it.
        EventBus.getDefault().post(new MissionRule("", MissionManager.MissionRuleType.reward_video,
                MissionManager.AppUsageRule.none));
        Wait.until(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("+ 20", toastText(R.id.mission_toast_description));
        assertEquals("Reward videos", toastText(R.id.mission_toast_add_point));
    }

    /** What the server answers when the app asks for a user's egg. */
    private static GetEggStatusTask.EggStatusResponse eggStatus(String userId) {
        // Asks the server for the user's egg directly and reads its answer from data.
        return (GetEggStatusTask.EggStatusResponse) new GetEggStatusTask(userId, 140).execute().data;
    }

    @Test
    public void aUserWhoSignsInAfterTheStartGetsTheirOwnEggAndMissions() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        // Signed out: the server keeps no game for nobody, so no egg is made or shown.
        assertFalse(eggStatus("").status);
        assertNull(ShadowDialog.getLatestDialog());
        // The egg image's parent is the part that is shown or hidden.
        View egg = (View) main.findViewById(R.id.main_egg_image).getParent();
        assertEquals(View.GONE, egg.getVisibility());

        ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(1).select();
        main.findViewById(R.id.account_user_button).performClick();
        // The account button starts sign-in for a result; pausing, answering and resuming replays
        // the return to MainActivity.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        controller.pause();
        SignIn.answer(main, request, "g-ivy", "Ivy Example", "ivy@example.com");
        controller.resume();
        // The news list's load-more may bring a bubble over it.
        Wait.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof GetMonsterEggDialog && d.isShowing()));
        assertEquals(View.VISIBLE, egg.getVisibility());
        assertEquals(1, eggStatus("g-ivy").eggs_status.size());

        main.openSection(13);
        // The list view may not exist until the section is built, hence the null checks before
        // counting three items.
        Wait.until(() -> {
            RecyclerView daily = main.findViewById(R.id.infohub_mission_list_recyclerview);
            return daily != null && daily.getAdapter() != null && daily.getAdapter().getItemCount() == 3;
        });
    }
}
