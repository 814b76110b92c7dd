/*
 * Drives the owned-monster list against the rule-managed test server. A signed-in main activity
 * shows the list, and each row is opened into MonsterMyOwnInfoActivity, where a button with a
 * given label is tapped. The helpers read a row's name from the MonsterActor stored in the row's
 * tag, look up a dictionary entry by code and colour in the local database, and press confirm on
 * the latest dialog. The steps depend on their order: the release removes a row, so the save step
 * uses position 2 for the row that was at position 3.
 */
package com.jalvetra.infohub.app.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.MonsterMyOwnInfoActivity;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.data.local.AppDatabase;
import com.jalvetra.infohub.app.data.local.pair.DictMonster;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Views;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MonsterMyOwnPageTest {
    /**
     * A JUnit rule, so the server is applied around each test method.
     */
    @Rule public final TestServer server = new TestServer();

    /**
     * Returns null while the row at that position is not laid out, so Wait.until can poll on it;
     * otherwise the name comes from the row's tag, cast to MonsterActor.
     */
    private static String name(RecyclerView list, int position) {
        View row = Views.row(list, position);
        return row == null ? null : ((MonsterActor) row.getTag()).getName();
    }

    /**
     * Scans every dictionary entry and returns the first whose code and colour both match. It
     * returns null when none matches, for example before the dictionary has been loaded, which is
     * why the waits check for non-null first.
     */
    private static DictMonster dict(int code, String color) {
        for (DictMonster monster : AppDatabase.getDictMonsterDao().getAll()) {
            if (monster.code == code && monster.color.equals(color)) {
                return monster;
            }
        }
        return null;
    }

    /** Opens the row's monster as the app does and taps the button saying this. */
    private static ActivityController<MonsterMyOwnInfoActivity> open(MainActivity main, RecyclerView list, int position, String button) {
        Views.row(list, position).performClick();
        // The row click only records an intent on the main activity's shadow, so the info activity
        // is built here from that intent; each call consumes the next started activity.
        ActivityController<MonsterMyOwnInfoActivity> info = Robolectric.buildActivity(MonsterMyOwnInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Views.withText(info.get().getWindow().getDecorView(), button).performClick();
        return info;
    }

    /**
     * Acts on whichever dialog was shown last, so it must directly follow the step that opened the
     * intended dialog.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.monster_normal_dialog_confirm_btn).performClick();
    }

    @Test
    public void myMonstersNewestFirstAreMarkedReleasedAndSaved() {
        SignIn.as("seed-gil", "Gil Seed");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openSection(20);
        RecyclerView list = main.findViewById(R.id.infohub_monster_myown_recylerview);
        // Waits for both the fourth row and the green code-2 dictionary entry, since the
        // assertions below and the release check read them.
        Wait.until(() -> name(list, 3) != null && dict(2, "green") != null);
        assertEquals("Leafowl", name(list, 0));
        assertEquals("Tidecrab", name(list, 1));
        assertEquals("Blazefox", name(list, 3));

        // Favourite, kept in db 0 and shown on the list.
        ActivityController<MonsterMyOwnInfoActivity> info = open(main, list, 0, "Favourite");
        Wait.until(() -> Views.withText(info.get().getWindow().getDecorView(), "Favourited") != null);
        Wait.until(() -> Views.row(list, 0).findViewById(R.id.infohub_monster_myown_item_status_img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, Views.row(list, 1).findViewById(R.id.infohub_monster_myown_item_status_img).getVisibility());

        // The green Tidecrab released: gone from the list, counted in the dictionary.
        open(main, list, 1, "Release");
        confirm();
        // Position 1 held the released entry; the wait ends only when the list is down to three
        // rows and that dictionary entry's del field has reached 1.
        Wait.until(() -> list.getAdapter().getItemCount() == 3 && dict(2, "green").del == 1);

        // The Blazefox saved: the collection comes back from the server.
        ActivityController<MonsterMyOwnInfoActivity> saved = open(main, list, 2, "Save");
        confirm();
        // The save is complete only after the dictionary mode preference becomes 1 and the row's
        // actor reports isLogin; only then is the last dialog confirmed.
        Wait.until(() -> main.getSharedPreferences("infohub_dict_data", 0).getInt("infohub_dict_mode", 0) == 1);
        Wait.until(() -> ((MonsterActor) Views.row(list, 2).getTag()).isLogin());
        // The third confirm presses whatever dialog is latest after the save, and the info
        // activity must then be finishing.
        confirm();
        assertEquals(true, saved.get().isFinishing());
    }
}
