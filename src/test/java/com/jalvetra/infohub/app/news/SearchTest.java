/*
 * Robolectric tests for the keyword search flow, from the search box on the first feed page to the
 * keyword news screen and the wiki page. The first test chains three activities: each next screen
 * is built from the intent the previous one recorded as started, so extras pass along as the app
 * sets them. The next two tests build the keyword screen from a hand-made intent and drive its
 * paging or its failure state. Every screen a test builds with a kept controller is paused,
 * stopped and destroyed at its end.
 */
package com.jalvetra.infohub.app.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.KeywordNewsActivity;
import com.jalvetra.infohub.app.KeywordWebActivity;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.SearchActivity;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * JUnit rule giving each test its own server; the failure test stops it and the wiki test
     * builds its link from url().
     */
    @Rule public final TestServer server = new TestServer();

    /**
     * Depth-first search returning the first EditText in child order, or null when the tree has
     * none; a view that is itself an EditText is returned at once.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The loop condition checks instanceof on every pass, so a leaf view that is not a
        // ViewGroup skips the loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchBoxSuggestsAndOpensTheKeywordFeed() {
        ActivityController<MainActivity> main = Feeds.launch();
        // Opens the first category page and gets back its RecyclerView; 12 is the count handed to
        // Feeds.loaded.
        RecyclerView list = Feeds.loaded(Feeds.show(main.get(), 0), 12);
        list.scrollToPosition(0);
        // findViewHolderForAdapterPosition gives null until row 0 is laid out, so the click below
        // would throw without this wait.
        Wait.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_box).performClick();
        // The search box click only records an intent; building SearchActivity from that intent
        // gives it the extras the app set.
        ActivityController<SearchActivity> searchScreen = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        SearchActivity search = searchScreen.get();

        // Typing "gad" into the first EditText under the decor view is expected to fill the hint
        // list, with "gadgets" first.
        input(search.getWindow().getDecorView()).setText("gad");
        ListView hints = search.findViewById(R.id.hint_list);
        Wait.until(() -> hints.getAdapter() != null);
        assertEquals("gadgets", hints.getAdapter().getItem(0));
        shadowOf(hints).performItemClick(0);
        // Picking hint 0 must start the keyword screen with that hint as "extra_keyword".
        Intent keyword = shadowOf(search).getNextStartedActivity();
        assertEquals("gadgets", keyword.getStringExtra("extra_keyword"));

        ActivityController<KeywordNewsActivity> feedScreen = Robolectric.buildActivity(KeywordNewsActivity.class, keyword).setup();
        KeywordNewsActivity feed = feedScreen.get();
        // The keyword is shown in the action bar's custom view, not as its title.
        assertEquals("gadgets", ((TextView) feed.getSupportActionBar().getCustomView()
                .findViewById(R.id.keyword_tv)).getText().toString());
        RecyclerView news = Feeds.loaded((NewsFragment) feed.getSupportFragmentManager()
                .findFragmentById(R.id.keyword_activity_fragment), 9);
        // Only the first two of the keyword feed's titles are checked.
        assertEquals(List.of("Robots learn to sort parcels", "Quantum lab reports a new record"),
                Feeds.titles(news).subList(0, 2));
        // Each controller is taken through pause, stop and destroy, newest screen first.
        feedScreen.pause().stop().destroy();
        searchScreen.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void keywordFeedRefreshesPagesAndStopsAtTheFinalBatch() {
        // The keyword screen is built directly with both extras, skipping the search screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeywordNewsActivity.class)
                .putExtra("extra_keyword", "gadgets").putExtra("extra_from", 2);
        ActivityController<KeywordNewsActivity> feedScreen = Robolectric.buildActivity(KeywordNewsActivity.class, intent).setup();
        KeywordNewsActivity feed = feedScreen.get();
        NewsFragment page = (NewsFragment) feed.getSupportFragmentManager().findFragmentById(R.id.keyword_activity_fragment);
        RecyclerView list = Feeds.loaded(page, 9);
        SwipeToLoadLayout swipe = page.getView().findViewById(R.id.swipeToLoadLayout);
        // Starting a pull-to-refresh by hand; the wait ends once the layout has left the
        // refreshing state.
        swipe.setRefreshing(true);
        Wait.until(() -> !swipe.isRefreshing());

        // A scroll far past the end reaches the bottom, which loads the next page: 9 items grow to
        // 12, the last one being the final-batch marker.
        list.scrollBy(0, 100000);
        Wait.until(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(List.of("Printers turn out houses", "Glasses translate speech", "InfoHub_Fake_Final_Batch"),
                Feeds.titles(list).subList(9, 12));
        // A second scroll to the bottom after the final batch must not load more, so the count
        // stays 12.
        list.scrollBy(0, 100000);
        Wait.until(() -> true);
        assertEquals(12, list.getAdapter().getItemCount());
        feedScreen.pause().stop().destroy();
    }

    @Test
    public void aKeywordFeedWithoutItsServerStopsLoadingAndOffersARetry() {
        // Stopped before the screen is built, so its first load fails.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeywordNewsActivity.class)
                .putExtra("extra_keyword", "gadgets").putExtra("extra_from", 2);
        KeywordNewsActivity feed = Robolectric.buildActivity(KeywordNewsActivity.class, intent).setup().get();
        NewsFragment page = (NewsFragment) feed.getSupportFragmentManager().findFragmentById(R.id.keyword_activity_fragment);
        ViewGroup parent = page.getView().findViewById(R.id.news_fragment_parent);
        // Two children under the fragment's parent mark the failed state the test name calls a
        // retry offer.
        Wait.until(() -> parent.getChildCount() == 2);
    }

    @Test
    public void wikiPageLoadsItsLink() {
        // The link points at a page on the test server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeywordWebActivity.class)
                .putExtra("wiki_link", server.url() + "page/n10");
        KeywordWebActivity wiki = Robolectric.buildActivity(KeywordWebActivity.class, intent).setup().get();
        // The WebView must have loaded exactly the link from the intent extra.
        assertEquals(server.url() + "page/n10",
                shadowOf((android.webkit.WebView) wiki.findViewById(R.id.wiki_web)).getLastLoadedUrl());
    }
}
