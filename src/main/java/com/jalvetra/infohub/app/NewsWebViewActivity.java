/*
 * Shows one news item in a sliding activity, either as a hosted version of the article in one web
 * view or as the original link in a second web view, with header image, keywords, related news,
 * comments and native ads below. onCreate reads the item from the intent, builds the views and
 * configures both web views. loadContent then picks the mode and schedules the deferred loads of
 * the original page and the ads through a main-thread Handler. Like and bookmark taps post
 * NewsCardConfig events on EventBus, and this activity's own subscriber applies them alongside
 * other screens. Related news and comments are fetched on BackgroundExecutor and handed to the UI
 * thread with runOnUiThread before their adapters refresh, while read-progress flags set by web
 * callbacks feed an analytics event when a notification-opened article is paused.
 */
package com.jalvetra.infohub.app;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Response;

import com.adzodiac.common.AdZodiacAdOptions;
import com.adzodiac.common.AdZodiacError;
import com.adzodiac.mobileads.AdZodiacView;
import com.adzodiac.nativeads.AdZodiacNativeEventListener;
import com.adzodiac.nativeads.AdZodiacSingleNative;
import com.adzodiac.nativeads.AdZodiacStaticNativeAdRenderer;
import com.adzodiac.nativeads.FacebookAdRenderer;
import com.adzodiac.nativeads.FlurryNativeAdRenderer;
import com.adzodiac.nativeads.FlurryViewBinder;
import com.adzodiac.nativeads.GooglePlayServicesAdRenderer;
import com.adzodiac.nativeads.NativeAdListener;
import com.adzodiac.nativeads.ViewBinder;
import com.droi.sdk.DroiCallback;
import com.droi.sdk.DroiError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.BasicTask;
import com.jalvetra.infohub.app.BAAS.CommentTask;
import com.jalvetra.infohub.app.BAAS.NewsCommentTask;
import com.jalvetra.infohub.app.BAAS.PushReporterDataTask;
import com.jalvetra.infohub.app.BAAS.SimilarNewsTask;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.actor.CommentActor;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.actor.NewsActor;
import com.jalvetra.infohub.app.adapter.CommentAdapter;
import com.jalvetra.infohub.app.adapter.KeywordAdapter;
import com.jalvetra.infohub.app.adapter.RelatedNewsAdapter;
import com.jalvetra.infohub.app.ads.AdLayoutConfig;
import com.jalvetra.infohub.app.adstate.NativeAdManager;
import com.jalvetra.infohub.app.analytics.CommentPostedEvent;
import com.jalvetra.infohub.app.analytics.FirebaseLogger;
import com.jalvetra.infohub.app.analytics.MissionRule;
import com.jalvetra.infohub.app.analytics.NewsCardConfig;
import com.jalvetra.infohub.app.comment.ShareInfo;
import com.jalvetra.infohub.app.database.DatabaseManager;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.helper.FrescoImageLoader;
import com.jalvetra.infohub.app.helper.ImageListeners;
import com.jalvetra.infohub.app.helper.UserEventRecorder;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.CdnUtils;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.util.NativeAdConfigs;
import com.jalvetra.infohub.app.util.NetworkUtils;
import com.jalvetra.infohub.app.util.NewsCache;
import com.jalvetra.infohub.app.util.NotificationDao;
import com.jalvetra.infohub.app.util.ViewUtils;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.task.ui.BubbleDialog;
import com.jalvetra.infohub.app.ui.BaseSlidingActivity;
import com.jalvetra.infohub.app.ui.CommentEditText;
import com.jalvetra.infohub.app.ui.LocaleContextWrapper;
import com.jalvetra.infohub.app.ui.ReportDialog;
import com.jalvetra.infohub.app.ui.WebScrollView;
import com.jalvetra.infohub.app.webview.NewsWebView;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for banner and native ad callbacks and for the swipe and scroll callbacks
 * of both NewsWebView instances, so all of them report into this one object.
 */
public class NewsWebViewActivity extends BaseSlidingActivity implements AdZodiacView.BannerAdListener, AdZodiacNativeEventListener, NativeAdListener, NewsWebView.NewsWebViewListener {

    /**
     * Selects which web view switchContent brings forward: loadContent starts in Middle when a
     * hosted link exists, the read-more bar moves to Original, and handleBack returns from
     * Original to Middle.
     */
    public enum ContentMode {
        Original, // full content web view， 加载原文链接
        Middle, // reduced content web view + infohub web view, 加载原文链接的infohub版本
    }

    private String currentNewsId;
    private String pageLinkBase;
    private String title;
    private String sourceName;
    private int publishTime;
    private String category;
    private String openedBy;
    /**
     * Embed snippet for video items; when present for a video, loadContent renders it and ignores
     * both links.
     */
    private String embedHtml;
    /**
     * Count shown next to the like button, moved by exactly one per change in toggleLike.
     */
    private int likeNumber;
    private InternalNewsActor.ActorType newsType;
    private boolean bookmarked;
    private boolean liked;
    private boolean unliked;
    /**
     * Set by the original view's onPageFinished; together with scrollEnded and clickedRelated it
     * picks the level reported by reportReadLevel.
     */
    private boolean webLoadFinished;
    private boolean mIsReadEndToWeb;
    /**
     * True when the intent locale has hosted-page support; decides whether the hosted view is
     * built and which onPageFinished checks the read bubble.
     */
    private boolean mIsInstantWebAvailable;

    private String userGaid;
    private String bigAdsId;
    private String bannerAdsId;
    private String locale;
    /**
     * Explicit keywords from the actor; null hides the keyword row in initViews.
     */
    private ArrayList<String> keywords = null;
    private int appVersionCode;

    private ObjectAnimator animator;
    /**
     * Unbounded queue backing executor; because core and maximum pool sizes are equal, extra tasks
     * wait here instead of adding threads.
     */
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    private ThreadPoolExecutor executor;
    private final int keepAliveSeconds;
    private final TimeUnit keepAliveUnit;
    private InternalNewsActor newsActor;

    /**
     * Shared by both progress callbacks and cleared once either reaches 90, after which neither
     * callback touches the bar again.
     */
    private boolean progressActive;
    private boolean fromKeyword;
    private boolean commentHasText;
    private boolean fromNotification;
    private boolean commentFocused;
    /**
     * Set by onReachBottom from either web view.
     */
    private boolean scrollEnded;
    /**
     * Set when a related article is opened; in reportReadLevel it overrides every other level.
     */
    private boolean clickedRelated;
    /**
     * Guards the share mission reward so it fires only on the first share in this activity
     * instance.
     */
    private boolean shareRewarded;
    /**
     * Monitor that serializes showReadBubble, which both web views' page-finished callbacks can
     * reach.
     */
    private Object missionLock;

    private FirebaseLogger analytics;
    private long startTime;
    /**
     * Time of the original view's onPageFinished in milliseconds, used as the start of
     * not_read_end_duration.
     */
    private long loadFinishTime;

    private ImageButton shareButton;
    private ImageView backButton;
    private ImageButton postButton;
    private ImageButton bookmarkButton;
    private ImageButton likeButton;
    private ImageView moreButton;

    private ProgressBar progressBar;
    private CommentEditText commentEdit;
    private TextView commentButton;
    private TextView likeCountView;

    private View bottomChangeLayout;
    private View buttonLayout;

    private SimpleDraweeView headerImage;
    private View imageMask;
    private TextView titleView;
    private TextView sourceDateView;
    private View imageLayout;

    private FrameLayout gradientLayout;
    private RelativeLayout noCommentLayout;

    private WebScrollView scrollView;
    private RelativeLayout scrollRoot;
    private RelativeLayout topLayout;
    private RelativeLayout otherLayout;
    private RelativeLayout adLayout;
    private View readMoreLayout;

    private TextView relatedTitleView;
    private TextView commentTitleView;
    private RecyclerView relatedList;
    private RecyclerView commentList;

    private AdZodiacSingleNative nativeAd;
    private AdZodiacView bannerAd;
    private NativeAdManager adManager;

    /**
     * Full-screen video view handed over by onShowCustomView; null while none is shown.
     */
    private View customView;
    /**
     * Error view added by showNetworkError and removed by removeNetworkError.
     */
    private View errorView;

    /**
     * Backing list shared by reference with RelatedNewsAdapter; items are only added through
     * runOnUiThread.
     */
    private ArrayList<InternalNewsActor> relatedNews;
    private RelatedNewsAdapter relatedAdapter;
    private RelatedNewsAdapter.OnItemClickListener relatedClickListener;

    /**
     * Backing list shared by reference with CommentAdapter, so it is cleared and filled in place,
     * never reassigned.
     */
    private ArrayList<ShareInfo> comments;
    private CommentAdapter commentAdapter;

    private TextWatcher commentWatcher;
    private NewsWebView newsWebView;
    private NewsWebView instantWebView;
    /**
     * Original article link, loaded into newsWebView only when nativeLoadRunnable runs.
     */
    private String url;
    /**
     * Hosted link with campaign parameters appended; null when the actor had no page link, which
     * disables the hosted view.
     */
    private String pageLink;
    private String imageUrl = null;

    private AdLayoutConfig adConfig;
    private BubbleDialog dialog;

    /**
     * Sets the starting flags and the one-second keep-alive that onCreate passes to the thread
     * pool.
     */
    public NewsWebViewActivity() {
        keywords = null;
        keepAliveSeconds = 1;
        keepAliveUnit = TimeUnit.SECONDS;

        progressActive = true;
        fromKeyword = false;
        commentHasText = false;
        fromNotification = false;
        commentFocused = false;
        imageUrl = null;
        webLoadFinished = false;
        scrollEnded = false;
        clickedRelated = false;
        shareRewarded = false;
        missionLock = new Object();
    }

    /**
     * The UI locale preference arrives as a language_country string. Only a value with at least
     * two underscore-separated parts builds a Locale, for example "ru_RU" gives Locale("ru","RU"),
     * while a one-part value such as "ru" falls back to English. Setting the JVM default matters
     * later: initViews formats the publish date with Locale.getDefault().
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        final String preferenceLocale = LocaleManager.getUiLocale(newBase);
        Log.d("InfoHubService", " attachBaseContext local language = " + preferenceLocale);
        String[] localeParts = preferenceLocale.split("_");
        Locale locale = null;
        if (localeParts != null && localeParts.length > 1) {
            locale = new Locale(localeParts[0], localeParts[1]);
        }

        if (locale == null) {
            locale = Locale.ENGLISH;
        }

        Locale.setDefault(locale);

        Log.d("InfoHubService", " attachBaseContext locale = " + locale.toString());
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, locale));
    }

    /**
     * Order matters here. analytics must exist before readIntent logs a notification click, and
     * readIntent must run before initViews, which reads liked, keywords, imageUrl and title.
     * initMainWebView runs before loadContent, and loadContent decides the mode from whether
     * initInstantWebView left instantWebView non-null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        EventBus.getDefault().register(this);
        analytics = new FirebaseLogger(getApplicationContext());
        Random random = new Random();
        // nextInt(100) returns 0 to 99 and only 51 to 99 pass, so the flag is true for 49 of every
        // 100 draws.
        mIsReadEndToWeb = random.nextInt(100) > 50;
        Log.d("NewsWebViewActivity", "mIsReadEndToWeb = " + mIsReadEndToWeb);
        readIntent(getIntent());
        setContentView(R.layout.infohub_news_webview_activity);

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e("PackageInfo", Log.getStackTraceString(e));
        }

        // Core and maximum sizes are both cores + 2, so 4 cores give a fixed pool of 6 threads;
        // the check builds a pool only when no live one exists.
        if (executor == null || executor.isShutdown()) {
            final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
            executor = new ThreadPoolExecutor(NUMBER_OF_CORES + 2, NUMBER_OF_CORES + 2, keepAliveSeconds, keepAliveUnit, taskQueue);
        }

        comments = new ArrayList<>();
        relatedNews = new ArrayList<>();
        initViews();
        initMainWebView();
        Log.d("NewsWebViewActivity", "mPreferenceLocale = " + locale);
        // locale here is the intent's preference_locale string, not the Locale chosen in
        // attachBaseContext; the same support check later decides which web view's progress
        // callback drives the bar.
        mIsInstantWebAvailable = LocaleManager.isSupportedLanguage(locale);
        if (mIsInstantWebAvailable && !TextUtils.isEmpty(pageLink)) {
            Log.d("NewsWebViewActivity", "initInstantWebView");
            initInstantWebView();
        }

        loadContent();
        initRelatedList();
        initCommentList();

        initAds();

        // Runs before any comment is fetched, so the title shows a count of 0 and the
        // empty-comment layout appears at once; related news and comments are only requested on a
        // good connection.
        refreshComments(false);
        if (NetworkUtils.isGoodNetwork(this)) {
            loadRelatedNews();
            loadComments(false);
        }

        // A notification open is tagged PUSH with no category or opener, a list open is tagged
        // LIST with both, and either way the liked and unliked flags come from the intent's actor.
        NewsCardConfig newsCardConfig = fromNotification
                ? new NewsCardConfig(currentNewsId, UserEventRecorder.toContentType(newsType), liked, unliked, UserEventRecorder.Action.VIEW,
                UserEventRecorder.Source.PUSH, null, null)
                : new NewsCardConfig(currentNewsId, UserEventRecorder.toContentType(newsType), liked, unliked, UserEventRecorder.Action.VIEW,
                UserEventRecorder.Source.LIST, category, openedBy);

        EventBus.getDefault().post(newsCardConfig);
    }

    /**
     * All article state comes from the parcelable internal_actor extra; without it every article
     * field keeps its default. When the actor has a page link, fixed campaign query parameters and
     * a Base64 config value are appended, giving pageLink = base + "?utm_source=...&config=...".
     * The other extras are optional and only overwrite their fields when present.
     */
    private void readIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("internal_actor")) {
                newsActor = intent.getParcelableExtra("internal_actor");
                Log.d("NewsWebViewActivity", " InternalNewsActor = " + newsActor);
                url = newsActor.getLink();
                Log.d("NewsWebViewActivity", "mUrl = " + url);
                pageLinkBase = newsActor.getPageLink();
                if (!TextUtils.isEmpty(pageLinkBase)) {
                    String param = "user_name=infohub|android_app|news_click";
                    String paramBase64 = Base64.encodeToString(param.getBytes(), Base64.DEFAULT);
                    String linkSuffix = "utm_source=infohub&utm_medium=android_app&utm_campaign=news_click&config=" + paramBase64;
                    pageLink = pageLinkBase + "?" + linkSuffix;
                    Log.d("NewsWebViewActivity", "mPageLink = " + pageLink);
                }

                bookmarked = newsActor.isBookmarked();
                liked = newsActor.isLiked();
                unliked = newsActor.isUnliked();
                title = newsActor.getTitle();
                sourceName = newsActor.getSourceName();
                publishTime = newsActor.getSourceDate();
                imageUrl = newsActor.getThumbnailUrl();
                Log.d("NewsWebViewActivity", "mImageUrl = " + imageUrl);
                newsType = newsActor.getType();
                embedHtml = newsActor.getEmbed();
                currentNewsId = newsActor.getId();
                Log.d("NewsWebViewActivity", "mNewsId = " + currentNewsId);
                keywords = newsActor.getExplicitKeywords();
                likeNumber = newsActor.getLikeNumber();
                mSimilarIds = newsActor.getSimilarIds();
            }

            if (intent.hasExtra("category")) {
                category = intent.getStringExtra("category");
                Log.d("NewsWebViewActivity", "Category =" + category);
            }

            if (intent.hasExtra("big_ads_id")) {
                bigAdsId = intent.getStringExtra("big_ads_id");
            }

            if (intent.hasExtra("by")) {
                openedBy = intent.getStringExtra("by");
                Log.d("NewsWebViewActivity", "by =" + openedBy);
            }

            if (intent.hasExtra("banner_ads_id")) {
                bannerAdsId = intent.getStringExtra("banner_ads_id");
            }

            if (intent.hasExtra("preference_locale")) {
                locale = intent.getStringExtra("preference_locale");
            }

            if (intent.hasExtra("user_gaid")) {
                userGaid = intent.getStringExtra("user_gaid");
            }

            fromNotification = intent.getBooleanExtra("is_from_notification", false);
            // A notification open logs news_click with the locale and deletes the stored
            // notification, keyed by the djb2 hash of the news id; nothing is deleted when no
            // actor supplied an id.
            if (fromNotification) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "notification");
                bundle.putString("locale_info", locale);
                analytics.logEvent("news_click", bundle);

                // Delete notification
                if(currentNewsId != null) {
                    int hashKey = NotificationDao.hashDjb2(currentNewsId);
                    NotificationDao.deleteNotifications(this, hashKey, false);
                }
            }

            // When set, initViews hides the keyword row and openRelatedNews passes the flag on to
            // related articles.
            fromKeyword = intent.getBooleanExtra("is_from_keyword", false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The bubble dialog is dismissed and dropped before pausing; the read-level analytics event is
     * sent on every pause, but only for articles opened from a notification.
     */
    @Override
    protected void onPause() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onPause();
        Log.d("NewsWebViewActivity", "onPause");
        if (fromNotification) {
            reportReadLevel();
        }
    }

    @Override
    protected void onStop() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onStop();
        Log.d("NewsWebViewActivity", "onStop");
    }

    /**
     * Classifies how far the reader got. The elapsed milliseconds are cast to int before dividing,
     * so 12,500 ms gives 12 seconds. Not loaded reports the whole time as not_load_duration,
     * loaded but not scrolled to the end reports the seconds since onPageFinished, and scrolled
     * without a related click gives not_click_related. A related click is checked separately and
     * overwrites the level even when the page never finished, with both durations set to zero.
     */
    private void reportReadLevel() {
        Log.d("NewsWebViewActivity", "ACTION_LEVEL mIsWebLoadFinish = " + webLoadFinished + " mIsScrollEnd = " + scrollEnded + " mIsClickedRelated = " + clickedRelated);
        String level;
        Bundle bundle = new Bundle();
        int time = (int) (System.currentTimeMillis() - startTime) / 1000;
        Log.d("NewsWebViewActivity", "ACTION_LEVEL time = " + time);
        if (!webLoadFinished) {
            level = "not_load_finish";
            bundle.putString("level", level);
            bundle.putInt("not_load_duration", time);
            bundle.putInt("not_read_end_duration", 0);
            Log.d("NewsWebViewActivity", "ACTION_LEVEL ACTION_LEVEL_NOT_LOAD_FINISH  ");
        } else if (!scrollEnded) {
            int duration = (int) (System.currentTimeMillis() - loadFinishTime) / 1000;
            level = "not_read_end";
            bundle.putString("level", level);
            bundle.putInt("not_load_duration", 0);
            bundle.putInt("not_read_end_duration", duration);
            Log.d("NewsWebViewActivity", "ACTION_LEVEL ACTION_LEVEL_NOT_READ_END ");
        } else if (!clickedRelated) {
            level = "not_click_related";
            bundle.putString("level", level);
            bundle.putInt("not_load_duration", 0);
            bundle.putInt("not_read_end_duration", 0);
            Log.d("NewsWebViewActivity", "ACTION_LEVEL ACTION_LEVEL_NOT_CLICK_RELATED ");
        }

        if (clickedRelated) {
            level = "click_related";
            bundle.putString("level", level);
            bundle.putInt("not_load_duration", 0);
            bundle.putInt("not_read_end_duration", 0);
            Log.d("NewsWebViewActivity", "ACTION_LEVEL ACTION_LEVEL_CLICK_RELATED ");
        }

        // Every path above sets a level, so this branch logs each time; the event name depends on
        // whether the intent locale contains "US", then "RU", else a generic name, and duration is
        // the total seconds since onCreate.
        if (!TextUtils.isEmpty(bundle.getString("level"))) {
            bundle.putInt("duration", time);
            if(locale.contains("US")) {
                analytics.logEvent("us_broadcast_leave", bundle);
            } else if (locale.contains("RU")) {
                analytics.logEvent("ru_broadcast_leave", bundle);
            } else {
                analytics.logEvent("broadcast_leave", bundle);
            }
        }
    }

    private void initViews() {
        shareButton = (ImageButton) findViewById(R.id.infohub_webactivity_share_button);
        progressBar = (ProgressBar) findViewById(R.id.infohub_webactivity_progressbar);
        // A maximum of 10000 lets web progress from 0 to 100 be scaled by 100, so a page that is
        // 45% loaded shows 4500.
        progressBar.setMax(10000);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        commentEdit = (CommentEditText) findViewById(R.id.infohub_comment_edit);
        commentEdit.clearFocus();

        bookmarkButton = (ImageButton) findViewById(R.id.infohub_webview_bookmark_btn);
        likeCountView = (TextView) findViewById(R.id.infohub_webview_like_count);

        bottomChangeLayout = findViewById(R.id.infohub_webview_bottom_change_layout);
        buttonLayout = findViewById(R.id.infohub_webview_activity_button_layout);

        postButton = (ImageButton) findViewById(R.id.infohub_webview_activity_post);
        commentButton = (TextView) findViewById(R.id.infohub_webview_comment_btn);

        scrollView = (WebScrollView) findViewById(R.id.infohub_webview_activity_scrollview);
        scrollRoot = (RelativeLayout) findViewById(R.id.infohub_webview_activity_scroll_root);
        scrollView.setNestedScrollingEnabled(true);
        otherLayout = (RelativeLayout) findViewById(R.id.infohub_webivew_list_item_other_layout);
        topLayout = (RelativeLayout) findViewById(R.id.infohub_webview_activity_top_layout);
        readMoreLayout = findViewById(R.id.infohub_webview_readmore_layout);
        // The read-more bar does two things. While the hosted view is showing, it switches to the
        // original article. Otherwise the original view is already visible as a cropped preview
        // behind the gradient, and the tap expands it to full scrolling.
        readMoreLayout.setOnClickListener(v -> {
            if (instantWebView != null && instantWebView.getVisibility() == View.VISIBLE) {
                switchContent(ContentMode.Original);
            } else {
                showOriginalContent();
            }

        });
        gradientLayout = (FrameLayout) findViewById(R.id.infohub_webview_gradient_layout);
        noCommentLayout = (RelativeLayout) findViewById(R.id.infohub_webivew_no_comment_layout);

        likeButton = (ImageButton) findViewById(R.id.infohub_webview_like_btn);

        // The like count and colour reflect the actor's state at open and later change only
        // through toggleLike; the API check picks the getColor overload that takes a theme,
        // available above Lollipop MR1.
        likeCountView.setText(String.valueOf(likeNumber));
        if (liked) {
            likeButton.setImageResource(R.drawable.ic_like_article_on);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                likeCountView.setTextColor(getResources().getColor(R.color.app_style_pink, null));
            } else {
                likeCountView.setTextColor(getResources().getColor(R.color.app_style_pink));
            }
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                likeCountView.setTextColor(getResources().getColor(R.color.infohub_title_back, null));
            } else {
                likeCountView.setTextColor(getResources().getColor(R.color.infohub_title_back));
            }
        }

        RecyclerView keywordView = (RecyclerView) findViewById(R.id.keyword_rv);
        // The row is hidden when there are no keywords or when this screen came from a keyword
        // list; a tap logs the keyword index and starts KeywordNewsActivity with CLEAR_TOP and
        // extra_from set to 1.
        if (keywords == null || fromKeyword) {
            keywordView.setVisibility(View.GONE);
        } else {
            keywordListener = (keyword, index) -> {
                Log.d("NewsWebViewActivity", "onClick keyword = " + keyword + " position = " + index);
                Bundle bundle = new Bundle();
                bundle.putInt("keyword_index", index);
                bundle.putString("locale_info", locale);
                analytics.logEvent("Keyword_Click", bundle);
                Intent intentKeywordNews = new Intent(NewsWebViewActivity.this, KeywordNewsActivity.class);
                intentKeywordNews.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentKeywordNews.putExtra("extra_keyword", keyword);
                intentKeywordNews.putExtra("extra_locale", locale);
                intentKeywordNews.putExtra("extra_from", 1);
                NewsWebViewActivity.this.startActivity(intentKeywordNews);
            };

            LinearLayoutManager keywordLayoutManager = new LinearLayoutManager(this);
            keywordLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            keywordView.setLayoutManager(keywordLayoutManager);
            KeywordAdapter keywordAdapter = new KeywordAdapter(keywords);
            keywordAdapter.setListener(keywordListener);
            keywordView.setAdapter(keywordAdapter);
        }

        commentButton.setOnClickListener(v -> {
            commentEdit.requestFocus();
            Bundle bundle = new Bundle();
            bundle.putString("locale_info", locale);
            analytics.logEvent("Comment_Click", bundle);
        });

        // Sharing prefers the hosted page with share campaign parameters. The link is built from
        // pageLinkBase rather than pageLink, so the news_click parameters are not carried over.
        // Without a hosted page, the original link is shared.
        shareButton.setOnClickListener(v -> {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            if (!TextUtils.isEmpty(pageLink)) {
                String param = "user_name=infohub|android_app|share";
                String paramBase64 = Base64.encodeToString(param.getBytes(), Base64.DEFAULT);
                String linkSuffix = "utm_source=infohub&utm_medium=android_app&utm_campaign=share&config=" + paramBase64;
                intent.putExtra(Intent.EXTRA_TEXT, pageLinkBase + "?" + linkSuffix);
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, url);
            }

            intent.setType("text/plain");
            NewsWebViewActivity.this.startActivity(intent);

            Bundle bundle = new Bundle();
            bundle.putString("locale_info", locale);
            analytics.logEvent("Share_News", bundle);

            // shareRewarded limits the mission bubble, the share mission event and the SHARE card
            // event to the first share in this activity instance; later shares still start the
            // send intent and log Share_News.
            if (!shareRewarded) {
                shareRewarded = true;
                MissionRule missionRule = new MissionRule(currentNewsId, MissionManager.MissionRuleType.app_usage, MissionManager.AppUsageRule.app_usage_share);
                showBubble(MissionManager.isShowBubble(missionRule), missionRule);
                MissionRule missionRuleShare = new MissionRule(currentNewsId, MissionManager.MissionRuleType.share, MissionManager.AppUsageRule.app_usage_share);
                EventBus.getDefault().post(missionRuleShare);

                NewsCardConfig newsCardConfig = new NewsCardConfig(currentNewsId, UserEventRecorder.toContentType(newsType), true,
                        false, UserEventRecorder.Action.SHARE, UserEventRecorder.Source.WEBVIEW);
                EventBus.getDefault().post(newsCardConfig);
            }
        });

        // Liking is a round trip. This posts a LIKE event with the inverted state, and
        // onMessageEvent(NewsCardConfig) in this same registered activity compares it with liked
        // and calls toggleLike, which updates the icon, count and colour.
        likeButton.setOnClickListener(v -> {
            NewsCardConfig newsCardConfig = new NewsCardConfig(currentNewsId, UserEventRecorder.toContentType(newsType), !liked,
                    unliked, UserEventRecorder.Action.LIKE, UserEventRecorder.Source.WEBVIEW);
            EventBus.getDefault().post(newsCardConfig);
        });

        postButton.setOnClickListener(v -> postComment());

        if (bookmarked) {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_article_on);
        } else {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_article);
        }

        // The actor is updated first so that both the cached entry and the event carry the new
        // bookmark state. From a notification, the entry is saved to NewsCache on a background
        // thread before posting. After open, bookmarked itself changes only through the BOOKMARK
        // subscriber calling setBookmarkState.
        bookmarkButton.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("bookmark", bookmarked ? "disbookmark" : "bookmark");
            bundle.putString("locale_info", locale);
            analytics.logEvent("Bookmark_Click", bundle);
            newsActor.setBookmarked(!bookmarked);
            newsActor.setLiked(liked);

            if (fromNotification) {
                BackgroundExecutor.instance.executor.execute(() -> {
                    NewsCache.saveNewsEntry(NewsWebViewActivity.this, newsActor, locale);
                    Log.d("NewsWebViewActivity", "mIsBookMark = " + bookmarked);
                    NewsCardConfig newsCardConfig = new NewsCardConfig(newsActor, !bookmarked,
                            false, UserEventRecorder.Action.BOOKMARK, UserEventRecorder.Source.WEBVIEW);
                    EventBus.getDefault().post(newsCardConfig);
                });
            } else {
                NewsCardConfig newsCardConfig = new NewsCardConfig(newsActor, !bookmarked,
                        false, UserEventRecorder.Action.BOOKMARK, UserEventRecorder.Source.WEBVIEW);
                EventBus.getDefault().post(newsCardConfig);
            }
        });

        // commentHasText records the empty or non-empty state, so the post icon is set only when
        // the text crosses between the two, not on every keystroke.
        commentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(s) && !commentHasText) {
                    postButton.setImageResource(R.drawable.ic_sent_article);
                    commentHasText = true;
                }

                if (TextUtils.isEmpty(s) && commentHasText) {
                    postButton.setImageResource(R.drawable.ic_sent_article);
                    commentHasText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        commentEdit.addTextChangedListener(commentWatcher);

        // Gaining focus scrolls to the comments, swaps the bottom bars and shows the keyboard,
        // while losing it only hides the keyboard; handleBack restores the bars. commentFocused
        // also makes a related-news tap during typing only clear focus.
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("NewsWebViewActivity", "mEditText onFocusChange " + hasFocus);
                commentFocused = hasFocus;
                if (hasFocus) {
                    showCommentMode();
                } else {
                    hideKeyboard();
                }
            }
        });

        Log.d("NewsWebViewActivity", "webivew url = " + url);
        backButton = (ImageView) findViewById(R.id.infohub_webview_activity_back);
        backButton.setOnClickListener(v -> handleBack());
        moreButton = (ImageView) findViewById(R.id.infohub_webview_activity_more);
        // The more button opens a report dialog; a completed report returns RESULT_OK with the
        // news id and finishes the activity.
        moreButton.setOnClickListener(v -> {
            ReportDialog reportDialog = new ReportDialog(this, currentNewsId, newsType, appVersionCode, UserEventRecorder.Source.WEBVIEW);
            reportDialog.setReportListener(() -> {
                Intent data = new Intent();
                data.putExtra("news_id", currentNewsId);
                setResult(RESULT_OK, data);
                finish();
            });
            reportDialog.show();
        });

        headerImage = (SimpleDraweeView) findViewById(R.id.infohub_webview_activity_image);
        imageLayout = findViewById(R.id.infohub_webview_activity_image_layout);
        titleView = (TextView) findViewById(R.id.infohub_webview_activity_title);
        sourceDateView = (TextView) findViewById(R.id.infohub_webview_activity_source_date);
        imageMask = findViewById(R.id.infohub_webview_activity_image_mask);

        // With a thumbnail, the header loads the CDN-resized URL built with 768 and 4, and the
        // listener controls image and mask visibility. Without one, both are hidden and the title
        // moves 75 dp down, with title and source switched to the dark title colour.
        if (!TextUtils.isEmpty(imageUrl)) {
            FrescoImageLoader.getInstance().loadImage(headerImage, CdnUtils.resizeUrl(imageUrl, 768, 4), CdnUtils.isResizableUrl(imageUrl),
                    ImageListeners.createSizeVisibilityListener("NewsWebViewActivity", headerImage, imageMask,
                            CdnUtils.resizeUrl(imageUrl, 768, 4)
                    ));

        } else {
            headerImage.setVisibility(View.GONE);
            imageMask.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams textLayoutParams =
                    (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
            textLayoutParams.topMargin = ViewUtils.dpToPx(this, 75.0F);
            titleView.setLayoutParams(textLayoutParams);
            titleView.setTextColor(getResources().getColor(R.color.infohub_title_back));
            sourceDateView.setTextColor(getResources().getColor(R.color.infohub_title_back));
        }

        // publishTime holds seconds and is widened with 1000L before the multiplication, so
        // 1,500,000,000 becomes 1,500,000,000,000 ms instead of overflowing an int product.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        Date date = new Date(publishTime * 1000L);
        String sourceDate = format.format(date);

        titleView.setText(title);
        sourceDateView.setText(sourceName + "  " + sourceDate);
    }

    /**
     * Makes the window background opaque white and clears the sliding layout's transparent flag.
     * It then scrolls the outer view to the comment title, at the visible web view's bottom plus
     * the title's top inside otherLayout. Finally it swaps the bottom bar to the input row and
     * requests the keyboard implicitly.
     */
    private void showCommentMode() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        slidingLayout.setBackgroundTransparentFlag(false);
        if (newsWebView.getVisibility() == View.VISIBLE) {
            scrollView.scrollTo(0, newsWebView.getBottom() + commentTitleView.getTop());
        } else {
            scrollView.scrollTo(0, instantWebView.getBottom() + commentTitleView.getTop());
        }

        buttonLayout.setVisibility(View.VISIBLE);
        bottomChangeLayout.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(commentEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The window token is null while the field is detached, and the check skips the keyboard call
     * in that case.
     */
    private void hideKeyboard() {
        final IBinder iBinder = commentEdit.getWindowToken();
        if (iBinder != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
        }
    }

    /**
     * Hides the scroll content and adds an error view to topLayout. Its retry does nothing while
     * the network is still poor; on a good network it reloads the article, related news and
     * comments before removing the error view.
     */
    private void showNetworkError() {
        if (topLayout != null) {
            scrollView.setVisibility(View.GONE);
            errorView = ViewUtils.addErrorView(this, topLayout, v -> {
                if (NetworkUtils.isGoodNetwork(NewsWebViewActivity.this)) {
                    scrollView.setVisibility(View.VISIBLE);
                    loadContent();
                    loadRelatedNews();
                    loadComments(false);
                    removeNetworkError();
                }
            });
        }
    }

    private void removeNetworkError() {
        if (errorView != null && topLayout != null) {
            errorView.setVisibility(View.GONE);
            topLayout.removeView(errorView);
            errorView = null;
        }

    }

    /**
     * The original-article view starts hidden, with JavaScript and DOM storage on. Its height is
     * fixed in pixels to the display height, for example 1920 on a 1080 by 1920 screen, except for
     * videos, whose height wraps the embedded player.
     */
    private void initMainWebView() {
        newsWebView = (NewsWebView) findViewById(R.id.infohub_webview_activity_scroll_webview);
        newsWebView.setVisibility(View.GONE);
        newsWebView.setOnNewsWebViewListener(this);
        newsWebView.getSettings().setDomStorageEnabled(true);
        newsWebView.getSettings().setJavaScriptEnabled(true);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        if (newsType == InternalNewsActor.ActorType.videos) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        newsWebView.setLayoutParams(layoutParams);
        newsWebView.setVerticalScrollBarEnabled(true);
        newsWebView.setHorizontalScrollBarEnabled(false);
        newsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webLoadFinished = true;
                loadFinishTime = System.currentTimeMillis();
                if (newsWebView != null) {
                    newsWebView.setPageLoadFinish(true);
                }

                if (!mIsInstantWebAvailable) {
                    showReadBubble();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.d("NewsWebViewActivity", "onReceivedHttpError = " + errorResponse.getStatusCode() + " url = " + request.getUrl().toString() + " isForMainFrame = " + request.isForMainFrame());
                // Only a 404 on the main document triggers an automatic report with reason 404,
                // which reportNews handles without a toast or finishing; 404s on sub-resources are
                // only logged.
                if (errorResponse != null && request != null && errorResponse.getStatusCode() == 404) {
                    if (request.isForMainFrame()) {
                        reportNews(404);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    // Pages whose certificate fails validation are not loaded
                    handler.cancel();
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });

        newsWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // This view's progress drives the bar only when the intent locale has no hosted
                // support, and the hosted view's callback covers the other case. At 50% it reveals
                // the related, comment and ad block, but only when no hosted view exists and this
                // view is visible.
                if (!LocaleManager.isSupportedLanguage(locale) && progressActive) {
                    if (newProgress >= 90) {
                        progressActive = false;
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setProgress(newProgress * 100);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    if (newProgress >= 50 && instantWebView == null && newsWebView.getVisibility() == View.VISIBLE) {
                        otherLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                customView = view;
                scrollView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                topLayout.addView(customView, layoutParams);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (customView != null) {
                    scrollView.setVisibility(View.VISIBLE);
                    topLayout.removeView(customView);
                    customView = null;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });
    }

    /**
     * The hosted view starts visible, sized to the display height and placed below the header
     * image layout. Its client checks the read bubble when a page finishes and shows the network
     * error when a main-frame load fails with a disconnected error. Any request whose URL contains
     * adsbygoogle.js is answered with an empty text/plain body instead of being fetched.
     */
    private void initInstantWebView() {
        instantWebView = (NewsWebView) findViewById(R.id.infohub_webview_activity_scroll_instantwebview);
        instantWebView.setVisibility(View.VISIBLE);
        instantWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                instantWebView.setPageLoadFinish(true);
                super.onPageFinished(view, url);
                showReadBubble();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d("NewsWebViewActivity", "Old onReceivedError error = " + description + " error code = " + errorCode);
                // The legacy callback carries no frame information, so on devices below M any
                // error whose description mentions ERR_INTERNET_DISCONNECTED shows the error view;
                // the SDK check leaves M and above to the overload below.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !TextUtils.isEmpty(description) && description.contains("ERR_INTERNET_DISCONNECTED")) {
                    showNetworkError();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("NewsWebViewActivity", "New onReceivedError error = " + error.getDescription().toString() + " error code = " + error.getErrorCode());
                if (request.isForMainFrame()) {
                    if (!TextUtils.isEmpty(error.getDescription()) && error.getDescription().toString().contains("ERR_INTERNET_DISCONNECTED")) {
                        showNetworkError();
                    }
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.contains("adsbygoogle.js")) {
                    return new WebResourceResponse(
                            "text/plain",
                            "utf-8",
                            new ByteArrayInputStream("".getBytes())
                    );
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }
        });
        instantWebView.setOnNewsWebViewListener(this);
        instantWebView.getSettings().setDomStorageEnabled(true);
        instantWebView.getSettings().setJavaScriptEnabled(true);

        instantWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // In hosted mode, reaching 80% posts the native and banner runnables early, before
                // their 1000 ms and 300 ms delays from loadContent would expire; the triggered
                // flags let only the first of the two routes act.
                if (LocaleManager.isSupportedLanguage(locale)  && progressActive) {
                    if (newProgress >= 80 && !nativeLoadTriggered) {
                        handler.post(nativeLoadRunnable);
                    }

                    if (newProgress >= 80 && !bannerLoadTriggered) {
                        handler.post(bannerLoadRunnable);
                    }

                    if (newProgress >= 90) {
                        progressActive = false;
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setProgress(newProgress * 100);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    // show related news and comment list, ads.
                    if (newProgress >= 50 && instantWebView != null && instantWebView.getVisibility() == View.VISIBLE) {
                        otherLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        webLayoutParams.addRule(RelativeLayout.BELOW, imageLayout.getId());
        instantWebView.setLayoutParams(webLayoutParams);
    }

    /**
     * Original hides the hosted view and header, slides in the original view and opens it to full
     * scrolling, which requires a URL. Middle hides the original view, slides in the header and
     * hosted view, turns off outer and nested scrolling, and shows the read-more bar. Either case
     * does nothing when its view or link is missing.
     */
    private void switchContent(ContentMode contentMode) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_right);
        switch (contentMode) {
            case Original:
                if (newsWebView != null && !TextUtils.isEmpty(url)) {
                    if (instantWebView != null && instantWebView.getVisibility() == View.VISIBLE) {
                        instantWebView.setVisibility(View.GONE);
                        imageLayout.setVisibility(View.GONE);
                    }

                    newsWebView.startAnimation(animation);
                    newsWebView.setVisibility(View.VISIBLE);
                    showOriginalContent();
                }
                break;
            case Middle:
                if (instantWebView != null && !TextUtils.isEmpty(pageLink)) {
                    if (newsWebView != null) {
                        newsWebView.setVisibility(View.GONE);
                    }
                    imageLayout.startAnimation(animation);
                    instantWebView.startAnimation(animation);
                    imageLayout.setVisibility(View.VISIBLE);
                    instantWebView.setVisibility(View.VISIBLE);
                    instantWebView.setIsNeedInterceptTouchEvent(false);
                    instantWebView.setNestedScrollingEnabled(false);
                    scrollView.setScrollEnabled(false);
                    scrollView.setIsInstantWebView(false);
                    showReadMoreBar();
                    // Posting the scroll queues it behind the layout changes made just above, so
                    // it runs after they apply.
                    scrollView.post(() -> scrollView.scrollTo(0, 0));
                    Log.d("NewsWebViewActivity", "WebScrollView scroll by 0,0");
                }
                break;
        }
    }

    /**
     * Turns the cropped preview into the full article. It removes the bar and gradient and anchors
     * otherLayout directly below the original view with no margin. It then re-enables nested and
     * outer scrolling and scrolls back to the top.
     */
    private void showOriginalContent() {
        readMoreLayout.setVisibility(View.GONE);
        gradientLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams otherLayoutParams =
                (RelativeLayout.LayoutParams) otherLayout.getLayoutParams();
        otherLayoutParams.addRule(RelativeLayout.BELOW, newsWebView.getId());
        otherLayoutParams.topMargin = 0;
        otherLayout.setLayoutParams(otherLayoutParams);
        newsWebView.requestFocus();
        newsWebView.setIsNeedInterceptTouchEvent(false);
        newsWebView.setNestedScrollingEnabled(true);
        scrollView.setScrollEnabled(true);
        scrollView.setIsInstantWebView(true);
        scrollView.post(() -> scrollView.scrollTo(0, 0));
    }

    /**
     * Puts the embed snippet into a minimal page with a device-width, user-scalable viewport and a
     * body centred as a table; an iframe snippet, for instance, becomes the body's only content.
     */
    private String wrapHtml(String content) {
        String HTML_HEAD_STRING = "<html><head><meta name=\"viewport\" content=\"width=device-width,user-scalable=yes\" />";
        String HTML_BODY_STYLE_STRING = "</head><body style=\"margin:auto;justify-content:center;display:table\">";
        String HTML_TAIL_STRING = "</body></html>";
        return HTML_HEAD_STRING + HTML_BODY_STYLE_STRING + content + HTML_TAIL_STRING;
    }

    /**
     * Guards that let each deferred load runnable act once; loadContent resets them before
     * scheduling, so a retry after a network error can load again.
     */
    private boolean nativeLoadTriggered = false;
    private boolean bannerLoadTriggered = false;

    /**
     * There are three paths. A video with embed HTML loads the wrapped snippet against a YouTube
     * base URL and is shown in full. With a hosted link and view, the hosted page loads now, while
     * the original page and native ad wait 1000 ms and the banner 300 ms, or less if the page
     * reaches 80%. Otherwise both runnables run at once and the original view is shown as a
     * cropped preview with the read-more bar.
     */
    private void loadContent() {
        if (newsType == InternalNewsActor.ActorType.videos && !TextUtils.isEmpty(embedHtml)) {
            newsWebView.loadDataWithBaseURL(
                    "https://www.youtube.com",
                    wrapHtml(embedHtml),
                    "text/html", null, null);
            newsWebView.setVisibility(View.VISIBLE);
            scrollView.setIsInstantWebView(true);
        } else {
            nativeLoadTriggered = false;
            bannerLoadTriggered = false;
            if (!TextUtils.isEmpty(pageLink) && instantWebView != null) {
                instantWebView.loadUrl(pageLink);
                handler.postDelayed(nativeLoadRunnable, 1000);
                handler.postDelayed(bannerLoadRunnable, 300);
                switchContent(ContentMode.Middle);
            } else {
                handler.postDelayed(nativeLoadRunnable, 0);
                handler.postDelayed(bannerLoadRunnable, 0);
                newsWebView.setVisibility(View.VISIBLE);
                newsWebView.setIsNeedInterceptTouchEvent(false);
                newsWebView.setNestedScrollingEnabled(false);
                scrollView.setScrollEnabled(false);
                scrollView.setIsInstantWebView(false);
                showReadMoreBar();
                otherLayout.setVisibility(View.VISIBLE);
                scrollView.scrollTo(0, 0);
            }
        }
    }

    /**
     * Pushes the related and comment block down to four fifths of the display height and shows the
     * read-more bar over the gradient, so a 1920 px screen gets a 1536 px top margin. The fresh
     * layout params also drop the BELOW rule that showOriginalContent may have added.
     */
    private void showReadMoreBar() {
        RelativeLayout.LayoutParams otherLayoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        otherLayoutParams.topMargin = (height * 4) / 5;
        otherLayout.setLayoutParams(otherLayoutParams);
        readMoreLayout.setVisibility(View.VISIBLE);
        gradientLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing focus here also fires the focus listener, which hides the keyboard as well.
     */
    private void clearComment() {
        commentEdit.setText("");
        commentEdit.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
    }

    /**
     * Updates both the flag and the icon; it is called only from the BOOKMARK event subscriber.
     */
    private void setBookmarkState(boolean bookmark) {
        Log.d("NewsWebViewActivity", "bookmark = " + String.valueOf(bookmark));
        if (bookmark) {
            bookmarked = true;
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_article_on);
        } else {
            bookmarked = false;
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_article);
        }
    }

    /**
     * Commenter identity, taken from UserInfo while empty and replaced by the login result in
     * onActivityResult.
     */
    private String userId;
    private String userPhoto;
    private String userName;

    /**
     * Empty text is ignored. Without a user id, the login screen opens with request code 1 and the
     * text stays in the field for a later attempt. With an id, the comment is sent asynchronously
     * and the field is cleared at once. On success, the comment is appended locally with the same
     * ShareInfo field mapping loadComments uses, the view scrolls to the comments and events are
     * posted; failures only show a toast.
     */
    private void postComment() {
        String comment = commentEdit.getText().toString();

        if (TextUtils.isEmpty(userId)) {
            userId = UserInfo.instance.getUserId();
        }

        if (TextUtils.isEmpty(userPhoto)) {
            userPhoto = UserInfo.instance.getPhotoUrl();
        }

        if (TextUtils.isEmpty(userName)) {
            userName = UserInfo.instance.getUserName();
        }

        if (!TextUtils.isEmpty(comment)) {
            if (!TextUtils.isEmpty(userId)) {
                if (newsType == InternalNewsActor.ActorType.news) {
                }

                NewsCommentTask commentTask = new NewsCommentTask(currentNewsId, userId, UserInfo.instance.getLoginProvider(), userName, userPhoto, comment);
                commentTask.sendComment(new retrofit2.Callback<BasicTask.ResultWrapper<String>>() {
                    @Override
                    public void onResponse(retrofit2.Call<BasicTask.ResultWrapper<String>> call,
                                     Response<BasicTask.ResultWrapper<String>> response) {
                        if (response.isSuccessful()) {
                            Log.d("NewsWebViewActivity", "postMsgToCDN: " + response.body().result.toString());
                            final ShareInfo shareInfo = new ShareInfo();
                            shareInfo.setTitle(comment);
                            shareInfo.setDescription(userId);
                            shareInfo.setUrl(userPhoto);
                            shareInfo.setImageUrl(userName);
                            comments.add(shareInfo);
                            refreshComments(true);
                            sendCommentEvents(comment);
                        } else {
                            Log.d("NewsWebViewActivity", "postMsgToCDN failed: Code = " + String.valueOf(response.code()));
                            Toast.makeText(NewsWebViewActivity.this, getResources().getString(R.string.comment_failed), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<BasicTask.ResultWrapper<String>> call, Throwable t) {
                        Log.d("NewsWebViewActivity", "postMsgToCDN failed: Message = " + t.getMessage());
                        Toast.makeText(NewsWebViewActivity.this, getResources().getString(R.string.comment_failed), Toast.LENGTH_SHORT).show();
                    }
                });

                clearComment();
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.jalvetra.infohub", "com.jalvetra.infohub.app.LoginActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("login_page_full", false);
                NewsWebViewActivity.this.startActivityForResult(intent, 1);
            }
        }
    }

    // 相关新闻
    private void initRelatedList() {
        // Both the list and its title are looked up inside otherLayout, which holds the related,
        // comment and ad sections.
        relatedTitleView = (TextView) otherLayout.findViewById(R.id.infohub_related_title);
        relatedList = (RecyclerView) otherLayout.findViewById(R.id.infohub_related_list);
        relatedAdapter = new RelatedNewsAdapter(this, relatedNews, locale);
        // A tap while the comment field has focus only clears focus; the next tap logs the index,
        // sets clickedRelated for reportReadLevel and opens the article.
        relatedClickListener = (index) -> {
            if (!commentFocused) {
                clickedRelated = true;
                Bundle bundle = new Bundle();
                bundle.putInt("news_index", index);
                bundle.putString("locale_info", locale);
                analytics.logEvent("Related_News_Click", bundle);
                openRelatedNews(relatedNews.get(index));
            }

            commentEdit.clearFocus();
            Log.d("NewsWebViewActivity", "related onClick, position = " + index);
        };
        relatedAdapter.setListener(relatedClickListener);
        LinearLayoutManager linearLayoutManagerRelated = new LinearLayoutManager(this);
        relatedList.setLayoutManager(linearLayoutManagerRelated);
        relatedList.setAdapter(relatedAdapter);
    }

    /**
     * Starts another instance of this activity for the related item, passing on the ad ids,
     * advertising id, locale and keyword flag but not the category or notification flag; the slide
     * direction is mirrored for right-to-left layouts.
     */
    private void openRelatedNews(InternalNewsActor newsActor) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "related");
        bundle.putString("locale_info", locale);
        analytics.logEvent("news_click", bundle);
        Intent intent = InternalNewsActor.createIntent(NewsWebViewActivity.this, NewsWebViewActivity.class, newsActor);
        intent.putExtra("is_from_keyword", fromKeyword);
        intent.putExtra("big_ads_id", bigAdsId);
        intent.putExtra("banner_ads_id", bannerAdsId);
        intent.putExtra("user_gaid", userGaid);
        intent.putExtra("preference_locale", locale);
        startActivity(intent);
        if (ViewUtils.isRtl(this)) {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        } else {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    }

    /**
     * Ids of similar articles taken from the actor; null means no related section is fetched and
     * its title is hidden.
     */
    private ArrayList<String> mSimilarIds;

    /**
     * Fetches the similar items synchronously on a background thread, converts each to an
     * InternalNewsActor and filters it through addRelatedActor. Those adds are posted to the main
     * looper from this thread before refreshRelatedNews posts its own work, so the adapter
     * refreshes after every item has landed.
     */
    private void loadRelatedNews() {
        if (mSimilarIds != null) {
            BackgroundExecutor.instance.executor.execute(() -> {
                Log.d("NewsWebViewActivity", "getRelatedNews id list = " + mSimilarIds);
                SimilarNewsTask similarNewsTask = new SimilarNewsTask(mSimilarIds);
                final TaskResult taskResult = similarNewsTask.execute();
                if (taskResult != null) {
                    ArrayList<NewsActor> relatedNewsResponse = (ArrayList<NewsActor>) taskResult.data;
                    if (relatedNewsResponse != null) {

                        for (NewsActor newsActor : relatedNewsResponse) {
                            InternalNewsActor internalNewsActor = new InternalNewsActor();
                            internalNewsActor.copyFromNews(newsActor);
                            Log.d("NewsWebViewActivity", "getRelatedNews title = " + internalNewsActor.getTitle());
                            addRelatedActor(internalNewsActor);
                        }
                    } else {
                        Log.d("NewsWebViewActivity", "getRelatedNews related news is null");
                    }
                }
                refreshRelatedNews();
            });
        } else {
            refreshRelatedNews();
        }
    }

    /**
     * Runs on the background thread. It looks the item up in the local entry table by id and
     * intent locale and, on a single match, copies the bookmark, like and unlike flags, each
     * stored as 1 for true. It also reads a report flag from the optional JSON column, so
     * {"report":"true"} marks the item reported. Reported items are dropped and the rest are
     * appended on the UI thread.
     */
    private void addRelatedActor(InternalNewsActor internalNewsActor) {
        boolean isReported = false;
        if (!TextUtils.isEmpty(locale) && internalNewsActor != null) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(1);
            if (db != null) {
                Cursor cursor = db.query("entry", null,
                        "object_id = ? AND app_locale = ?", new String[]{internalNewsActor.getId(), locale}, null, null, null);
                // Flags are copied only for exactly one matching row; zero or several rows leave
                // the values that came from the server copy.
                if (cursor.getCount() == 1) {
                    while (cursor.moveToNext()) {
                        boolean isBookMark = cursor.getInt(cursor.getColumnIndex("is_bookmark")) == 1;
                        boolean isLike = cursor.getInt(cursor.getColumnIndex("is_like")) == 1;
                        boolean isUnlike = cursor.getInt(cursor.getColumnIndex("is_unlike")) == 1;
                        internalNewsActor.setBookmarked(isBookMark);
                        internalNewsActor.setLiked(isLike);
                        internalNewsActor.setUnliked(isUnlike);
                        String optional = cursor.getString(cursor.getColumnIndex("optional"));
                        if (!TextUtils.isEmpty(optional)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(optional);
                                if (jsonObject.has("report")) {
                                    // Boolean.valueOf is true only for "true", ignoring case, and
                                    // any other string leaves the item unreported.
                                    isReported = Boolean.valueOf(jsonObject.getString("report"));
                                    Log.d("NewsWebViewActivity", " has report = " + isReported + " title = " + internalNewsActor.getTitle());
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }

                cursor.close();
            }

            if (db != null) {
                // Database 1 is opened and closed around each single lookup, once per related
                // item.
                DatabaseManager.getInstance().closeDatabase(1);
            }
        }

        if (!isReported) {
            runOnUiThread(() -> relatedNews.add(internalNewsActor));
        }
    }

    /**
     * The list is cleared on the caller's thread, then comments for this id are fetched in the
     * background and mapped into ShareInfo. The addAll and the refresh are both posted to the main
     * looper, in that order, so the adapter is notified after the data is in place. An empty or
     * null response leaves the list cleared without a refresh.
     */
    private void loadComments(boolean shouldScroll) {
        comments.clear();
        BackgroundExecutor.instance.executor.execute(() -> {
            ArrayList<String> ids = new ArrayList<String>();
            ids.add(currentNewsId);
            CommentTask commentTask = new CommentTask(ids);
            final TaskResult taskResult = commentTask.execute();
            if (taskResult != null) {
                ArrayList<CommentActor> downloadCommentResponse = (ArrayList<CommentActor>) taskResult.data;
                if (downloadCommentResponse != null) {
                    if (downloadCommentResponse.size() > 0) {
                        final ArrayList<ShareInfo> loaded = new ArrayList<>();
                        for (CommentActor commentActor : downloadCommentResponse) {
                            Log.d("NewsWebViewActivity", "commentActor = " + commentActor.newsId);
                            Log.d("NewsWebViewActivity", " comment = " + commentActor.comment);
                            String comment = commentActor.comment;
                            String userId = commentActor.userId;

                            final ShareInfo shareInfo = new ShareInfo();
                            shareInfo.setTitle(comment);
                            shareInfo.setDescription(userId);
                            shareInfo.setImageUrl(commentActor.userName);
                            shareInfo.setUrl(commentActor.userPhoto);
                            loaded.add(shareInfo);
                        }

                        runOnUiThread(() -> comments.addAll(loaded));
                        refreshComments(shouldScroll);
                        Log.d("NewsWebViewActivity", "getCommentFromServer");
                    }
                } else {
                    Log.d("NewsWebViewActivity", "getCommentFromServer downloadCommentResponse is null");
                }
            } else {
                Log.d("NewsWebViewActivity", "getCommentFromServer basicTaskResponser is null");
            }
        });
    }

    /**
     * The adapter holds the comments list by reference, which is why other methods clear and
     * refill it in place.
     */
    private void initCommentList() {
        commentTitleView = (TextView) otherLayout.findViewById(R.id.infohub_webivew_comment_title);
        commentList = (RecyclerView) otherLayout.findViewById(R.id.infohub_comment_list);
        commentAdapter = new CommentAdapter(comments, false);

        // Vertical scrolling is turned off in the list's own layout manager, so drags on comments
        // are not consumed by the list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        commentList.setLayoutManager(linearLayoutManager);
        commentList.setAdapter(commentAdapter);
    }

    /**
     * Creates the native ad with cache-first configuration and one ViewBinder built from the
     * layout config, shared by the static, Facebook, Google Play Services and Flurry renderers.
     * Nothing loads here; nativeLoadRunnable calls loadAd later.
     */
    private void requestNativeAd(Context context, String id, AdLayoutConfig adConfig, AdZodiacNativeEventListener eventListener) {
        Log.d("NewsWebView", "requestMoPubAd + id = " + id);
        nativeAd = new AdZodiacSingleNative(context, id);
        AdZodiacAdOptions adOptions = new AdZodiacAdOptions.Builder()
                .setConfigurationReadFromCacheFirst(true)
                .build();
        nativeAd.setAdZodiacAdOptions(adOptions);
        if (eventListener != null) {
            nativeAd.setAdZodiacNativeEventListener(eventListener);
        }
        final ViewBinder viewBinder = new ViewBinder.Builder(adConfig.webviewLayoutId)
                .titleId(adConfig.webviewTitleId)
                .mainImageId(adConfig.webviewMainImageId)
                .callToActionId(adConfig.webviewCtaId)
                .privacyInformationIconImageId(adConfig.webviewPrivacyIconId)
                .build();
        AdZodiacStaticNativeAdRenderer moPubStaticNativeAdRenderer = new AdZodiacStaticNativeAdRenderer(viewBinder);
        GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(viewBinder);

        final FlurryViewBinder flurryViewBinder = new FlurryViewBinder.Builder(viewBinder).build();
        FlurryNativeAdRenderer flurryNativeAdRenderer = new FlurryNativeAdRenderer(flurryViewBinder);

        FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(viewBinder);

        nativeAd.registerAdRenderer(moPubStaticNativeAdRenderer);
        nativeAd.registerAdRenderer(facebookAdRenderer);
        nativeAd.registerAdRenderer(googlePlayServicesAdRenderer);
        nativeAd.registerAdRenderer(flurryNativeAdRenderer);

        nativeAd.setNativeAdListener(NewsWebViewActivity.this);
    }

    /**
     * The native ad is created only when the intent carried big_ads_id; otherwise nativeAd stays
     * null and the load runnable skips it.
     */
    private void initAds() {
        adConfig = NativeAdConfigs.buildNativeAdLayout();
        adLayout = (RelativeLayout) otherLayout.findViewById(R.id.infohub_webview_adlayout);
        if (!TextUtils.isEmpty(bigAdsId)) {
            requestNativeAd(this, bigAdsId, adConfig, this);
        }
    }

    /**
     * With similar ids, it refreshes on the UI thread and hides the section title when no item
     * survived filtering. Without ids, it hides the title directly on the calling thread, which in
     * the shown callers is the UI thread.
     */
    private void refreshRelatedNews() {
        if (mSimilarIds != null) {
            runOnUiThread(() -> {
                if (relatedNews.size() > 0) {
                    Log.d("NewsWebViewActivity", "getRelatedNews size = " + relatedNews.size());
                    relatedAdapter.refresh();
                } else {
                    relatedTitleView.setVisibility(View.GONE);
                }
            });
        } else {
            relatedTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * The work is always posted to the UI thread because background tasks call this. The title is
     * the comment title string followed by comment_count formatted with the count as text, so 3
     * comments formats "3" into it. Zero comments shows the empty layout, and autoScroll moves to
     * offset 130 through WebScrollView.
     */
    protected void refreshComments(boolean autoScroll) {
        runOnUiThread(() -> {
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
            if (commentTitleView != null && comments != null) {
                String countString = String.valueOf(comments.size());
                String commentCountFormat = getText(R.string.comment_count).toString();
                String countInfo = String.format(commentCountFormat, countString);
                commentTitleView.setText(getResources().getString(R.string.comment_title) + countInfo);

                if (comments.size() == 0) {
                    noCommentLayout.setVisibility(View.VISIBLE);
                } else {
                    noCommentLayout.setVisibility(View.GONE);
                }
            }

            if (autoScroll && scrollView != null && commentList != null) {
                scrollView.scrollToOffset(130);
            }
        });
    }

    /**
     * Created during field initialization, so it binds to the looper of the thread constructing
     * the activity; onDestroy removes both pending runnables and nulls it.
     */
    private Handler handler = new Handler();

    private KeywordAdapter.KeywordClickListener keywordListener;

    /**
     * Loads the original article URL and the native ad at most once per loadContent, whether it is
     * posted with a delay or early from the hosted view's 80% progress.
     */
    private Runnable nativeLoadRunnable = new Runnable() {
        @Override
        public void run() {
            if (!nativeLoadTriggered) {
                nativeLoadTriggered = true;
                if (newsWebView != null) {
                    newsWebView.loadUrl(url);
                    Log.d("NewsWebViewActivity", "WebViewHandler load mNewsWebView");
                }
                if (nativeAd != null) {
                    Log.d("NewsWebViewActivity", "WebViewHandler load Ad");
                    nativeAd.loadAd();
                }
            }
        }
    };

    /**
     * Any previous ad view is removed first, so repeated loads leave a single ad in adLayout.
     */
    @Override
    public void onNativeLoaded(View adView) {
        Log.d("NewsWebView", "onNativeLoad");
        if (adView == null) {
            Log.d("NewsWebView", "nativeAd view is null");
        } else {
            Log.d("NewsWebViewActivity", "onAdZodiacNativeLoaded  adView = " + adView);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adLayout.removeAllViews();
            adLayout.addView(adView, relativeParams);
        }
    }

    @Override
    public void onNativeFailed(AdZodiacError errorCode) {
        Log.d("NewsWebViewActivity", "onAdZodiacNativeFailed errorCode = " + errorCode);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Web views are detached from their parents before release, then the ads, pending handler
     * callbacks, the pool, the animator and the text watcher are torn down. shutdownNow interrupts
     * running workers and discards queued tasks. The result is set to RESULT_OK last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        if (newsWebView != null) {
            ViewParent viewParent = newsWebView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(newsWebView);
            }
            newsWebView.release();
            newsWebView = null;
            Log.d("NewsWebViewActivity", "on destroy mNewsWebView");
        }

        if (instantWebView != null) {
            ViewParent viewParent = instantWebView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(instantWebView);
            }
            instantWebView.release();
            instantWebView = null;
            Log.d("NewsWebViewActivity", "on destroy mInfoViewWebView");
        }

        if (nativeAd != null) {
            Log.d("NewsWebView", "mMoPubNative destroy");
            nativeAd.destroy();
        }

        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }

        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }

        if (handler != null) {
            handler.removeCallbacks(nativeLoadRunnable);
            handler.removeCallbacks(bannerLoadRunnable);
            handler = null;
        }

        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

        if (animator != null) {
            animator.end();
            animator.removeAllListeners();
        }

        if (commentEdit != null && commentWatcher != null) {
            commentEdit.removeTextChangedListener(commentWatcher);
            commentWatcher = null;
        }

        setResult(RESULT_OK);
    }

    /**
     * With true, it flips liked. Unliking lowers the count, for example 12 to 11, and restores the
     * plain colour. Liking raises it from 12 to 13, paints it pink, clears unliked and checks the
     * like mission bubble. With false, it toggles unliked, and setting unliked also drops an
     * active like with the same decrement.
     */
    private void toggleLike(boolean enableBubble) {
        if (enableBubble) {
            if (liked) {
                likeButton.setImageResource(R.drawable.ic_like_article);
                likeNumber--;
                likeCountView.setText(String.valueOf(likeNumber));
                liked = false;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    likeCountView.setTextColor(getResources().getColor(R.color.infohub_title_back, null));
                } else {
                    likeCountView.setTextColor(getResources().getColor(R.color.infohub_title_back));
                }
            } else {
                likeButton.setImageResource(R.drawable.ic_like_article_on);
                liked = true;
                likeNumber++;
                likeCountView.setText(String.valueOf(likeNumber));
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    likeCountView.setTextColor(getResources().getColor(R.color.app_style_pink, null));
                } else {
                    likeCountView.setTextColor(getResources().getColor(R.color.app_style_pink));
                }

                if (unliked) {
                    unliked = false;
                }

                MissionRule missionRule = new MissionRule(currentNewsId, MissionManager.MissionRuleType.app_usage, MissionManager.AppUsageRule.click_like);
                showBubble(MissionManager.isShowBubble(missionRule), missionRule);
            }

        } else {
            if (!unliked) {
                unliked = true;
                if (liked) {
                    likeButton.setImageResource(R.drawable.ic_like_article);
                    likeNumber--;
                    likeCountView.setText(String.valueOf(likeNumber));
                    liked = false;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        likeCountView.setTextColor(getResources().getColor(R.color.infohub_title_back, null));
                    } else {
                        likeCountView.setTextColor(getResources().getColor(R.color.infohub_title_back));
                    }

                }
            } else {
                unliked = false;
            }
        }
    }

    /**
     * Request code 1 is the login started by postComment; its result supplies the identity used by
     * the next post, and data is read only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    userId = data.getStringExtra("user_id");
                    userPhoto = data.getStringExtra("user_photo");
                    userName = data.getStringExtra("user_name");
                    break;
            }
        }
    }

    /**
     * Back steps out one layer at a time. It first swaps the comment input row back to the button
     * bar, then walks the original view's history, then returns from the original view to the
     * hosted view when one exists, then walks the hosted view's history. Only then does it finish,
     * with an exit animation mirrored for right-to-left layouts.
     */
    private void handleBack() {
        if (buttonLayout.getVisibility() == View.VISIBLE) {
            bottomChangeLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            return;
        }

        if (newsWebView.getVisibility() == View.VISIBLE) {
            Log.d("NewsWebViewActivity", "mNewsWebView.canGoBack() = " + newsWebView.canGoBack());
            if (newsWebView.canGoBack()) {
                newsWebView.goBack();
                return;
            } else if (instantWebView != null && !TextUtils.isEmpty(pageLink)) {
                Log.d("NewsWebViewActivity", "mInfoViewWebView  not null");
                switchContent(ContentMode.Middle);
                return;
            }
        }

        if (instantWebView != null && instantWebView.getVisibility() == View.VISIBLE) {
            if (instantWebView.canGoBack()) {
                instantWebView.goBack();
                return;
            }
        }

        finish();
        if (ViewUtils.isRtl(NewsWebViewActivity.this)) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    /**
     * Sends a report only when an advertising id is known, on a background thread, with the news
     * type, reason and app version. On success with a reason other than 404, it toasts, posts a
     * REPORT card event, returns the news id with RESULT_OK and finishes. A 404 report from
     * onReceivedHttpError is only logged, and errors log and toast the failure text.
     */
    private void reportNews(final int reason) {
        if (!TextUtils.isEmpty(userGaid)) {
            BackgroundExecutor.instance.executor.execute(() -> {
                final PushReporterDataTask pushReporterDataTask = new PushReporterDataTask(
                        userGaid, currentNewsId, newsType.toString(), reason, appVersionCode,
                        new DroiCallback() {
                            @Override
                            public void result(Object response, DroiError droiError) {
                                handleResponse((BasicTask.Response) response, droiError);
                            }

                            public void handleResponse(BasicTask.Response response, DroiError error) {
                                if (error.isOk()) {
                                    if (response != null && response.message != null) {
                                        Log.i("NewsWebViewActivity", "Droi cloud code data push " + response.message);
                                    } else {
                                        Log.e("NewsWebViewActivity", "Droi cloud code data push OK but response is null");
                                    }
                                    if (!TextUtils.isEmpty(currentNewsId) && reason != 404) {
                                        Toast.makeText(NewsWebViewActivity.this,
                                                getResources().getString(R.string.infohub_report_success), Toast.LENGTH_SHORT).show();
                                        Intent data = new Intent();
                                        data.putExtra("news_id", currentNewsId);
                                        NewsCardConfig newsCardConfig = new NewsCardConfig(currentNewsId, UserEventRecorder.toContentType(newsType), true,
                                                false, UserEventRecorder.Action.REPORT, UserEventRecorder.Source.WEBVIEW);
                                        EventBus.getDefault().post(newsCardConfig);
                                        setResult(RESULT_OK, data);
                                        finish();
                                    }
                                } else {
                                    Log.e("NewsWebViewActivity", "Droi cloud code push Error 1: " + error.toString() + ", Code: " + error.getCode());
                                    if (response != null) {
                                        Log.e("NewsWebViewActivity",
                                                "Droi cloud code push Error 2: " + (response.message != null ? response.message : "null message"));
                                    }
                                    Toast.makeText(NewsWebViewActivity.this,
                                            getResources().getString(R.string.infohub_report_failed), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                );

                pushReporterDataTask.execute();
            });
        }
    }

    /**
     * Creates a dialog only when the mission rule allows it and no bubble is currently showing;
     * keeping the instance lets pause, stop and destroy dismiss it.
     */
    private void showBubble(final boolean isShowBubble, final MissionRule missionRule) {
        if (isShowBubble) {
            if (dialog != null && dialog.isShowing()) {
                Log.d("NewsWebViewActivity", "isShowBubble is show, return");
                return;
            }
            dialog = new BubbleDialog(this, missionRule);
        }
    }

    /**
     * Notification opens check the read_notification rule instead of read_article; the lock keeps
     * two page-finished calls from creating dialogs at the same time.
     */
    private void showReadBubble() {
        synchronized (missionLock) {
            MissionManager.AppUsageRule appRule = MissionManager.AppUsageRule.read_article;
            if (fromNotification) {
                appRule = MissionManager.AppUsageRule.read_notification;
            }

            MissionRule missionRule = new MissionRule(currentNewsId, MissionManager.MissionRuleType.app_usage, appRule);
            showBubble(MissionManager.isShowBubble(missionRule), missionRule);
        }
    }

    /**
     * Posts the new comment for any subscriber, including this activity's own, which bumps a
     * matching related item's count. It then checks the comment usage bubble and posts the comment
     * mission event.
     */
    private void sendCommentEvents(String comment) {
        CommentPostedEvent commentPostedEvent = new CommentPostedEvent(currentNewsId, comment, userId, userPhoto, userName);
        EventBus.getDefault().post(commentPostedEvent);

        MissionRule missionRule = new MissionRule(currentNewsId, MissionManager.MissionRuleType.app_usage, MissionManager.AppUsageRule.app_usage_comment);
        showBubble(MissionManager.isShowBubble(missionRule), missionRule);

        MissionRule missionRuleComment = new MissionRule(currentNewsId, MissionManager.MissionRuleType.comment, MissionManager.AppUsageRule.app_usage_comment);
        EventBus.getDefault().post(missionRuleComment);
    }

    @Override
    public void onSwipeNext() {
        Log.d("NewsWebViewActivity", "onScrollToRight");
    }

    @Override
    public void onSwipePrevious() {
        Log.d("NewsWebViewActivity", "onScrollToLeft");
    }

    /**
     * Reaching the bottom of either web view marks the article as read to the end for
     * reportReadLevel.
     */
    @Override
    public void onReachBottom() {
        scrollEnded = true;
        Log.d("NewsWebViewActivity", "onScrollToEnd");
    }

    @Override
    public void onReachTop() {
        Log.d("NewsWebViewActivity", "onScrollToTop");
    }

    /**
     * The back and more buttons slide in together only when both are hidden, so repeated scroll
     * events do not restart the animation; onScrollDown mirrors this for hiding.
     */
    @Override
    public void onScrollUp() {
        Log.d("NewsWebViewActivity", " onScrollUp");
        if (backButton.getVisibility() == View.GONE && moreButton.getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_top);
            backButton.startAnimation(animation);
            backButton.setVisibility(View.VISIBLE);

            moreButton.startAnimation(animation);
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollDown() {
        Log.d("NewsWebViewActivity", " onScrollDown");
        if (backButton.getVisibility() == View.VISIBLE && moreButton.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_out_top);
            backButton.startAnimation(animation);
            backButton.setVisibility(View.GONE);

            moreButton.startAnimation(animation);
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the banner load at most once per loadContent and does nothing while no banner view
     * exists.
     */
    private Runnable bannerLoadRunnable = new Runnable() {
        @Override
        public void run() {
            if (!bannerLoadTriggered) {
                bannerLoadTriggered = true;
                if (bannerAd != null) {
                    bannerAd.loadAd();
                }
            }
        }
    };

    @Override
    public void onBannerLoaded(AdZodiacView banner) {
        Log.d("NewsWebViewActivity", "onBannerLoaded ");
    }

    @Override
    public void onBannerFailed(AdZodiacView banner, AdZodiacError errorCode) {
        Log.d("NewsWebViewActivity", "onBannerFailed " + errorCode.getMessage());
    }

    @Override
    public void onBannerClicked(AdZodiacView banner) {

    }

    @Override
    public void onBannerExpanded(AdZodiacView banner) {

    }

    @Override
    public void onBannerCollapsed(AdZodiacView banner) {

    }

    @Override
    public void onImpression() {
        Log.d("NewsWebViewActivity", "onImpression");
    }

    @Override
    public void onClick() {
        Log.d("NewsWebViewActivity", "onClick");
    }

    /**
     * A comment on another article raises the comment count of the matching related item by one;
     * only the first match is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommentPostedEvent commentPostedEvent) {
        if (commentPostedEvent == null || relatedNews == null) {
            return;
        }

        String newsId = commentPostedEvent.getNewsId();
        for (InternalNewsActor newsActor : relatedNews) {
            if (newsActor.getId().equals(newsId)) {
                newsActor.setCommentCount(newsActor.getCommentCount() + 1);
                relatedAdapter.refresh();
                break;
            }
        }
    }

    /**
     * Handles LIKE and BOOKMARK events from any screen, including this activity's own buttons,
     * reading the news id from getName() and the new state from isExpanded(). For the current
     * article, the like UI changes only when the state differs, so an echo of the same state is
     * ignored. A matching related item gets the new flag, and for likes its count moves by one,
     * for example 7 to 8 on a like. It is saved to NewsCache in the background and the list
     * refreshes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewsCardConfig newsCardConfig) {
        Log.d("NewsWebViewActivity", "onMessageEvent like ");
        if (newsCardConfig != null) {
            switch (newsCardConfig.getAction()) {
                case LIKE:
                    String newsId = newsCardConfig.getName();
                    boolean isLike = newsCardConfig.isExpanded();
                    Log.d("NewsWebViewActivity", "onMessageEvent like newsId = " + newsId + " mNewsId = " + currentNewsId);
                    if (!TextUtils.isEmpty(newsId) && newsId.equals(currentNewsId)) {
                        Log.d("NewsWebViewActivity", "onMessageEvent like isLike = " + isLike + " mIsLike = " + liked);
                        if (isLike != liked) {
                            toggleLike(true);
                        }
                    }

                    if (relatedNews != null) {
                        for (InternalNewsActor newsActor : relatedNews) {
                            if (newsActor.getId().equals(newsId)) {
                                Log.d("NewsWebViewActivity", "mRelatedNewsList isLike = " + isLike);
                                newsActor.setLiked(isLike);
                                int likeCount = newsActor.getLikeNumber();
                                if (isLike) {
                                    likeCount++;
                                } else {
                                    likeCount--;
                                }

                                newsActor.setLikeNumber(likeCount);
                                BackgroundExecutor.instance.executor.execute(() -> {
                                    NewsCache.saveNewsEntry(this, newsActor, locale);
                                });

                                relatedAdapter.refresh();
                                break;
                            }
                        }
                    }
                    break;
                case BOOKMARK:
                    String bookmarkNewsId = newsCardConfig.getName();
                    boolean isBookmark = newsCardConfig.isExpanded();
                    if (!TextUtils.isEmpty(bookmarkNewsId) && bookmarkNewsId.equals(currentNewsId)) {
                        Log.d("NewsWebViewActivity", "onMessageEvent like isBookMark = " + isBookmark + " mIsBookMark = " + bookmarked);
                        setBookmarkState(isBookmark);
                    }

                    if (relatedNews != null) {
                        for (InternalNewsActor newsActor : relatedNews) {
                            if (newsActor.getId().equals(bookmarkNewsId)) {
                                Log.d("NewsWebViewActivity", "mRelatedNewsList isBookMark = " + isBookmark);
                                newsActor.setBookmarked(isBookmark);
                                BackgroundExecutor.instance.executor.execute(() -> {
                                   NewsCache.saveNewsEntry(this, newsActor, locale);
                                });

                                relatedAdapter.refresh();
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }
}
