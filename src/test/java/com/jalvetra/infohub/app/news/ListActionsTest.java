/*
 * Runs the actions offered on rows of the first news tab: opening an article, sharing a GIF row,
 * liking and unliking, a bookmark event from the article screen, and hiding or reporting a row.
 * setUp launches MainActivity and waits for at least 12 rows before each test, and tearDown
 * destroys it afterwards. Stored state is read straight from the entry table through
 * DatabaseManager. The report upload is read from what the test server stored.
 */
package com.jalvetra.infohub.app.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.NewsWebViewActivity;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.analytics.NewsCardConfig;
import com.jalvetra.infohub.app.database.DatabaseManager;
import com.jalvetra.infohub.app.helper.UserEventRecorder;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListActionsTest {
    @Rule public final TestServer server = new TestServer();
    private ActivityController<MainActivity> main;
    private RecyclerView list;

    @Before
    public void setUp() {
        main = Feeds.launch();
        list = Feeds.loaded(Feeds.show(main.get(), 0), 12);
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    /**
     * Scrolls first, since only laid-out rows have holders; callers fetch the row anew after each
     * click instead of keeping a view that may since have been rebound.
     */
    private View row(int position) {
        list.scrollToPosition(position);
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rowOpensTheArticleAndGifRowShares() {
        row(2).performClick();
        // Robolectric records the intent of each activity start, and getNextStartedActivity hands
        // back the oldest one not yet read.
        Intent article = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("Home side wins World Cup qualifier",
                ((InternalNewsActor) article.getParcelableExtra("internal_actor")).getTitle());
        assertEquals("for you", article.getStringExtra("category"));
        assertEquals("en_US", article.getStringExtra("preference_locale"));

        // Row 1 is a GIF row, and its share text is the video address on the test server.
        row(1).findViewById(R.id.infohub_share_ib).performClick();
        Intent share = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(server.url() + "video/i1.mp4", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void likeAndUnlikeChangeCountIconAndStoredState() {
        // The count is kept as text so the unlike check can compare it with the original exactly.
        String count = ((TextView) row(2).findViewById(R.id.infohub_like_number_tv)).getText().toString();
        row(2).findViewById(R.id.infohub_like_ib).performClick();
        // The test polls the stored is_like of item n7, the item at row 2, until the click's write
        // shows as 1.
        Wait.until(() -> stored("n7", "is_like") == 1);
        assertEquals(String.valueOf(Integer.parseInt(count) + 1),
                ((TextView) row(2).findViewById(R.id.infohub_like_number_tv)).getText().toString());
        assertEquals(R.drawable.ic_thumb_up_pink_24dp, icon(row(2)));

        row(2).findViewById(R.id.infohub_like_ib).performClick();
        Wait.until(() -> stored("n7", "is_like") == 0);
        assertEquals(count, ((TextView) row(2).findViewById(R.id.infohub_like_number_tv)).getText().toString());
        assertEquals(R.drawable.ic_thumb_up_black_24dp, icon(row(2)));

        // A bookmark made on the article screen leaves the row's like alone.
        EventBus.getDefault().post(new NewsCardConfig("n7", UserEventRecorder.toContentType(InternalNewsActor.ActorType.news),
                true, false, UserEventRecorder.Action.BOOKMARK, UserEventRecorder.Source.WEBVIEW));
        Wait.until(() -> stored("n7", "is_bookmark") == 1);
        assertEquals(R.drawable.ic_thumb_up_black_24dp, icon(row(2)));
        assertEquals(0, stored("n7", "is_like"));
    }

    @Test
    public void hideAndReportTakeRowsOff() {
        row(2).findViewById(R.id.infohub_option_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infohub_news_option_hide).performClick();
        // titles skips row 0, so its index 1 is row 2, which after hiding holds the title that
        // followed.
        assertEquals("Storm closes coastal highway", Feeds.titles(list).get(1));

        row(2).findViewById(R.id.infohub_option_button).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.infohub_news_option_report).performClick();
        // Confirming the report closes the options dialog and sends a body to the server under
        // upload-reporter-data; the first stored body must carry news_id n1.
        ShadowDialog.getLatestDialog().findViewById(R.id.infohub_report_btn).performClick();
        Wait.until(() -> !options.isShowing());
        assertEquals("n1", server.server().stored("upload-reporter-data").get(0).get("news_id").getAsString());
        assertEquals(main.get().getString(R.string.infohub_report_success), ShadowToast.getTextOfLatestToast());
        // The reported row is taken off too, so the next title moves up to index 1.
        assertEquals("New phone folds into a square", Feeds.titles(list).get(1));
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the resource the button's drawable came from, so icons compare
        // as resource ids.
        return shadowOf(((ImageButton) row.findViewById(R.id.infohub_like_ib)).getDrawable()).getCreatedFromResId();
    }

    private static int stored(String id, String column) {
        // Database 1 is opened through DatabaseManager and closed again in finally, pairing every
        // query with a close.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(1);
        try (Cursor cursor = db.query("entry", new String[]{column}, "object_id = ?", new String[]{id},
                null, null, null)) {
            // -1 means there is no row for that id yet, which keeps the waits above polling.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            DatabaseManager.getInstance().closeDatabase(1);
        }
    }
}
