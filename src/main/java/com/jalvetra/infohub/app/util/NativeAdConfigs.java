/*
 * Fills a new AdLayoutConfig with the app's layout and view resource IDs for native ads shown in
 * three forms: the news list item, the ad inside the webview screen, and the styled list item.
 * Each call returns a fresh object, so a caller can change its copy without affecting others.
 */
package com.jalvetra.infohub.app.util;

import android.graphics.Color;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.ads.AdLayoutConfig;

public class NativeAdConfigs {

    /**
     * Two grey shades, 57 and 230 on every RGB channel. They are public and not final, so any code
     * can reassign them.
     */
    public static int darkColor = Color.rgb(57, 57, 57);
    public static int lightColor = Color.rgb(230, 230, 230);

    public static AdLayoutConfig buildNativeAdLayout() {
        AdLayoutConfig config = new AdLayoutConfig();
        // Each *Id field names a view in the layout that has the same prefix. newsTextId and
        // newsTitleId belong to the news layout even though they are set after the webview fields.
        config.newsLayoutId = R.layout.infohub_news_native_ad_list_item;
        config.newsCtaId = R.id.infohub_news_native_cta;
        config.newsMainImageId = R.id.infohub_news_native_main_image;
        config.newsPrivacyIconId = R.id.infohub_native_privacy_information_icon_image;
        config.webviewLayoutId = R.layout.infohub_news_webview_native_ads_layout;
        config.webviewTitleId = R.id.infohub_webview_native_title;
        config.webviewMainImageId = R.id.infohub_webview_native_main_image;
        config.webviewCtaId = R.id.infohub_webview_native_cta;
        config.webviewPrivacyIconId = R.id.infohub_webview_native_privacy_information_icon_image;
        config.newsTextId = R.id.infohub_news_native_text;
        config.newsTitleId = R.id.infohub_news_native_title;
        config.styleLayoutId = R.layout.infohub_news_style_native_ad_list_item;
        config.styleTitleId = R.id.infohub_news_style_native_title;
        config.styleDescriptionId = R.id.infohub_news_style_description_tv;
        config.styleMainImageId = R.id.infohub_news_style_native_main_image;
        config.styleCtaId = R.id.infohub_news_style_native_cta;

        return config;
    }

}
