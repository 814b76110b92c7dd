/*
 * Checks the rating dialog and when the app shows it. On a bare activity, the rating button closes
 * the dialog and either opens the store page or shows a toast when nothing can handle it. A
 * loading dialog ignores the back key. Launching the app as a phone's launcher does, the third
 * start shows the rating dialog once, and a fourth start shows no new dialog.
 */
package com.jalvetra.infohub.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.testing.Launcher;
import com.jalvetra.infohub.app.testing.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    @Rule public final TestServer server = new TestServer();

    @Test
    public void ratingOpensTheStorePageOrSaysThereIsNoStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With activity checks on, starting an intent that no activity resolves throws, so the
        // first dialog ends on the toast; the expected text keeps its leading space.
        shadowOf(activity.getApplication()).checkActivities(true);
        RatingDialog noStore = new RatingDialog(activity);
        noStore.show();
        noStore.findViewById(R.id.infohub_rating_dialog_rating_btn).performClick();
        assertFalse(noStore.isShowing());
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalvetra.infohub"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        // Registering an activity for the market URI lets the second dialog's start go through.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        RatingDialog rating = new RatingDialog(activity);
        rating.show();
        rating.findViewById(R.id.infohub_rating_dialog_rating_btn).performClick();
        // The started intent carries the same market URI.
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());

        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        loading.onBackPressed();
        // Back leaves the loading dialog showing.
        assertEquals(true, loading.isShowing());
    }

    @Test
    public void theThirdStartAsksForARatingOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The first start shows the intro (taken here), the second nothing.
        shadowOf(Launcher.launch(app)).getNextStartedActivity();
        // The second start shows no dialog at all.
        Launcher.launch(app);
        assertNull(ShadowDialog.getLatestDialog());
        Activity third = Launcher.launch(app);
        Dialog rating = ShadowDialog.getLatestDialog();
        // The third start shows the rating dialog.
        assertTrue(rating instanceof RatingDialog && rating.isShowing());
        rating.findViewById(R.id.infohub_rating_dialog_rating_btn).performClick();
        assertFalse(rating.isShowing());
        // The started intent carries the app's store page as its data.
        assertEquals("market://details?id=com.jalvetra.infohub", shadowOf(third).getNextStartedActivity().getDataString());

        Launcher.launch(app);
        // The latest dialog is still the same instance, so the fourth start showed no new dialog.
        assertSame(rating, ShadowDialog.getLatestDialog());
    }
}
