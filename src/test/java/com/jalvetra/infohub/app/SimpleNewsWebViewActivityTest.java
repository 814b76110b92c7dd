/*
 * Checks through Robolectric how SimpleNewsWebViewActivity treats links. A browsable VIEW intent
 * for the news site resolves to this activity and loads the page with the app's campaign
 * parameters. A plain start loads nothing. A referrer broadcast carrying a Base64 page link makes
 * the next launch open that page exactly once. The loaded helper reads the last URL the shadowed
 * WebView was asked to load, so every assertion reflects the latest loadUrl call.
 */
package com.jalvetra.infohub.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.net.Uri;
import android.webkit.WebView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.testing.Launcher;
import com.jalvetra.infohub.app.testing.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SimpleNewsWebViewActivityTest {
    @Rule public final TestServer server = new TestServer();

    /**
     * Returns null when the WebView never received a loadUrl call; the no-link test relies on
     * that.
     */
    private static String loaded(SimpleNewsWebViewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.infohub_webview_activity_scroll_webview)).getLastLoadedUrl();
    }

    @Test
    public void deepLinkOpensThePageWithCampaignAndBackGoesHome() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.newsportal.example/story/42?ref=chat"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must route this browsable https link to the activity, or the deep link
        // would open elsewhere.
        assertEquals(SimpleNewsWebViewActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        ActivityController<SimpleNewsWebViewActivity> controller = Robolectric.buildActivity(SimpleNewsWebViewActivity.class, link).setup();
        SimpleNewsWebViewActivity activity = controller.get();
        // Only a prefix is compared because a config value follows; the expected query starts with
        // the app's utm parameters, not with the link's own ref=chat.
        assertTrue(loaded(activity).startsWith("https://www.newsportal.example/story/42"
                + "?utm_source=infohub&utm_medium=android_app&utm_campaign=deep_link&config="));

        // Coming back to the screen keeps the page that the reader went on to.
        ((WebView) activity.findViewById(R.id.infohub_webview_activity_scroll_webview)).loadUrl("https://www.newsportal.example/story/43");
        // A pause and resume must not reload the deep link; if it did, the last URL would be story
        // 42 again.
        controller.pause().resume();
        assertEquals("https://www.newsportal.example/story/43", loaded(activity));

        // Back must start MainActivity and finish this screen.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startWithoutLinkLoadsNothing() {
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), SimpleNewsWebViewActivity.class);
        assertNull(loaded(Robolectric.buildActivity(SimpleNewsWebViewActivity.class, plain).setup().get()));
    }

    @Test
    public void anInstallFromAWebClickOpensItsPageOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The first start shows the intro (taken here); the store's broadcast comes after the install.
        shadowOf(Launcher.launch(app)).getNextStartedActivity();
        // NO_WRAP keeps the encoded link free of line breaks, so it stays inside one referrer
        // value.
        String link = Base64.encodeToString("https://www.newsportal.example/story/77".getBytes(), Base64.NO_WRAP);
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=site&utm_medium=web_click&newslink=" + link));
        // Idling the main looper delivers the broadcast before the next launch reads what it
        // stored.
        shadowOf(Looper.getMainLooper()).idle();

        Activity main = Launcher.launch(app);
        Intent page = shadowOf(main).getNextStartedActivity();
        SimpleNewsWebViewActivity activity = Robolectric.buildActivity(SimpleNewsWebViewActivity.class, page).setup().get();
        assertTrue(loaded(activity).startsWith("https://www.newsportal.example/story/77"
                + "?utm_source=infohub&utm_medium=android_app&utm_campaign=deep_link&config="));

        // A third launch starts nothing, which shows the stored link is used only once.
        assertNull(shadowOf(Launcher.launch(app)).getNextStartedActivity());
    }
}
