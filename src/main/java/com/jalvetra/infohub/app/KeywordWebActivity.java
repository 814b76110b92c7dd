/*
 * Shows the page named by the wiki_link intent extra in a WebView, with a progress bar that hides
 * once loading is nearly done. The Back key and the home arrow both step through the page's
 * history before closing the activity with a slide animation chosen by layout direction. onDestroy
 * stops and detaches the WebView before the base class tears down.
 */
package com.jalvetra.infohub.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.ui.BaseSlidingActivity;
import com.jalvetra.infohub.app.ui.LocaleContextWrapper;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.util.ViewUtils;

import java.util.Locale;

public class KeywordWebActivity extends BaseSlidingActivity {

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Picks the locale the same way as KeywordNewsActivity: zh_CN splits into language and
     * country, and a value with no underscore falls back to English.
     */
    @Override
    protected void attachBaseContext(Context base) {
        String localLocale = LocaleManager.getUiLocale(base);
        Locale locale = null;
        String[] localeParts = localLocale.split("_");
        if (localeParts.length > 1) {
            locale = new Locale(localeParts[0], localeParts[1]);

        }

        if (locale == null) {
            locale = Locale.ENGLISH;
        }

        Locale.setDefault(locale);
        super.attachBaseContext(LocaleContextWrapper.wrap(base, locale));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infohub_wiki_web);
        Intent intent = getIntent();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
        webView = (WebView)findViewById(R.id.wiki_web);
        progressBar = (ProgressBar) findViewById(R.id.infohub_wiki_progressbar);
        // WebChromeClient reports progress from 0 to 100, so each value is scaled by 100 onto this
        // 0 to 10000 range; 45 percent becomes 4500.
        progressBar.setMax(10000);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setSecondaryProgress(newProgress * 100);
                progressBar.setProgress(newProgress * 100);
                // The bar is hidden from 90 percent on, and it is shown again if a later load
                // reports less, such as 20 after following a link.
                if (newProgress >= 90) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

        });
        webView.loadUrl(intent.getStringExtra("wiki_link"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The home arrow goes through onBackPressed, so it walks back through page history
            // just as the Back key does.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // The closing slide mirrors the one KeywordNewsActivity used to open this page, so in
            // left-to-right layouts this activity exits toward the right.
            finish();
            if (ViewUtils.isRtl(this)) {
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            } else {
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Loading is stopped, the cache cleared and a blank page loaded before both clients are
        // detached, so later progress callbacks no longer reach this activity's bar; all of this
        // runs before super.onDestroy.
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView = null;
        }

        if (progressBar != null) {
            progressBar.clearAnimation();
        }
        super.onDestroy();
    }

}
