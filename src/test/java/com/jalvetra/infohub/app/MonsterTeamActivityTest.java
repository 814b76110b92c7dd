/*
 * Drives MonsterTeamActivity, opened either from MainActivity's section 14 or from a direct
 * intent, against the TestServer rule. The first test takes a team through choosing a candidate
 * and two monsters, an attack that pays coins, and the result dialogs. It then checks the enlisted
 * monsters and the team record the activity stores. The second test covers the loading spinner
 * when no team is open, when the screen is destroyed while an answer is on its way, and when the
 * server is down. frames advances the paused main looper, and confirm waits for a given dialog
 * type and taps its confirm button.
 */
package com.jalvetra.infohub.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.MonsterCandidateActor;
import com.jalvetra.infohub.app.actor.MonsterTeamActor;
import com.jalvetra.infohub.app.data.local.AppDatabase;
import com.jalvetra.infohub.app.data.local.pair.DictMonster;
import com.jalvetra.infohub.app.database.DatabaseManager;
import com.jalvetra.infohub.app.task.MonsterTeamSelectManager;
import com.jalvetra.infohub.app.task.ui.MonsterAttackResultDialog;
import com.jalvetra.infohub.app.task.ui.MonsterErrorDialog;
import com.jalvetra.infohub.app.task.ui.MonsterNormalDialog;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Views;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.user.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MonsterTeamActivityTest {
    @Rule public final TestServer server = new TestServer();

    private static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View row(Activity activity, int list, int position) {
        return Views.row(activity.findViewById(list), position);
    }

    private static View text(Activity activity, String text) {
        return Views.withText(activity.getWindow().getDecorView(), text);
    }

    private static void confirm(Class<? extends Dialog> type) {
        Wait.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        // MonsterAttackResultDialog has its own confirm button id; every other type passed here
        // must carry the normal dialog's button.
        ShadowDialog.getLatestDialog().findViewById(type == MonsterAttackResultDialog.class
                ? R.id.team_attack_result_confirm_btn : R.id.monster_normal_dialog_confirm_btn).performClick();
    }

    /** Stands in for the network and decoder Robolectric lacks: the picture is already in memory. */
    private void pictureLoaded(String path) {
        // An 8 by 8 bitmap is enough, since the test only checks that the slot holds an image.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The key is built from the same request a view makes for server.url() plus the path, so a
        // drawee asking for that address finds the bitmap in memory. The release callback does
        // nothing because the test owns the bitmap.
        Fresco.getImagePipeline().getBitmapMemoryCache().cache(
                DefaultCacheKeyFactory.getInstance().getBitmapCacheKey(
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(server.url() + path)).build(), null),
                CloseableReference.of(new CloseableStaticBitmap(bitmap, b -> { }, ImmutableQualityInfo.FULL_QUALITY, 0)));
    }

    private static ActivityController<MonsterTeamActivity> openTeams(MainActivity main) {
        main.openSection(14);
        // Section 14 starts the team screen from MainActivity; the started intent is replayed into
        // a new controller run through setup.
        return Robolectric.buildActivity(MonsterTeamActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void aTeamOfChosenMonstersAttacksAndWinsCoins() {
        SignIn.as("seed-gil", "Gil Seed");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<MonsterTeamActivity> controller = openTeams(main);
        MonsterTeamActivity teams = controller.get();
        int list = R.id.infohub_monster_team_normal_recyclerview;
        // Row 1 existing means the team list has loaded at least two teams.
        Wait.until(() -> row(teams, list, 1) != null);
        assertEquals(View.GONE, teams.findViewById(R.id.loading_img).getVisibility());
        assertEquals("Ember Keep", ((MonsterTeamActor) row(teams, list, 0).getTag()).getName());

        // Harbor Fort takes two monsters; Gil marked one of his Tidecrabs as a favourite.
        row(teams, list, 1).performClick();
        frames(400);
        assertNotNull(text(teams, "2 more monsters needed"));
        MonsterCandidateActor tidecrab = (MonsterCandidateActor) row(teams, R.id.candidate_recyclerview, 0).getTag();
        ContentValues mark = new ContentValues();
        // Marks the candidate's second monster in database 0's entry table, so its row (position
        // 1) in the monster list must show the status image while row 0 must not.
        mark.put("monster_id", tidecrab.getMonsters().get(1).getMonsterId());
        mark.put("is_marked", 1);
        DatabaseManager.getInstance().getDatabase(0).insert("entry", null, mark);
        // Pairs with the getDatabase call above, releasing the handle the insert used.
        DatabaseManager.getInstance().closeDatabase(0);
        row(teams, R.id.candidate_recyclerview, 0).performClick();
        frames(400);
        int monsters = R.id.infohub_monster_select_recyclerview;
        Wait.until(() -> row(teams, monsters, 1) != null && row(teams, monsters, 1)
                .findViewById(R.id.infohub_monster_myown_item_status_img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(teams, monsters, 0).findViewById(R.id.infohub_monster_myown_item_status_img).getVisibility());

        // Cached before the tap, so the slot's picture comes straight from memory once the monster
        // is placed.
        pictureLoaded("img/monster-2.png");
        row(teams, monsters, 1).performClick();
        frames(400);
        SimpleDraweeView slot = teams.findViewById(R.id.candidate_position_1);
        // Robolectric never shows a window to its views (they stay at window visibility GONE), so
        // the picture is told it is shown, as on a screen.
        slot.onVisibilityAggregated(true);
        assertEquals(true, slot.getHierarchy().hasImage());
        // A failure in the drawee's final-image callback only shows up in the log, so the log is
        // scanned for it as well as the image being checked.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("exception in onFinalImageSet"));
        }
        assertEquals(View.VISIBLE, slot.getVisibility());
        // The second candidate takes the first monster, filling the team's two places.
        row(teams, R.id.candidate_recyclerview, 1).performClick();
        frames(400);
        row(teams, monsters, 0).performClick();
        frames(400);

        text(teams, "Attack").performClick();
        confirm(MonsterNormalDialog.class);
        // The attack pays out to the signed-in user's coins; 16.0 matches the amount named in the
        // result dialog below.
        Wait.until(() -> UserInfo.instance.getCoins() == 16.0);
        // Runs three seconds of delayed main-thread work before the second normal dialog is waited
        // for.
        frames(3000);
        confirm(MonsterNormalDialog.class);
        Dialog result = ShadowDialog.getLatestDialog();
        assertNotNull(Views.withText(result.getWindow().getDecorView(), "You won USD 16.00"));
        confirm(MonsterAttackResultDialog.class);
        // Sums enlist over all stored monsters; both chosen monsters must be enlisted, giving 2.
        Wait.until(() -> {
            int enlisted = 0;
            for (DictMonster monster : AppDatabase.getDictMonsterDao().getAll()) {
                enlisted += monster.enlist;
            }
            return enlisted == 2;
        });
        assertEquals(2, new MonsterTeamSelectManager(teams, "en_US").readTeamRecord().size());
        frames(400);
        teams.onBackPressed();
        // Backing out after a finished attack reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(teams).getResultCode());
    }

    private static Intent teams(String locale) {
        // Every screen these tests start directly gets extra_version 1 and only the locale varies.
        return new Intent(RuntimeEnvironment.getApplication(), MonsterTeamActivity.class)
                .putExtra("extra_locale", locale).putExtra("extra_version", 1);
    }

    @Test
    public void theSpinnerStopsWithNoTeamsOrNoServerAndALateAnswerFindsTheScreenGone() {
        SignIn.as("seed-gil", "Gil Seed");
        // No team is open in France.
        MonsterTeamActivity none = Robolectric.buildActivity(MonsterTeamActivity.class, teams("fr_FR")).setup().get();
        // fr_FR has no open team, so the spinner must still hide when the list stays empty.
        Wait.until(() -> none.findViewById(R.id.loading_img).getVisibility() == View.GONE);

        // Left (turned, say) once the app's workers had the answer, before it reached the screen.
        ActivityController<MonsterTeamActivity> left = Robolectric.buildActivity(MonsterTeamActivity.class, teams("fr_FR")).create();
        Wait.forPool();
        left.destroy();
        // Runs the answer queued for the destroyed screen; the test fails if delivering it throws.
        frames(20);

        server.stop();
        MonsterTeamActivity down = Robolectric.buildActivity(MonsterTeamActivity.class, teams("en_US")).setup().get();
        // With the server stopped, the failed request must show MonsterErrorDialog, and the
        // spinner must still hide.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof MonsterErrorDialog);
        assertEquals(View.GONE, down.findViewById(R.id.loading_img).getVisibility());
    }
}
