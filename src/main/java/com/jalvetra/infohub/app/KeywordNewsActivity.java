/*
 * Shows a news list for one keyword passed in the launching intent, with the keyword as a tappable
 * title in the action bar. attachBaseContext picks the UI locale and stores its string form.
 * onCreate later hands that string to NewsCache and ListFragmentFactory, together with the version
 * code and app id that loadAppInfo reads from the package. onCreate adds the single NewsFragment,
 * then asks MissionManager whether a mission bubble is due for this kind of visit; a bubble dialog
 * that is still showing is dismissed in onDestroy.
 */
package com.jalvetra.infohub.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.analytics.MissionRule;
import com.jalvetra.infohub.app.news.ListFragmentFactory;
import com.jalvetra.infohub.app.news.NewsFragment;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.task.ui.BubbleDialog;
import com.jalvetra.infohub.app.ui.LocaleContextWrapper;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.util.NewsCache;
import com.jalvetra.infohub.app.util.ViewUtils;

import java.util.Locale;

public class KeywordNewsActivity extends AppCompatActivity implements NewsFragment.NewsHost {
    private String keyword;
    /**
     * Source of the visit, from the extra_from extra; 2 selects the search usage rule in
     * showKeywordBubble, and any other value selects the keyword-click rule.
     */
    private int from = 1;
    /**
     * Set only when the action bar exists and a keyword was given, and the click listener is
     * attached only then.
     */
    private View keywordView = null;
    /**
     * Passed to KeywordWebActivity as wiki_link; while null, tapping the keyword title does
     * nothing.
     */
    private String wikiLink = null;

    /**
     * String form of the chosen Locale, such as zh_CN; filled in attachBaseContext, which Android
     * calls before onCreate reads it.
     */
    private String locale;
    /**
     * versionCode stays 0 and appId stays null when the lookup in loadAppInfo throws first.
     */
    private int versionCode;
    private String appId;
    private BubbleDialog bubbleDialog;

    @Override
    protected void attachBaseContext(Context base) {
        String localLocale = LocaleManager.getUiLocale(base);
        Log.d("InfoHubService",  " attachBaseContext local language = " + localLocale);
        Locale locale = null;
        // The UI locale is split at underscores: zh_CN gives language zh and country CN, while a
        // value with no underscore such as en leaves locale null and falls back to English; any
        // parts after the second are ignored.
        String[] localeParts = localLocale.split("_");
        if (localeParts.length > 1) {
            locale = new Locale(localeParts[0], localeParts[1]);

        }

        if (locale == null) {
            locale = Locale.ENGLISH;
        }

        // The default is set process-wide before wrapping, so later Locale.getDefault calls agree
        // with this activity's resources.
        Locale.setDefault(locale);
        Log.d("InfoHubService",  " attachBaseContext locale = " + locale.toString());
        this.locale = locale.toString();
        super.attachBaseContext(LocaleContextWrapper.wrap(base, locale));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infohub_keyword_activity);
        Intent intent = getIntent();
        // Without extra_keyword, keyword stays null: no title view is built and the fragment
        // factory is called with null.
        if(intent.hasExtra("extra_keyword")) {
            keyword = intent.getStringExtra("extra_keyword");
        }
        // Defaults to 1, the keyword-click case, when the caller omits extra_from.
        from = intent.getIntExtra("extra_from", 1);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.monster_info_white));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

            if (keyword != null) {
                LayoutInflater inflater = LayoutInflater.from(this);
                ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
                // The content view is passed only for layout params, without attaching, because
                // the action bar takes the view as its custom view.
                keywordView = inflater.inflate(R.layout.keyword_item, contentView, false);
                TextView textView = (TextView) keywordView.findViewById(R.id.keyword_tv);
                textView.setText(keyword);
                actionBar.setCustomView(keywordView);
                actionBar.setDisplayShowCustomEnabled(true);
            }
        }

        if (keywordView != null) {
            keywordView.setOnClickListener(v -> {
                if (wikiLink != null) {
                    // The slide follows layout direction: in right-to-left layouts the page enters
                    // from the left, mirroring the usual case, and KeywordWebActivity reverses the
                    // pair when it closes.
                    Intent baikeIntent = new Intent(this, KeywordWebActivity.class);
                    baikeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    baikeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    baikeIntent.putExtra("wiki_link", wikiLink);
                    startActivity(baikeIntent);
                    if (ViewUtils.isRtl(this)) {
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                    } else {
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                }
            });
        }

        loadAppInfo();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cast truncates, so a density of 1.5 becomes 1 and 2.75 becomes 2 before it reaches
        // ListFragmentFactory.
        final int density = (int) dm.density;
        // Categories are initialised for the stored locale before the factory, which receives the
        // same locale, builds the fragment.
        NewsCache.initCategories(this, locale);
        ListFragmentFactory listFragmentFactory = new ListFragmentFactory(versionCode,
                density, locale, appId);

        final FragmentManager fm = getSupportFragmentManager();

        NewsFragment fragment = listFragmentFactory.createFragment(keyword);

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.keyword_activity_fragment, fragment);
        transaction.commit();
        // Runs the add synchronously, so the fragment is attached before onCreate moves on to the
        // bubble check.
        fm.executePendingTransactions();

        showKeywordBubble();
    }

    /**
     * Builds a new BubbleDialog for the rule only when one is due and none is already showing, so
     * repeated calls never stack a second dialog over a visible one.
     */
    private void showBubble(boolean isShowBubble, MissionRule missionRule) {
        if (isShowBubble) {
            if (bubbleDialog != null && bubbleDialog.isShowing()) {
                Log.d("KeywordNewsActivity", "isShowBubble is show, return");
            } else {
                bubbleDialog = new BubbleDialog(this, missionRule);
            }
        }
    }

    private void showKeywordBubble() {
        MissionManager.AppUsageRule appUsageRule = MissionManager.AppUsageRule.click_keyword;

        // A search visit swaps in the search rule; the rule is built with an empty first argument
        // and the app_usage type, and MissionManager decides whether it earns a bubble.
        if (from == 2) {
            appUsageRule = MissionManager.AppUsageRule.search;
        }
        Log.d("KeywordNewsActivity", "showKeywordBubble mFrom = " + from);
        MissionRule missionRule = new MissionRule("",
                MissionManager.MissionRuleType.app_usage, appUsageRule);
        boolean isShowBubble = MissionManager.isShowBubble(missionRule);
        showBubble(isShowBubble, missionRule);
    }

    private void loadAppInfo() {
        try {
            // If a lookup throws, or the manifest has no meta-data bundle so metaData is null, the
            // exception is only logged; versionCode is assigned before appId, so a missing bundle
            // still leaves the real version code.
            PackageInfo pi = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            versionCode = pi.versionCode;
            appId = appInfo.metaData.getString("com.droi.sdk.application_id");
            Log.d("mAppId", "mAppId = " + appId);
        } catch (Exception e) {
            Log.e("PackageInfo", Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog that is no longer showing is left referenced; only a visible one is dismissed
        // so its window does not outlive the activity.
        if (bubbleDialog != null && bubbleDialog.isShowing()) {
            bubbleDialog.dismiss();
            bubbleDialog =null;
        }
    }
}
