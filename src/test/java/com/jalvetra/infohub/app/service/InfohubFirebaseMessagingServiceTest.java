/*
 * Feeds data messages to the Firebase messaging service as start intents. It checks the
 * notifications shown, the records NotificationDao keeps and the count in the count_data
 * preferences. Before each test, setUp saves en_US as the app locale and stores a notification
 * channel value. push waits for the worker thread each start creates, so messages are handled one
 * after another and a test can read the tray, records and count right after. The tests cover the
 * locale filter, the tap and delete intents, and the switch and install-age rule that decide
 * whether a message shows.
 */
package com.jalvetra.infohub.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.NewsWebViewActivity;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.util.NotificationDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InfohubFirebaseMessagingServiceTest {

    @Rule
    public final TestServer server = new TestServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowNotificationManager tray;

    @Before
    public void setUp() {
        tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The preference file name is used as spelled; message locales are compared with the
        // locale stored here: en_ALL and en_US pass, es_ES is dropped.
        app.getSharedPreferences("infohub_loacle_data", Context.MODE_PRIVATE).edit()
                .putString("infohub_locale", "en_US").commit();
        // What ChannelProvider stores once per install; the day rule is asked for this channel.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("notification_channel", "IKU INV SIG!").commit();
    }

    /** Hands a data message to the app's service as Firebase does: a start with its action. */
    private void push(String id, String type, String locale) throws InterruptedException {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("object_id", id).putExtra("type", type)
                .putExtra("title", "Title " + id).putExtra("description", "About " + id)
                .putExtra("link", "http://news.example/" + id).putExtra("locale", locale)
                .putExtra("like_numbers", "2").putExtra("source_date_int", "1700000000");
        // New threads are told apart by comparing with this snapshot; unnamed Java threads get
        // names starting with "Thread-", and each one is joined for at most 10 s.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildService(InfohubFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Pushes arrive one after another: the thread the service started for this one ends first.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10_000);
            }
        }
    }

    private List<String> storedIds() {
        List<String> ids = new ArrayList<>();
        // Ids come in the order loadNotifications gives them; the first test shows the latest
        // stored message first.
        for (InternalNewsActor actor : NotificationDao.loadNotifications(app)) {
            ids.add(actor.getId());
        }
        return ids;
    }

    private int badge() {
        // 0 when nothing has been counted yet.
        return app.getSharedPreferences("count_data", Context.MODE_PRIVATE).getInt("count_mode", 0);
    }

    @Test
    public void dataMessagesShowStoreAndCount() throws Exception {
        push("n1", "news", "en_ALL");
        push("e1", "news", "es_ES");
        push("v2", "videos", "en_US");

        // Two shown out of three pushed: the en_ALL news and the videos message; the es_ES one is
        // dropped.
        assertEquals(2, tray.size());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("infohub_channel_01"));
        for (Notification shown : tray.getAllNotifications()) {
            assertEquals("infohub_channel_01", shown.getChannelId());
            // The tap intent holds two intents, MainActivity under NewsWebViewActivity; the second
            // carries the article as a parcel, whose id ties each notification title to its
            // message.
            Intent[] tap = shadowOf(shown.contentIntent).getSavedIntents();
            assertEquals(MainActivity.class.getName(), tap[0].getComponent().getClassName());
            assertEquals(NewsWebViewActivity.class.getName(), tap[1].getComponent().getClassName());
            InternalNewsActor article = tap[1].getParcelableExtra("internal_actor");
            assertEquals("Title " + article.getId(), shown.extras.getString(Notification.EXTRA_TITLE));
        }
        // The Spanish message is dropped: not shown, not stored.
        assertEquals(Arrays.asList("v2", "n1"), storedIds());
        // The count matches the two stored records.
        assertEquals(2, badge());
    }

    @Test
    public void dismissingDeletesItsRecord() throws Exception {
        push("n1", "news", "en_US");
        push("n2", "news", "en_US");

        // Notifications are posted under the DJB2 hash of the object id, so the test finds n1's
        // notification by hashing "n1".
        Notification first = tray.getNotification(NotificationDao.hashDjb2("n1"));
        // Sending the delete intent, as a dismissal would, removes n1's record and lowers the
        // count from 2 to 1.
        first.deleteIntent.send();
        Wait.until(() -> storedIds().size() == 1);

        assertEquals(Arrays.asList("n2"), storedIds());
        assertEquals(1, badge());
    }

    @Test
    public void shownOnlyWhenSwitchedOnAndInstalledLongerThanTheServersDays() throws Exception {
        app.getSharedPreferences("infohub_notification_data", Context.MODE_PRIVATE).edit()
                .putBoolean("infohub_notification_mode", false).commit();
        push("n1", "news", "en_US");
        assertEquals(0, tray.size());

        // Switched on again; the server's rule for the channel is 3 days.
        app.getSharedPreferences("infohub_notification_data", Context.MODE_PRIVATE).edit()
                .putBoolean("infohub_notification_mode", true).commit();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Installed 2 × 86,400,000 = 172,800,000 ms ago, which is under the 3-day rule, so n2 is
        // neither shown nor stored.
        installed.firstInstallTime = System.currentTimeMillis() - 2 * 86_400_000L;
        push("n2", "news", "en_US");
        assertEquals(0, tray.size());
        // Empty, so neither the message sent while switched off nor the one from a too-new install
        // was kept.
        assertTrue(storedIds().isEmpty());

        // Four days is past the rule, so n3 is shown and becomes the only record.
        installed.firstInstallTime = System.currentTimeMillis() - 4 * 86_400_000L;
        push("n3", "news", "en_US");
        assertEquals(1, tray.size());
        assertEquals(Arrays.asList("n3"), storedIds());
    }
}
