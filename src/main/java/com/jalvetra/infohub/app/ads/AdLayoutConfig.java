package com.jalvetra.infohub.app.ads;

/**
 * Layout and view ids of the three native ad looks: the news list row (news*), the article page
 * (webview*) and the styled list row (style*). NativeAdConfigs fills it.
 */
public class AdLayoutConfig {
    public int newsLayoutId;
    public int newsTitleId;
    public int newsTextId;
    public int newsMainImageId;
    public int newsCtaId;
    public int newsPrivacyIconId;

    public int webviewLayoutId;
    public int webviewTitleId;
    public int webviewMainImageId;
    public int webviewCtaId;
    public int webviewPrivacyIconId;

    public int styleLayoutId;
    public int styleTitleId;
    public int styleDescriptionId;
    public int styleMainImageId;
    public int styleCtaId;
}
