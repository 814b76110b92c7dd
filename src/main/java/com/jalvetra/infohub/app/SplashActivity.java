/*
 * Shows a loading layout, initialises ChannelProvider and starts MainActivity after 1.5 seconds.
 * Meanwhile a hidden WebView loads an empty template page; after 5 seconds it is torn down and the
 * splash finishes, so until then it stays in the back stack under MainActivity.
 */
package com.jalvetra.infohub.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.channel.ChannelProvider;

public class SplashActivity extends AppCompatActivity {

    private WebView preloadWebView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.infohub_loading);
        getWindow().setBackgroundDrawable(null);

        // The splash is not finished here, so it remains beneath MainActivity until the later
        // teardown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent().setClass(SplashActivity.this, MainActivity.class));
            }
        }, 1500);

        ChannelProvider.getInstance(this).initialize();

        // Hidden web view that warms up the WebView engine and its cache
        preloadWebView = (WebView) findViewById(R.id.turboWeb);
        preloadWebView.setVisibility(View.GONE);
        preloadWebView.getSettings().setAllowFileAccess(true);
        preloadWebView.getSettings().setJavaScriptEnabled(true);
        preloadWebView.setWebViewClient(new WebViewClient());
        // The blank template loads only to start the WebView engine and fill its cache.
        preloadWebView.loadUrl("http://www.newsportal.example/template/empty.html");

        // Teardown and finish wait 5 seconds; both posted runnables keep a reference to the
        // activity until they have run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                preloadWebView.stopLoading();
                preloadWebView.getSettings().setJavaScriptEnabled(false);
                preloadWebView.clearCache(false);
                preloadWebView.clearFormData();
                preloadWebView.clearMatches();
                preloadWebView.clearSslPreferences();
                preloadWebView.clearDisappearingChildren();
                preloadWebView.clearHistory();
                preloadWebView.clearAnimation();
                preloadWebView.loadUrl("about:blank");

                // Clearing the parent removes every view in that container, not just the WebView.
                if (preloadWebView.getParent() != null) {
                    ((ViewGroup) preloadWebView.getParent()).removeAllViews();
                }
                preloadWebView.removeAllViews();
                preloadWebView.destroy();
                preloadWebView = null;
                SplashActivity.this.finish();
            }
        }, 5000);
    }
}
