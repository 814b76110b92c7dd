/*
 * Drives the monster egg through its dialogs against the test server. The first test signs a user
 * in, opens the main screen, and taps the egg after each batch of reward videos. It then hatches
 * the egg, checks the dictionary and the user's own monster record, and confirms that a new egg is
 * offered. The second test opens the status dialog by hand, first with no egg and then with an egg
 * needing zero points, while the server is down.
 */
package com.jalvetra.infohub.app.task.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.actor.EggActor;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.analytics.EggHolder;
import com.jalvetra.infohub.app.analytics.MissionRule;
import com.jalvetra.infohub.app.data.local.AppDatabase;
import com.jalvetra.infohub.app.data.local.pair.DictMonster;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Views;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.util.NewsCache;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EggDialogsTest {
    @Rule public final TestServer server = new TestServer();

    /**
     * Searches the dialog's whole decor view for a view with exactly this text and returns null
     * when none matches, so assertNotNull checks that the text is on screen.
     */
    private static TextView text(Dialog dialog, String text) {
        return Views.withText(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Idles the main looper until the latest dialog is of this type and showing, for up to thirty
     * seconds, and then returns that dialog.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        Wait.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sends a down and then an up at (5,5) with one shared timestamp, so a listener that reacts to
     * raw touch events sees a tap; performClick would not dispatch those events.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * The target is a total toast count, not a number of videos. For example, watchVideos(1)
     * followed by watchVideos(3) posts two more rewards, and a target already reached posts none.
     * Each round posts one reward-video rule and waits for exactly one new toast before it goes
     * on.
     */
    private static void watchVideos(int toastsAfter) {
        while (ShadowToast.shownToastCount() < toastsAfter) {
            int before = ShadowToast.shownToastCount();
            EventBus.getDefault().post(new MissionRule("", MissionManager.MissionRuleType.reward_video,
                    MissionManager.AppUsageRule.none));
            Wait.until(() -> ShadowToast.shownToastCount() == before + 1);
        }
    }

    @Test
    public void aNewEggGrowsHatchesIntoAMonsterAndIsReplaced() {
        SignIn.as("seed-gil", "Gil Seed");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog newEgg = shown(GetMonsterEggDialog.class);
        text(newEgg, "OK").performClick();
        // The tapped and checked view is the image's parent, not the image itself.
        View egg = (View) main.findViewById(R.id.main_egg_image).getParent();
        assertEquals(View.VISIBLE, egg.getVisibility());

        tap(egg);
        Dialog status = shown(EggStatusDialog.class);
        assertNotNull(text(status, "0/50"));
        assertNotNull(text(status, "Read news to warm up your egg"));
        status.dismiss();

        // The first reward takes the egg from 0 to 20 of 50.
        watchVideos(1);
        tap(egg);
        status = shown(EggStatusDialog.class);
        assertNotNull(text(status, "20/50"));
        assertNotNull(text(status, "Your egg is getting warm"));
        // The open button is already in the layout but stays GONE until the points reach the goal.
        assertEquals(View.GONE, text(status, "Open the egg").getVisibility());
        status.dismiss();

        // Two more rewards give 60/50; by the assertions, each reward adds 20.
        watchVideos(3);
        tap(egg);
        status = shown(EggStatusDialog.class);
        assertNotNull(text(status, "Ready to hatch: 60/50"));
        text(status, "Open the egg").performClick();
        Dialog hatched = shown(GetMonsterEggDialog.class);
        // Gil had none of the fourth monster, so it hatches.
        Wait.until(() -> text(hatched, "Voltmole") != null);
        // Waits for the dictionary row with code 4 and colour yellow to reach a count of 1.
        Wait.until(() -> {
            DictMonster voltmole = AppDatabase.getDictMonsterDao().getAll().stream()
                    .filter(m -> m.code == 4 && "yellow".equals(m.color)).findFirst().orElse(null);
            return voltmole != null && voltmole.count == 1;
        });
        // The record is read from the per-user, per-locale path and must list five monsters once
        // the hatch is saved.
        Wait.until(() -> {
            ArrayList<MonsterActor> mine = MissionManager.readMonsterRecord(
                    NewsCache.getMyOwnMonsterPath(main, "seed-gil", "en_US"));
            return mine != null && mine.size() == 5;
        });

        // Confirming asks for the next egg.
        text(hatched, "OK").performClick();
        Dialog next = shown(GetMonsterEggDialog.class);
        // A fresh instance shows that the hatched dialog was not reused.
        assertTrue(next != hatched && text(next, "You got a monster egg!") != null);
    }

    @Test
    public void theStatusDialogOpensBeforeAnyEggAndForAnEggNeedingNoPoints() {
        // From here the manager meets a server that is down.
        server.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MissionManager manager = new MissionManager(activity, "en_US", 1);
        manager.showEggStatusDialog();
        Dialog status = shown(EggStatusDialog.class);
        // With no egg, the dialog still opens, but the open button is not shown.
        assertFalse(text(status, "Open the egg").isShown());

        status.dismiss();
        // Posting an EggHolder hands the manager an egg parsed from JSON, with 10 of 0 needed
        // points.
        EventBus.getDefault().post(new EggHolder(new Gson().fromJson(
                "{\"egg_id\":\"e1\",\"needed_points\":0,\"total_process\":10}", EggActor.class)));
        manager.showEggStatusDialog();
        // The text shows progress over needed points, 10 and 0.
        assertNotNull(text(shown(EggStatusDialog.class), "10/0"));
        manager.destroy();
    }
}
