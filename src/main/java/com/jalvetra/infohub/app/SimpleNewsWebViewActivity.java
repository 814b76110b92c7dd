/*
 * Opens http and https deep links in a WebView with a progress bar, adding fixed tracking
 * parameters to each link. The link is read in onResume from the current intent, and onNewIntent
 * swaps a new intent in, so each new link loads once while handledIntent keeps the same intent
 * from reloading on every resume. Network images stay blocked until progress reaches 90, and back
 * always starts MainActivity in place of this screen.
 */
package com.jalvetra.infohub.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.adzodiac.common.logging.AdZodiacLog;
import com.jalvetra.infohub.R;

import java.io.ByteArrayInputStream;

public class SimpleNewsWebViewActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private ActionBar actionBar;
    private String url;
    private boolean pageReady = false;
    /**
     * Compared by reference, so only a new intent object triggers a load.
     */
    private Intent handledIntent;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.infohub_news_simple_webview_activity);
        getWindow().setBackgroundDrawable(null);
        setupActionBar();

        setupWebView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null && intent != handledIntent) {
            handledIntent = intent;
            String action = intent.getAction();
            Uri uri = intent.getData();

            if (action != null && action.equals(Intent.ACTION_VIEW) && uri != null
                    && isWebScheme(uri.getScheme())) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                url = scheme + "://" + host + path;
                loadPage();
            }


        }
    }

    private static boolean isWebScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The resume that follows reads this intent and loads its link.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        releaseWebView();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back ignores WebView history and starts MainActivity in a new task before closing this
        // screen.
        final Intent intent = new Intent().setClass(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
    }

    private String buildUrl(String url) {
        String appid = "infohub";
        String platform = "android_app";
        String referer = "deep_link";
        String configStr = "user_name=" + appid + "|" + platform + "|" + referer;
        // The config value is the Base64 of "user_name=infohub|android_app|deep_link"; the DEFAULT
        // flag leaves a line break at the end of the output.
        String encodeConfig = Base64.encodeToString(configStr.getBytes(), Base64.DEFAULT);
        // Parameters start with "?", which relies on onResume having stripped any query from the
        // link.
        return url + "?utm_source=" + appid + "&utm_medium=" + platform + "&utm_campaign=" + referer + "&config=" + encodeConfig;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        progressBar = (ProgressBar) findViewById(R.id.infohub_webactivity_progressbar);
        webView = (WebView) findViewById(R.id.infohub_webview_activity_scroll_webview);
        webView.setVisibility(View.VISIBLE);
        // Images are blocked at first so the page's text loads ahead of them; onProgressChanged
        // unblocks them at 90.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, mixed content is blocked by default, so compatibility mode lets
            // some http resources load on https pages.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Invalid certificates are rejected
                if (sslErrorHandler != null) {
                    // Cancelling stops the load; the superclass is used only when there is no
                    // handler.
                    sslErrorHandler.cancel();
                } else {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Block the ad script by answering with an empty body
                if (url.contains("adsbygoogle.js")) {
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
                }

                return super.shouldInterceptRequest(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                // Progress arrives as 0 to 100 and is scaled by 100, so 45 is set as 4500.
                if (!pageReady) {
                    progressBar.setSecondaryProgress(newProgress * 100);
                    progressBar.setProgress(newProgress * 100);
                    // From 90 on, the page counts as ready: the bar hides, images load, and later
                    // updates are ignored until loadPage resets pageReady.
                    if (newProgress >= 90) {
                        pageReady = true;
                        progressBar.setVisibility(View.GONE);
                        webView.getSettings().setBlockNetworkImage(false);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    private void loadPage() {
        if (webView != null) {
            // Reset so the bar shows again for the new page.
            pageReady = false;
            String paramUrl = buildUrl(url);
            AdZodiacLog.e("paramUrl: " + paramUrl);
            webView.loadUrl(paramUrl);
        }
    }

    /**
     * Stops loading, clears state, loads a blank page, detaches, then destroys; the field is
     * nulled so a later loadPage does nothing.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(false);
            webView.clearFormData();
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearDisappearingChildren();
            webView.clearHistory();
            webView.clearAnimation();
            webView.loadUrl("about:blank");
            webView.setTag(null);

            // removeAllViews on the parent also removes every sibling of the WebView, not only the
            // WebView itself.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
