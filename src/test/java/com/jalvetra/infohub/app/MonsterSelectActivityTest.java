/*
 * Signs in and starts MonsterSelectActivity for a friend id the server does not know, then walks
 * the give flow through its dialogs: the start dialog's button, the first owned monster, then the
 * give dialog's button. The server refusing the gift must replace the loading dialog with a
 * MonsterErrorDialog carrying the error text, while the screen stays open.
 */
package com.jalvetra.infohub.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.task.ui.MonsterErrorDialog;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Views;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.ui.LoadingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MonsterSelectActivityTest {
    @Rule public final TestServer server = new TestServer();

    @Test
    public void aMonsterForSomeoneTheServerDoesNotKnowIsRefused() {
        SignIn.as("seed-gil", "Gil Seed");
        // As ApprenticesPage starts it for a friend.
        MonsterSelectActivity select = Robolectric.buildActivity(MonsterSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MonsterSelectActivity.class).putExtra("ID", "nobody"))
                .setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.init_give_monster_dialog_button).performClick();
        RecyclerView list = select.findViewById(R.id.infohub_monster_myown_recylerview);
        // Row 3 existing means at least four owned monsters are laid out before the first one is
        // tapped.
        Wait.until(() -> Views.row(list, 3) != null);
        Views.row(list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.give_monster_dialog_button).performClick();
        // Captured right after the give button is clicked, before the answer comes, so its
        // dismissal can be checked once the error dialog has taken its place.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof MonsterErrorDialog);
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Something went wrong"));
        assertFalse(loading.isShowing());
        assertFalse(select.isFinishing());
    }
}
