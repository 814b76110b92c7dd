/*
 * Robolectric test of how news pages recover when the background service runs again after the
 * network returns. It starts offline so the business page fails and shows a second child view,
 * then restores the network, fires each registered network callback and sends the download-alarm
 * broadcast. The business page must then reload from the service's cache, and a second alarm, sent
 * with the server stopped, must leave the breaking page built from the tags the service stored.
 */
package com.jalvetra.infohub.app.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.util.JsonFiles;
import com.jalvetra.infohub.app.util.NewsCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceCallbackTest {
    /**
     * Per-test server; stopped partway through so the second alarm round rewrites nothing.
     */
    @Rule public final TestServer server = new TestServer();

    @Test
    public void prefetchedCategoriesReloadTheirPages() {
        Context app = RuntimeEnvironment.getApplication();
        // The active network is kept so it can be put back later, then cleared so the app starts
        // offline.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MainActivity> main = Feeds.launch();
        NewsFragment business = Feeds.show(main.get(), 2);
        ViewGroup parent = business.getView().findViewById(R.id.news_fragment_parent);
        Wait.until(() -> parent.getChildCount() == 2);
        NewsFragment breaking = Feeds.show(main.get(), 1);

        // The network is back, and the service's download alarm goes off: the pages the service
        // prefetched reload from their cache files.
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        // Setting the shadow's network info does not itself notify listeners, so each registered
        // callback is told the network is available.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        app.sendBroadcast(new Intent("action_infohub_service_download_alarm"));
        // Rows 1 to 3 are the prefetched business titles; row 0 is not checked.
        RecyclerView list = Feeds.loaded(business, 4);
        assertEquals(List.of("Stocks edge higher on tech gains", "Small firms hire at faster pace",
                "Coffee prices fall from record"), Feeds.titles(list).subList(1, 4));
        assertEquals(1, parent.getChildCount());

        // The breaking page rereads the tags the service stored, at the latest on the next round
        // (here with the server down, so nothing is rewritten meanwhile).
        Wait.until(() -> JsonFiles.loadJson(NewsCache.getCachePath(app, NewsCache.getTagNewsCacheName("en_US")),
                new Gson(), new TypeToken<ArrayList<InternalNewsActor>>() { }.getType(), null) != null);
        // With the server down, the next alarm cannot replace the tag cache just written.
        server.stop();
        app.sendBroadcast(new Intent("action_infohub_service_download_alarm"));
        // The breaking page must show two blocks built from the stored tags.
        assertEquals(2, BreakingNewsTest.blocks(Feeds.list(breaking)).size());
        main.pause().stop().destroy();
    }
}
