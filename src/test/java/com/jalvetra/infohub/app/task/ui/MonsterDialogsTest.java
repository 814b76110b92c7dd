/*
 * Checks the monster dialogs on their own, each built on a bare activity. The intro pages through
 * its titles and fires the start listener only from its last page; skipping closes it without
 * firing the listener. Error dialogs ignore the back key and close only through their button. The
 * discard prompt reports a cancel to its listener, which is what closes it. Both buttons of the
 * reward video dialog close it.
 */
package com.jalvetra.infohub.app.task.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MonsterDialogsTest {

    /**
     * Reads the text of the view with this id; the view must be a TextView, or the cast fails.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theIntroWalksFourPagesBeforeItStartsAndSkipCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger started = new AtomicInteger();
        MonsterIntroDialog intro = new MonsterIntroDialog(activity);
        // Counts start clicks, so the test can tell a start from a skip.
        intro.setOnStartClickListener(started::incrementAndGet);
        intro.show();
        assertEquals("Get an egg", text(intro, R.id.monster_intro_title));
        intro.findViewById(R.id.monster_intro_next_start).performClick();
        assertEquals("Hatch it", text(intro, R.id.monster_intro_title));
        // The second and third clicks step to the third page, whose title is not checked.
        intro.findViewById(R.id.monster_intro_next_start).performClick();
        intro.findViewById(R.id.monster_intro_next_start).performClick();
        assertEquals("Build a team", text(intro, R.id.monster_intro_title));
        // On the fourth page, the next button reads Start.
        assertEquals("Start", text(intro, R.id.monster_intro_next_start));
        // Clicking Start fires the listener once and closes the intro.
        intro.findViewById(R.id.monster_intro_next_start).performClick();
        assertEquals(1, started.get());
        assertFalse(intro.isShowing());

        MonsterIntroDialog skipped = new MonsterIntroDialog(activity);
        skipped.setOnStartClickListener(started::incrementAndGet);
        skipped.show();
        // Skip closes the intro without firing the listener, so the shared counter stays at 1.
        skipped.findViewById(R.id.monster_intro_skip).performClick();
        assertFalse(skipped.isShowing());
        assertEquals(1, started.get());
    }

    @Test
    public void errorAndPromptDialogsCloseOnlyThroughTheirButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each error type picks its own message: the network type says "No connection" and the
        // backend type says "Something went wrong".
        MonsterErrorDialog network = new MonsterErrorDialog(activity, MonsterErrorDialog.TYPE_NETWORK);
        network.show();
        assertNotNull(Views.withText(network.getWindow().getDecorView(), "No connection"));
        MonsterErrorDialog backend = new MonsterErrorDialog(activity, MonsterErrorDialog.TYPE_BACKEND);
        backend.show();
        assertNotNull(Views.withText(backend.getWindow().getDecorView(), "Something went wrong"));
        // A back press leaves the dialog showing; only its button closes it.
        backend.onBackPressed();
        assertTrue(backend.isShowing());
        backend.findViewById(R.id.monster_error_dialog_btn).performClick();
        assertFalse(backend.isShowing());

        // Cancel only tells the listener, which closes the prompt.
        MonsterNormalDialog release = new MonsterNormalDialog(activity, MonsterNormalDialog.TYPE_DISCARD);
        AtomicInteger cancelled = new AtomicInteger();
        release.setOnDialogClickListener(new MonsterNormalDialog.onDialogClickListener() {
            @Override
            public void onCancel() {
                cancelled.incrementAndGet();
                // Without this dismiss, the prompt would stay open after cancel.
                release.dismiss();
            }

            @Override
            public void onConfirm() {
            }
        });
        release.show();
        // The discard type labels its confirm button Release.
        assertEquals("Release", text(release, R.id.monster_normal_dialog_confirm_btn));
        release.findViewById(R.id.monster_login_discard_dialog_cancel_btn).performClick();
        assertEquals(1, cancelled.get());
        assertFalse(release.isShowing());
    }

    @Test
    public void aRewardVideoIsAskedForOrDeclined() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoDialog watch = new RewardVideoDialog(activity, "YOUR_AD_UNIT_ID");
        watch.show();
        // Clicking the watch button closes the dialog.
        watch.findViewById(R.id.reward_video_dialog_btn).performClick();
        assertFalse(watch.isShowing());
        RewardVideoDialog decline = new RewardVideoDialog(activity, "YOUR_AD_UNIT_ID");
        decline.show();
        // Declining closes the dialog just as watching does.
        decline.findViewById(R.id.reward_video_dialog_cancel_btn).performClick();
        assertFalse(decline.isShowing());
    }
}
