/*
 * Drives the news service through its bound interface under Robolectric and checks what a client
 * hears back. bindAndShow binds the service and hands the active network to each network callback.
 * It then registers an AIDL callback that records each reported category in heard, sets the
 * locale, sends the shown categories and waits for one report per category. The tests then act on
 * the service only through that binding, its scheduled alarms (looked up by the action of their
 * pending intent) and further network callbacks. They read the results from heard, the
 * per-category cache files and the row count of the news database.
 */
package com.jalvetra.infohub.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.IBinder;
import android.os.Looper;

import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.database.DatabaseManager;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.util.NewsCache;
import com.jalvetra.infohub.remote.aidl.IInfoHubCallback;
import com.jalvetra.infohub.remote.aidl.IInfoHubService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class InfoHubServiceCallbackTest {

    @Rule
    public final TestServer server = new TestServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    /**
     * The client callback fills this list while the test thread polls and iterates it in
     * Wait.until and containsAll; a copy-on-write list lets adds and reads interleave without a
     * ConcurrentModificationException.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Set in onServiceConnected, so it stays null until the main looper has been idled after
     * bindService.
     */
    private IInfoHubService bound;

    /**
     * Binds the service as MainActivity does, with the network in use told to the service as the
     * platform tells its callbacks, and registers a client's callback; then MainActivity's calls:
     * the locale, then the shown categories.
     */
    private void bindAndShow(String... categories) throws Exception {
        app.bindService(new Intent(app, InfoHubService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound = IInfoHubService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Runs the queued connection, so bound is set before the network callbacks and
        // registerCallback below use it.
        shadowOf(Looper.getMainLooper()).idle();
        // Each registered callback hears onAvailable for the active network, as the platform would
        // tell it; the network-loss test later loses this same network.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        bound.registerCallback(new IInfoHubCallback.Stub() {
            @Override
            public void onCategoryUpdated(String category) {
                heard.add(category);
            }
        });
        bound.setLocale("en_US");
        // Lets whatever setLocale posted to the main looper run before the categories are sent.
        shadowOf(Looper.getMainLooper()).idle();
        bound.refreshTags(new ArrayList<>(Arrays.asList(categories)), "0");
        // Waits for as many reports as categories passed, so three categories need three reports;
        // a repeated report would count toward the total too.
        Wait.until(() -> heard.size() == categories.length);
    }

    private boolean cached(String category, String locale) {
        // Checks the file name NewsCache builds from category, locale and "140", so a test can
        // tell which category and locale a download wrote.
        return NewsCache.cacheFileExists(app, NewsCache.getNewsCacheFileName(category, locale, "140"));
    }

    private long newsEntries() {
        // Each getDatabase(1) here is matched by closeDatabase(1) right after counting the rows of
        // the entry table.
        long rows = DatabaseUtils.queryNumEntries(DatabaseManager.getInstance().getDatabase(1), "entry");
        DatabaseManager.getInstance().closeDatabase(1);
        return rows;
    }

    /**
     * Matches on the action of the intent saved in each alarm's PendingIntent; the first match is
     * returned, or null when no scheduled alarm has that action.
     */
    private ScheduledAlarm alarm(String action) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void boundClientHearsEachCategoryPrefetchedIntoItsCache() throws Exception {
        bindAndShow("for you", "sports", "business");
        assertTrue(heard.containsAll(Arrays.asList("for you", "sports", "business")));
        assertTrue(cached("sports", "en_US") && cached("business", "en_US"));
        assertTrue(NewsCache.cacheFileExists(app, NewsCache.getTagNewsCacheName("en_US")));

        // Another language: every shown category is fetched again for it.
        heard.clear();
        // Only the locale changes; the service fetches the three categories shown before again,
        // without another refreshTags call.
        bound.setLocale("es_ES");
        Wait.until(() -> heard.size() == 3);
        assertTrue(heard.containsAll(Arrays.asList("for you", "sports", "business")));
        assertTrue(cached("sports", "es_ES") && cached("business", "es_ES"));
        assertTrue(NewsCache.cacheFileExists(app, NewsCache.getTagNewsCacheName("es_ES")));
    }

    @Test
    public void alarmsRefetchEveryCategoryAndClearTheNewsDatabase() throws Exception {
        bindAndShow("sports", "business");
        heard.clear();

        alarms.fireAlarm(alarm("action_infohub_service_download_alarm"));
        Wait.until(() -> heard.size() == 2);
        // The alarm is found again due more than 29 × 60,000 = 1,740,000 ms from now, so firing it
        // scheduled the next download.
        assertTrue(alarm("action_infohub_service_download_alarm").triggerAtTime > System.currentTimeMillis() + 29 * 60_000);

        InternalNewsActor liked = new InternalNewsActor();
        liked.setId("n7");
        liked.setLiked(true);
        NewsCache.saveNewsEntry(app, liked, "en_US");
        ScheduledAlarm clear = alarm("action_infohub_clear_db_alarm");
        // The L keeps the product in long: 29 × 86,400,000 = 2,505,600,000 ms is past
        // Integer.MAX_VALUE of 2,147,483,647, so an int product would wrap to a negative number.
        assertTrue(clear.triggerAtTime > System.currentTimeMillis() + 29 * 86_400_000L);
        // One row for the liked entry just saved; the clear alarm must empty the table even of
        // that entry.
        assertEquals(1, newsEntries());
        alarms.fireAlarm(clear);
        Wait.until(() -> newsEntries() == 0);
    }

    @Test
    public void categoriesFinishedAfterNetworkLossAreNotReported() throws Exception {
        bindAndShow("sports");
        heard.clear();
        // With the sports cache file removed, its reappearance marks the moment the fired download
        // has finished.
        NewsCache.deleteCacheFile(app, NewsCache.getNewsCacheFileName("sports", "en_US", "140"));
        alarms.fireAlarm(alarm("action_infohub_service_download_alarm"));
        shadowOf(Looper.getMainLooper()).idle();

        // The download finishes on the pool and its report waits for the main thread; the network
        // goes first.
        long end = System.currentTimeMillis() + 10_000;
        // Polls every 20 ms, for at most 10 s, until the cache file is back and the main looper
        // holds work: the report still waiting to run.
        while (!(cached("sports", "en_US") && !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Network lost = connectivity.getActiveNetwork();
        // Clears the active network before onLost, so callbacks that ask the manager see no
        // network either.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(lost);
        }
        // Runs the waiting report after the loss; heard must stay empty even though the file was
        // written.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cached("sports", "en_US"));
        assertTrue(heard.isEmpty());
    }

    /** Another network goes (cellular beside Wi-Fi): the one in use stays, and so do downloads. */
    @Test
    public void losingAnotherNetworkKeepsDownloading() throws Exception {
        bindAndShow("sports");
        heard.clear();
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Network 7 is not the active one, so the service keeps its current network and the
            // next download still reports.
            callback.onLost(ShadowNetwork.newInstance(7));
        }
        alarms.fireAlarm(alarm("action_infohub_service_download_alarm"));
        Wait.until(() -> heard.contains("sports"));
    }
}
