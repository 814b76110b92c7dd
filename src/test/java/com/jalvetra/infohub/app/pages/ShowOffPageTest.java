/*
 * Checks that the account tab's show-off entry loads an award page in a WebView and that its share
 * button sends that page's link. The config helper asserts the URL's base before the query string,
 * then Base64-decodes the config query parameter back to text. The decoded page config carries a
 * user_name field ahead of the user part, while the shared link carries the user part alone.
 */
package com.jalvetra.infohub.app.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.testing.Launcher;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.user.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowOffPageTest {
    @Rule public final TestServer server = new TestServer();

    private static String config(String url) {
        // A URL without a query string makes indexOf return -1, so substring throws.
        assertEquals("https://www.award.example/award/award.html", url.substring(0, url.indexOf('?')));
        return new String(Base64.decode(Uri.parse(url).getQueryParameter("config"), Base64.NO_WRAP));
    }

    @Test
    public void theAccountTabOpensTheAwardPageWhoseShareSendsItsLink() {
        SignIn.as("g-ada", "Ada Example");
        // Launched through Launcher rather than built directly; the cast requires it to return a
        // MainActivity.
        MainActivity main = (MainActivity) Launcher.launch(RuntimeEnvironment.getApplication());
        ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(1).select();
        main.findViewById(R.id.account_show_off).performClick();

        ViewGroup web = main.findViewById(R.id.infohub_show_off_share_webview_layout);
        // The user part is built from the signed-in user's id; the other fields are fixed strings.
        String user = "uid=" + UserInfo.instance.getUserId() + "&tid=null&locale=en_US&v=140";
        assertEquals("user_name=infohub&" + user, config(shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl()));

        main.findViewById(R.id.infohub_show_off_share_btn).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(user, config(share.getStringExtra(Intent.EXTRA_TEXT)));

        // The back button must close the page and return to the main content with tab 1 still
        // selected.
        main.findViewById(R.id.infohub_show_off_view_back_button).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_content).getVisibility());
        assertEquals(1, ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getSelectedTabPosition());
    }
}
