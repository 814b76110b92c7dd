/*
 * Robolectric test of the bookmark section: which saved rows it lists, in what order, what a tap
 * opens and what deleting does to the stored row. The save helper writes rows through NewsCache as
 * the app does, and flags reads is_bookmark and is_like straight from the "entry" table through
 * DatabaseManager. Of the rows saved, only the two bookmarked rows in the current locale that are
 * not reported are expected; a deletion drops the bookmark flag, and removes the whole row only
 * when no like keeps it.
 */
package com.jalvetra.infohub.app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.NewsWebViewActivity;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.database.DatabaseManager;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.util.NewsCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Needs no server: all rows are written locally.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkPageTest {

    /** Saves an article's row the way the news list and the article screen do. */
    private static void save(MainActivity main, String id, boolean bookmarked, boolean liked, boolean reported, String locale) {
        InternalNewsActor actor = new InternalNewsActor();
        actor.setId(id);
        actor.setTitle("Title " + id);
        actor.setLink("http://127.0.0.1/page/" + id);
        actor.setSourceName("Wire");
        actor.setType(0);
        // The extra JSON carries a like count; the reported video below is saved without one.
        actor.setExtraJson("{\"likeNumber\":\"3\"}");
        actor.setReported(reported);
        actor.setBookmarked(bookmarked);
        actor.setLiked(liked);
        NewsCache.saveNewsEntry(main, actor, locale);
    }

    /** The row's is_bookmark and is_like, or null once it is deleted. */
    private static String flags(String id) {
        // Database handle 1 is opened for the query and closed again below, once per call.
        Cursor cursor = DatabaseManager.getInstance().getDatabase(1).query("entry",
                new String[]{"is_bookmark", "is_like"}, "object_id = ?", new String[]{id}, null, null, null);
        // Formats the flags as "bookmark/like", so a row kept only for its like reads "0/1".
        String flags = cursor.moveToFirst() ? cursor.getInt(0) + "/" + cursor.getInt(1) : null;
        cursor.close();
        DatabaseManager.getInstance().closeDatabase(1);
        return flags;
    }

    /**
     * Throws if the row at that position is not laid out.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.infohub_news_title_tv)).getText().toString();
    }

    @Test
    public void listsTheLocalesBookmarksNewestFirstOpensOneAndDeletesKeepingTheLike() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rows are saved under the locale the app has stored, except one saved under fr_FR.
        String locale = LocaleManager.getSavedLocale(main);
        // Of these rows, "reported" is reported, "other-locale" is in another locale and
        // "liked-only" is not bookmarked, leaving a and b to be listed.
        save(main, "a", true, false, false, locale);
        save(main, "reported", true, false, true, locale);
        save(main, "other-locale", true, false, false, "fr_FR");
        save(main, "liked-only", false, true, false, locale);
        save(main, "b", true, true, false, locale);
        // A reported video whose stored extra has neither a like count nor an embed stays hidden too.
        InternalNewsActor video = new InternalNewsActor();
        video.setId("reported-video");
        video.setTitle("Title reported-video");
        video.setType(1);
        video.setExtraJson("{}");
        video.setReported(true);
        video.setBookmarked(true);
        NewsCache.saveNewsEntry(main, video, locale);

        // Section 5 is the bookmark list.
        main.openSection(5);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.infohub_news_bookmark_list_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        // b, saved last, comes first.
        assertEquals("Title b", title(list, 0));
        assertEquals("Title a", title(list, 1));

        // A tap opens the article, bookmarked and not liked, for a result.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewsWebViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The article screen is started for a result with request code 2.
        assertEquals(2, opened.requestCode);
        InternalNewsActor article = opened.intent.getParcelableExtra("internal_actor");
        assertEquals("a", article.getId());
        assertTrue(article.isBookmarked());
        assertFalse(article.isLiked());

        // Deleting b keeps its row for the like; deleting a removes its row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.infohub_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // b was liked, so deleting its bookmark leaves its row with the flags "0/1".
        Wait.until(() -> "0/1".equals(flags("b")));
        // With b gone from the list, a is now at position 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.infohub_delete_button).performClick();
        // a had no like, so its row is deleted and flags gives null.
        Wait.until(() -> flags("a") == null);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
