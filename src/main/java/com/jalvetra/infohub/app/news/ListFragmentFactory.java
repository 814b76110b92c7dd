/*
 * Builds NewsFragment instances for a category, attaching the version code, density, locale and
 * app id fixed at construction as fragment arguments. FeedType pairs each feed kind with an
 * integer code.
 */
package com.jalvetra.infohub.app.news;

import android.os.Bundle;

public class ListFragmentFactory {

    private int versionCode;
    private int density;
    private String appId;
    private String locale;

    public enum FeedType {
        NormalNews(0), Keyword(1), BreakingNews(2);
        private int code;

        FeedType(int code) {
            this.code = code;
        }
    }

    public ListFragmentFactory(int versionCode, int density, String locale, String appId) {
        this.versionCode = versionCode;
        this.density = density;
        this.locale = locale;
        this.appId = appId;
    }

    /**
     * versionCode goes in as a string but density as an int, so the fragment must read each with
     * the matching Bundle getter. Each call builds a new Bundle.
     */
    public NewsFragment createFragment(String category) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("versionCode", String.valueOf(versionCode));
        args.putString("locale", locale);
        args.putString("appId", appId);
        args.putInt("density", density);
        fragment.setArguments(args);
        return fragment;
    }
}
