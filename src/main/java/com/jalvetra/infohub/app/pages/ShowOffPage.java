/*
 * Shows a web page in a WebView and a share button that sends a link as plain text with an
 * ACTION_SEND intent. createView builds both URLs before inflating the views, and then the page
 * URL is loaded at once. Each URL carries a key=value query string, base64-encoded into a config
 * parameter. The page URL has an extra user_name pair that the shared URL leaves out. release
 * wipes and destroys the WebView and detaches the root view.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.ui.ViewProvider;
import com.jalvetra.infohub.app.user.UserInfo;

public class ShowOffPage implements ViewProvider{
    private View rootView;
    private WebView webView;
    private RelativeLayout webContainer;
    private TextView shareButton;
    private Activity activity;
    private String awardId;
    /**
     * Filled by buildUrls and set to null by release. The share listener reads shareUrl at click
     * time.
     */
    private String pageUrl = "";
    private String shareUrl = "";
    /**
     * Passed unchanged into the locale and v pairs of both encoded strings.
     */
    private String locale;
    private int version;

    public ShowOffPage(Activity activity, String locale, int version){
        this.activity = activity;
        this.locale = locale;
        this.version = version;

    }

    @Override
    public View createView(ViewGroup parent) {
        if (rootView != null) return null;

        buildUrls();

        initViews(parent);

        return rootView;
    }

    /**
     * Both strings use the same uid, tid, locale and v pairs in that order. For example, uid 42,
     * locale en and version 3 give the shared text uid=42&tid=…&locale=en&v=3, while the page text
     * starts with user_name=infohub&. Values are appended as they are, without escaping.
     */
    private void buildUrls() {

        // The page URL carries the user name; the shared URL does not
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("user_name");
        stringBuilder.append("=");
        stringBuilder.append("infohub");
        stringBuilder.append("&");

        stringBuilder.append("uid");
        stringBuilder.append("=");
        stringBuilder.append(UserInfo.instance.getUserId());
        stringBuilder.append("&");

        stringBuilder.append("tid");
        stringBuilder.append("=");
        stringBuilder.append(awardId);
        stringBuilder.append("&");

        stringBuilder.append("locale");
        stringBuilder.append("=");
        stringBuilder.append(locale);
        stringBuilder.append("&");

        stringBuilder.append("v");
        stringBuilder.append("=");
        stringBuilder.append(version);

        Log.d("ShowOffPresenter", "mUrl stringBuilder =  " + stringBuilder.toString());

        // NO_WRAP keeps the base64 output on one line, so no line break ends up inside the URL.
        // getBytes uses the platform's default charset.
        String base64 = Base64.encodeToString((stringBuilder.toString()).getBytes(), Base64.NO_WRAP);

        Log.d("ShowOffPresenter", "mUrl base64 =  " + base64);

        pageUrl = "https://www.award.example/award/award.html?config=" + base64;

        Log.d("ShowOffPresenter", "mUrl  =  " + pageUrl);

        StringBuilder shareText = new StringBuilder();

        shareText.append("uid");
        shareText.append("=");
        shareText.append(UserInfo.instance.getUserId());
        shareText.append("&");

        shareText.append("tid");
        shareText.append("=");
        shareText.append(awardId);
        shareText.append("&");

        shareText.append("locale");
        shareText.append("=");
        shareText.append(locale);
        shareText.append("&");

        shareText.append("v");
        shareText.append("=");
        shareText.append(version);


        String baseShareUrl = Base64.encodeToString((shareText.toString()).getBytes(), Base64.NO_WRAP);

        Log.d("ShowOffPresenter", "shareText base64 =  " + baseShareUrl);

        shareUrl = "https://www.award.example/award/award.html?config=" + baseShareUrl;

        Log.d("ShowOffPresenter", "mShareUrl =  " + shareUrl);
    }

    private void initViews(ViewGroup parent){
        rootView = activity.getLayoutInflater().inflate(R.layout.infohub_showoff_page, parent, false);
        webContainer = (RelativeLayout) rootView.findViewById(R.id.infohub_show_off_share_webview_layout);
        shareButton = (TextView) rootView.findViewById(R.id.infohub_show_off_share_btn);
        rootView.findViewById(R.id.infohub_show_off_view_back_button).setOnClickListener(v ->{
            ((MainActivity)activity).backToPreviousPanel();
        });

        // 创建WebView

        webView = new WebView(activity.getApplicationContext());

        // Setting a WebViewClient keeps link navigation inside this WebView. Load errors are only
        // logged; nothing is shown to the user.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("ShowOffPresenter", "onReceivedError  " + error.toString());
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings settings = webView.getSettings();
            // Mixed-content modes exist only from API 21, hence the version guard.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Uses a hardware layer from KitKat on and a software layer on older releases.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webContainer.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings settings = webView.getSettings();
        // JavaScript is turned on before loadUrl so the loaded page can run its scripts.
        settings.setJavaScriptEnabled(true);

        webView.loadUrl(pageUrl);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                shareIntent.setType("text/plain");
                activity.startActivity(shareIntent);

            }
        });
    }


    @Override
    public void release() {
        shareUrl = null;
        pageUrl = null;
        if (rootView != null) {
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
                webView.destroy();
                webView= null;
            }
            ((ViewGroup)rootView.getParent()).removeView(rootView);
            rootView = null;
        }

    }

    @Override
    public boolean isReady() {
        // Always reports not ready.
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }
}
