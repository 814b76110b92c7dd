/*
 * Covers the loading paths of a single news page: the first load and paging from the test server,
 * and a cached feed shown offline then refreshed by a real pull-down gesture. It also covers the
 * skeleton list of a page the pager built but has not shown, the no-connection view and its retry,
 * the adapter rebuilt when display preferences change, and the two-column landscape layout. Each
 * test launches MainActivity into the shared field main, which tearDown destroys without a null
 * check, so a test that skipped the launch would fail there.
 */
package com.jalvetra.infohub.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.actor.NewsActor;
import com.jalvetra.infohub.app.adapter.NewsAdapter;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.util.JsonFiles;
import com.jalvetra.infohub.app.util.NewsCache;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryFeedTest {
    @Rule public final TestServer server = new TestServer();
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    @Test
    public void firstTabLoadsFromServerAndPagesAtTheEnd() {
        main = Feeds.launch();
        // Waits for at least 12 rows on the first tab before reading its first three titles.
        RecyclerView list = Feeds.loaded(Feeds.show(main.get(), 0), 12);
        assertEquals(List.of("Cat meets snow", "Home side wins World Cup qualifier", "Storm closes coastal highway"),
                Feeds.titles(list).subList(0, 3));

        // Scrolling far past the end reaches the last row. Growth from 12 rows to exactly 16 means
        // four more items arrived, the titles at indexes 11 through 14.
        list.scrollBy(0, 100000);
        Wait.until(() -> list.getAdapter().getItemCount() == 16);
        assertEquals(List.of("Dog on a skateboard", "Coffee prices fall from record", "Marathon draws record field",
                "Band announces reunion tour"), Feeds.titles(list).subList(11, 15));
    }

    @Test
    public void cachedFeedRefreshesThroughTheLayoutAndMarksTheFirstOldItem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Builds one stale item and converts it to the type the cache file holds.
        NewsActor old = new NewsActor();
        old._Id = "old1";
        old.title = "Yesterday's match report";
        old.link = server.url() + "page/old1";
        old.source_name = "InfoHub Wire";
        InternalNewsActor cached = new InternalNewsActor();
        cached.copyFromNews(old);
        // The package's versionCode goes into the cache file name passed to NewsCache, so the name
        // matches the one built for this build.
        String version = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        // Writes the one-item list as the cached sports feed for en_US; the TypeToken gives Gson
        // the generic list type.
        JsonFiles.saveJson(new ArrayList<>(List.of(cached)), NewsCache.getCachePath(app,
                NewsCache.getNewsCacheFileName("sports", "en_US", version)), new Gson(),
                new TypeToken<ArrayList<InternalNewsActor>>() { }.getType(), null);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later; a null active network means no
        // connection at launch.
        NetworkInfo mobile = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main = Feeds.launch();
        // Tab 4 is the sports page whose cache file was just written.
        NewsFragment sports = Feeds.show(main.get(), 4);
        // Two rows but one title: titles leaves out the type 8 row at position 0, so the adapter
        // holds that row and the cached item.
        RecyclerView list = Feeds.loaded(sports, 2);
        assertEquals(List.of("Yesterday's match report"), Feeds.titles(list));

        // Back online, the user pulls the list down from its top.
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        SwipeToLoadLayout swipe = sports.getView().findViewById(R.id.swipeToLoadLayout);
        list.scrollToPosition(0);
        // The pull has to start with the list at its top, so the test waits until it can no longer
        // scroll up.
        Wait.until(() -> !list.canScrollVertically(-1));
        long time = SystemClock.uptimeMillis();
        // A down, two moves and an up, all at x 100 and at y 50, 300, 700 and 700, drag the layout
        // 650 pixels downward.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, step[0], 100, step[1], 0));
        }
        // Six rows are the type 8 row, four fresh items and the cached one.
        Feeds.loaded(sports, 6);
        Wait.until(() -> !swipe.isRefreshing());
        // Fresh items come first and the cached item last.
        assertEquals(List.of("Cat meets snow", "Home side wins World Cup qualifier", "Star striker signs new contract",
                "Marathon draws record field", "Yesterday's match report"), Feeds.titles(list));

        // Position 5 is the cached item, after the type 8 row at 0 and fresh items at 1 to 4; its
        // has-read layout marks where older news begins.
        list.scrollToPosition(5);
        Wait.until(() -> list.findViewHolderForAdapterPosition(5) != null);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(5).itemView
                .findViewById(R.id.infohub_news_item_has_read_layout).getVisibility());
    }

    @Test
    public void offscreenPageShowsTheSkeletonUntilItIsShown() {
        main = Feeds.launch();
        // Showing tab 1 makes the ViewPager also build its neighbour, tab 2, without showing it.
        Feeds.show(main.get(), 1);
        RecyclerView list = Feeds.list(Feeds.page(main.get(), 2));
        // Not yet a NewsAdapter: the page holds a placeholder adapter of ten skeleton rows until
        // it is shown.
        assertFalse(list.getAdapter() instanceof NewsAdapter);
        assertEquals(10, list.getAdapter().getItemCount());

        // Once shown, the same page loads at least four rows, and its second title comes from the
        // server.
        assertEquals("Stocks edge higher on tech gains", Feeds.titles(Feeds.loaded(Feeds.show(main.get(), 2), 4)).get(1));
    }

    @Test
    public void noConnectionViewRetriesWhenTheNetworkIsBack() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivity.getActiveNetworkInfo();
        // Offline from the start, so the first load ends in the no-connection view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main = Feeds.launch();
        NewsFragment forYou = Feeds.show(main.get(), 0);
        ViewGroup parent = forYou.getView().findViewById(R.id.news_fragment_parent);
        // The no-connection view is the second child of the fragment's parent.
        Wait.until(() -> parent.getChildCount() == 2);
        View noConnection = parent.getChildAt(1);

        // A refresh while offline only shows the toast checked below.
        forYou.onRefresh();
        assertEquals(main.get().getString(R.string.infohub_refresh_without_connection), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        // With the network back, clicking the view retries; once at least 12 rows load, the view
        // is gone and only the list remains.
        noConnection.performClick();
        Feeds.loaded(forYou, 12);
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void textOnlyAndNightModeRebuildTheAdapter() {
        main = Feeds.launch();
        RecyclerView list = Feeds.loaded(Feeds.show(main.get(), 0), 12);
        NewsAdapter first = (NewsAdapter) list.getAdapter();

        // What SettingsPage's text-only switch writes, and the night mode that no screen writes.
        main.get().getSharedPreferences("infohub_text_only_data", Context.MODE_PRIVATE).edit()
                .putBoolean("infohub_text_only_mode", true).apply();
        main.get().getSharedPreferences("infohub_night_mode_data", Context.MODE_PRIVATE).edit()
                .putBoolean("infohub_night_mode_mode", true).apply();
        Wait.until(() -> list.getAdapter() != first);
        // Row 1 is the GIF row and row 2 a plain news row.
        list.scrollToPosition(0);
        Wait.until(() -> list.findViewHolderForAdapterPosition(2) != null);
        // The GIF row folds its bottom block and hides its cover; the row itself stays.
        View gif = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, gif.findViewById(R.id.infohub_exo_image_iv).getVisibility());
        assertEquals(0, gif.findViewById(R.id.infohub_exo_item_bottom_block).getLayoutParams().height);
        assertNotEquals(0, gif.getLayoutParams().height);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.infohub_news_image_iv).getVisibility());

        // One like counts once, however often the adapter was rebuilt.
        TextView count = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.infohub_like_number_tv);
        // The count is read from the rebuilt adapter's row, so exactly one more is expected after
        // the click.
        int before = Integer.parseInt(count.getText().toString());
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.infohub_like_ib).performClick();
        // The holder is fetched again after the click instead of reusing the view read before it.
        Wait.until(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(String.valueOf(before + 1), ((TextView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.infohub_like_number_tv)).getText().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTwoColumns() {
        main = Feeds.launch();
        assertTrue(Feeds.list(Feeds.show(main.get(), 0)).getLayoutManager() instanceof StaggeredGridLayoutManager);
    }
}
