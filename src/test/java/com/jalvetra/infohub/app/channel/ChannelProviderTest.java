/*
 * Tests how ChannelProvider picks a channel id and how SplashActivity uploads it. A content
 * provider at the "com.jalvetra.channelprovider" authority supplies a row of channel_id and
 * customer_id. Without one, or when the row's channel_id is null, the saved "ChannelId" preference
 * is used, then the system property, then the device brand, upper-cased as "fm12" becoming "FM12".
 * Each result here carries the " INV SIG!" suffix. Since statics survive, newProcess replaces the
 * singleton so that no result cached by an earlier start carries over.
 */
package com.jalvetra.infohub.app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.jalvetra.infohub.app.SplashActivity;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChannelProviderTest {

    @Rule
    public final TestServer server = new TestServer();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences hold both the saved ChannelId input and the notification_channel
     * result that the splash test checks.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** The channel app of a partner build: one row with the ids. */
    public static class ChannelSource extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The same two column names come back as the keys of the uploaded JSON.
            MatrixCursor cursor = new MatrixCursor(new String[]{"channel_id", "customer_id"});
            cursor.addRow(new Object[]{"CH7", "CU7"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A channel app whose row has no channel id. */
    public static class NoChannelSource extends ChannelSource {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"channel_id", "customer_id"});
            cursor.addRow(new Object[]{null, "CU7"});
            return cursor;
        }
    }

    /** Each start of the app's process has a new ChannelProvider; Robolectric keeps statics. */
    private static void newProcess() {
        // Sets the static field named "instance" by reflection; if that field is renamed, this
        // helper stops resetting anything.
        ReflectionHelpers.setStaticField(ChannelProvider.class, "instance", new ChannelProvider());
    }

    /**
     * Each call starts from a fresh instance, so the three detections in the last test do not see
     * each other's result.
     */
    private String detect() {
        newProcess();
        ChannelProvider channels = ChannelProvider.getInstance(app);
        channels.initialize();
        return channels.getChannelId();
    }

    @Test
    public void splashUploadsTheProvidersChannelOncePerInstall() {
        Robolectric.setupContentProvider(ChannelSource.class, "com.jalvetra.channelprovider");
        // A saved channel is present so that the provider's win over it is visible.
        prefs.edit().putString("ChannelId", "SAVED").commit();

        Robolectric.buildActivity(SplashActivity.class).setup();
        // The upload completes asynchronously, so the test waits until the server has stored one
        // request under upload-infohub-provider before reading it.
        Wait.until(() -> server.server().stored("upload-infohub-provider").size() == 1);
        JsonObject sent = server.server().stored("upload-infohub-provider").get(0);
        // The provider wins over the saved channel; a build without the release signature is marked.
        assertEquals("CH7 INV SIG!", sent.get("channel_id").getAsString());
        assertEquals("CU7", sent.get("customer_id").getAsString());
        // The same marked value is also saved locally as notification_channel.
        assertEquals("CH7 INV SIG!", prefs.getString("notification_channel", null));

        // The next start finds the upload done and stops before it saves the channel and sends it.
        prefs.edit().remove("notification_channel").commit();
        // A fresh instance stands in for a restart; if the once-per-install check failed,
        // notification_channel would be written again and a second upload stored.
        newProcess();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(prefs.getString("notification_channel", null));
        assertEquals(1, server.server().stored("upload-infohub-provider").size());
    }

    @Test
    public void aProviderRowWithoutChannelFallsBackToTheSavedOne() {
        Robolectric.setupContentProvider(NoChannelSource.class, "com.jalvetra.channelprovider");
        prefs.edit().putString("ChannelId", "SAVED").commit();
        // The row's null channel_id is skipped and the saved "SAVED" is used, still with the
        // suffix.
        assertEquals("SAVED INV SIG!", detect());
    }

    @Test
    public void withoutProviderTheSavedChannelThenSystemPropertyThenBrand() {
        prefs.edit().putString("ChannelId", "SAVED").commit();
        ShadowSystemProperties.override("ro.build.freemeos_channel_no", "fm12");
        ShadowBuild.setBrand("IKU");
        // The saved value outranks both the property and the brand set above.
        assertEquals("SAVED INV SIG!", detect());

        prefs.edit().remove("ChannelId").commit();
        // With the preference removed, the property "fm12" is used, upper-cased.
        assertEquals("FM12 INV SIG!", detect());

        // An empty property counts as absent, so the brand "IKU" is used.
        ShadowSystemProperties.override("ro.build.freemeos_channel_no", "");
        assertEquals("IKU INV SIG!", detect());
    }
}
