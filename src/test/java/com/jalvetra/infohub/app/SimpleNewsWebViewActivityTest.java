package com.jalvetra.infohub.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.jalvetra.infohub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleNewsWebViewActivityTest {

    private static String loaded(SimpleNewsWebViewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.infohub_webview_activity_scroll_webview)).getLastLoadedUrl();
    }

    @Test
    public void deepLinkOpensThePageWithCampaignAndBackGoesHome() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.newsportal.example/story/42?ref=chat"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SimpleNewsWebViewActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        SimpleNewsWebViewActivity activity = Robolectric.buildActivity(SimpleNewsWebViewActivity.class, link).setup().get();
        assertTrue(loaded(activity).startsWith("https://www.newsportal.example/story/42"
                + "?utm_source=infohub&utm_medium=android_app&utm_campaign=deep_link&config="));

        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startWithoutLinkLoadsNothing() {
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), SimpleNewsWebViewActivity.class);
        assertNull(loaded(Robolectric.buildActivity(SimpleNewsWebViewActivity.class, plain).setup().get()));
    }
}
