/*
 * Shows one news category in a RecyclerView, in one of three modes picked from the category
 * string: a block list of cached tags for "breaking", a category feed, or a keyword feed.
 * onCreateView binds InfoHubService and registers a callback, so the service can report an updated
 * category, which is then reloaded from cache on a background executor. All loading goes through
 * one NewsDataDownloader per view. Its completion listener drives the UI by posting messages to
 * UiHandler, which shows or clears the placeholder, shows the no-connection view, or asks for more
 * items. SharedPreferences listeners rebuild the adapter and ad manager when text-only,
 * subscription or night-mode settings change, and onDestroyView undoes every registration.
 */
package com.jalvetra.infohub.app.news;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.NewsWebViewActivity;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.adapter.NewsAdapter;
import com.jalvetra.infohub.app.adapter.NewsBlockAdapter;
import com.jalvetra.infohub.app.ads.AdLayoutConfig;
import com.jalvetra.infohub.app.adstate.NativeAdManager;
import com.jalvetra.infohub.app.analytics.FirebaseLogger;
import com.jalvetra.infohub.app.analytics.IndexHolder;
import com.jalvetra.infohub.app.analytics.MissionRule;
import com.jalvetra.infohub.app.analytics.Placeholder;
import com.jalvetra.infohub.app.analytics.RuleHolder;
import com.jalvetra.infohub.app.comment.ArticleData;
import com.jalvetra.infohub.app.comment.NamedValue;
import com.jalvetra.infohub.app.download.NewsDataDownloader;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.service.InfoHubService;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.ui.PreCachingLayoutManager;
import com.jalvetra.infohub.app.ui.RefreshHeaderFooterView;
import com.jalvetra.infohub.app.user.DeviceIdLoader;
import com.jalvetra.infohub.app.util.NativeAdConfigs;
import com.jalvetra.infohub.app.util.NetworkUtils;
import com.jalvetra.infohub.app.util.NewsCache;
import com.jalvetra.infohub.app.util.ViewUtils;
import com.jalvetra.infohub.app.video.VideoItem;
import com.jalvetra.infohub.app.video.VideoPlayerManager;
import com.jalvetra.infohub.remote.aidl.IInfoHubCallback;
import com.jalvetra.infohub.remote.aidl.IInfoHubService;

import types.NewsType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnRefreshListener so that a pull on swipeLayout calls onRefresh. onCreate keeps the
 * instance across activity recreation, so fields such as newsList and category outlive the view,
 * while every view-scoped object is rebuilt in onCreateView.
 */
public class NewsFragment extends Fragment implements OnRefreshListener {
    protected static final String TAG = "NewsFragment";

    /**
     * Argument key for the category. readArguments uses it only while category is still null, so a
     * value set through setCategory wins over the arguments.
     */
    private static final String CATEGORY = "category";

    /**
     * Used as a key inside analytics and intent bundles. readArguments reads the locale argument
     * under the literal "locale" instead.
     */
    private static final String LOCALE_INFO = "locale_info";
    private static final String VERSION_CODE = "versionCode";
    private static final String APP_ID = "appId";
    private static final String DENSITY = "density";
    /**
     * Assigned in onAttach from the attaching context, which is also cast to NewsHost. A host that
     * does not implement NewsHost therefore fails with ClassCastException at attach.
     */
    private Context appContext;
    NewsHost host;
    private String category;
    private InfoHubServiceConnection serviceConnection;
    private IInfoHubService infoHubService;
    private ServiceCallback serviceCallback;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private PreCachingLayoutManager preCachingLayoutManager;
    /**
     * Set by UiHandler on SHOW_SHIMMER_MSG, and cleared after its b() call on STOP_LOADING_MSG or
     * NO_CONNECTION_MSG. A null value means nothing is pending to be cleared.
     */
    private com.b.a.b_2 shimmer = null;
    private NewsAdapter newsAdapter;
    private NewsBlockAdapter blockAdapter;
    /**
     * The same list instance is handed to NewsAdapter and to NewsDataDownloader. The downloader
     * fills it, and the fragment only clears it, appends or removes a LoadingView item, and reads
     * its size to decide between placeholder and no-connection view.
     */
    private List<InternalNewsActor> newsList = new ArrayList<>();
    /**
     * Replaced as a whole by NewsCache.loadTagList, never edited in place, and then handed to
     * blockAdapter.setItems on the UI thread.
     */
    private List<NamedValue> blockList = new ArrayList<>();
    /**
     * True from loadMoreNews until the downloader listener runs, or until 2 seconds pass when
     * offline. While true, the scroll listener neither requests more items nor starts videos on
     * idle.
     */
    private boolean isLoadingMore = false;
    /**
     * This flag, isViewCreated and isDataLoaded together gate the first loadNormalNews call for
     * non-keyword lists. Loading starts only once the view exists and the page is visible,
     * whichever of the two happens last.
     */
    private boolean isVisibleToUser = false;
    private boolean isViewCreated = false;
    private boolean isDataLoaded = false;
    /**
     * OR of the "isSubscribe" and "isByOthers" preferences. While true, updateAdapter builds no
     * NativeAdManager.
     */
    private boolean isSubscribed = false;
    private NativeAdManager adManager;
    private NewsType newsType = NewsType.NormalNews;
    /**
     * Default taken from the system configuration. readArguments overwrites it with the "locale"
     * argument whenever arguments exist.
     */
    private String locale = Resources.getSystem().getConfiguration().locale.toString();
    private String versionCode;
    private String appId;
    private int density;
    private SwipeToLoadLayout swipeLayout;
    private FirebaseLogger analytics;
    boolean isBound = false;
    /**
     * At most one per view lifetime. loadNormalNews or loadBreakingNews creates it lazily, and
     * onDestroyView cancels it and sets it to null. onRefresh, loadMoreNews and refreshNews do
     * nothing for the list while it is null.
     */
    private NewsDataDownloader loadTask;
    /**
     * Copied from loadTask when it is created. ServiceCallback uses it to check that a cache file
     * exists before reloading from cache.
     */
    private String cacheFileName;
    /**
     * Reset to 0 only when a new loadTask is created. After one cache retry in a view's lifetime,
     * every later failure goes straight to the no-connection path.
     */
    private int retryCount = 0;
    /**
     * Set only by the Placeholder event for keyword lists and never cleared, so once set,
     * scrolling stops requesting more items for the life of this instance.
     */
    private boolean keywordUpdated = false;
    /**
     * Handle of the zero-delay setup job scheduled by loadNormalNews, kept so that onDestroyView
     * can cancel it.
     */
    private ScheduledFuture cacheFuture;

    /**
     * Rebuilt by readArguments. updateAdapter writes layout ids into it before passing it to each
     * new NativeAdManager.
     */
    private AdLayoutConfig adLayoutConfig;
    /**
     * Container that receives the no-connection view. noConnectionView is non-null exactly while
     * that view is attached, which keeps repeated messages from adding a second copy.
     */
    private ViewGroup parentView = null;
    private View noConnectionView = null;
    private Toast noConnectionToast;
    private boolean isTextOnly = false;
    private SharedPreferences textOnlyPrefs;
    private SharedPreferences subscribePrefs;
    private SharedPreferences nightModePrefs;
    private SharedPreferences gifPrefs;
    /**
     * Stays -1 until the setup job reads it. shouldPlayGif treats 2 as always, 1 as Wi-Fi only and
     * any other value as off.
     */
    private int gifPlayStrategy;
    /**
     * Created in onCreateView, so every send* helper and the load-more trigger need the view to
     * have been created first.
     */
    private UiHandler uiHandler;
    private MainActivity mainActivity;

    /**
     * Inner class that reaches the fragment through its fragment field, which onCreateView sets
     * before bindService is called.
     */
    private class InfoHubServiceConnection implements ServiceConnection {

        NewsFragment fragment;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Accepts only a component from the "com.jalvetra.infohub" package. Stub.asInterface
            // gives the local object when the service runs in this process and a proxy otherwise.
            if (name != null && name.getPackageName().equals("com.jalvetra.infohub")) {
                fragment.infoHubService = IInfoHubService.Stub.asInterface(service);
                Log.d("InfoHubService", "onServiceConnected " + fragment.category + " ComponentName classname = " + name.getPackageName()
                        + " service class name = " + InfoHubService.class.getPackage());
                try {
                    // Registration lets the service call onCategoryUpdated. A RemoteException is
                    // only printed, and the service reference is kept.
                    fragment.infoHubService.registerCallback(fragment.serviceCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("InfoHubService", "onServiceDisconnected " + fragment.category + " ComponentName classname = " + name.getPackageName());
            if (name.getPackageName().equals("com.jalvetra.infohub")) {
                if (fragment.infoHubService != null) {
                    try {
                        fragment.infoHubService.unregisterCallback(fragment.serviceCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    fragment.infoHubService = null;
                }
            }
        }

    }

    /**
     * Static and held through a WeakReference, so the binder stub kept by the service does not
     * keep a destroyed fragment alive. Its method may run on a binder thread, which is why UI work
     * is sent through the executor, runOnUiThread or UiHandler messages.
     */
    private static class ServiceCallback extends IInfoHubCallback.Stub {
        WeakReference<NewsFragment> fragmentRef;

        @Override
        public void onCategoryUpdated(final String category) throws RemoteException {
            NewsFragment newsFragment = fragmentRef.get();
            if (newsFragment != null) {
                if (newsFragment.newsType != NewsType.BreakingNews) {
                    if (!TextUtils.isEmpty(category) && category.equals(newsFragment.getCategory())) {
                        final NewsFragment fragment = newsFragment;
                        BackgroundExecutor.instance.executor.execute(() -> {
                            Log.d("InfoHubService", "onRefreshFinish GET DATA initial Fragment in pool " + fragment.getCategory() + " cache file name = " + fragment.getCacheFileName());
                            // Reloading is skipped when no cache file exists, so an update for an
                            // uncached category changes nothing.
                            if (NewsCache.cacheFileExists(fragment.getActivity().getApplicationContext(), fragment.getCacheFileName())) {
                                NewsDataDownloader loadTask = fragment.getLoadTask();
                                if (loadTask != null) {
                                    // A successful cache load runs the listener built in
                                    // loadNormalNews. That listener refreshes the adapter and, on
                                    // a good network, also calls refreshNews.
                                    loadTask.loadData(NewsDataDownloader.LoadType.LOAD_FROM_CACHE);
                                }
                            }

                        });
                    }
                } else {
                    Log.d("InfoHubService", " category = " + category + " newsFragment getCategory = " + newsFragment.getCategory());
                    if (!TextUtils.isEmpty(category) && category.equals(newsFragment.getCategory())) {
                        if (newsFragment.blockAdapter != null) {
                            Log.d("InfoHubService", "onRefreshFinish  " + newsFragment.newsType + " category = " + category);
                            // Reads the tag list straight from the cache instead of calling
                            // updateBreakingTags, because the size check below chooses between
                            // showing tags and the no-connection path.
                            newsFragment.blockList = NewsCache.loadTagList(newsFragment.appContext, newsFragment.locale);
                            Log.d("InfoHubService", "newsFragment.mBreakingTagList = " + newsFragment.blockList.toString());
                            // A null or empty list counts as nothing to show. The
                            // NO_CONNECTION_MSG handler still shows the view only while newsList
                            // is empty.
                            if (newsFragment.blockList != null && newsFragment.blockList.size() > 0) {
                                newsFragment.updateBreakingTags();
                            } else {
                                newsFragment.sendNoConnectionMessage();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a context or parent, or when the view is already shown. A tap on it
     * shows the placeholder again and retries: a feed refreshes, breaking reloads tags, and a
     * keyword list only gets the placeholder.
     */
    private void showNoConnectionView() {
        Context context = getContext();
        if (context != null && parentView != null && noConnectionView == null) {
            noConnectionView = ViewUtils.createNoConnectionView(context, parentView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendShowShimmerMessage();
                    if (newsType == NewsType.NormalNews) {
                        refreshNews();
                    } else if (newsType == NewsType.BreakingNews) {
                        loadBreakingNews();
                    }
                }
            });
        }
    }

    /**
     * Detaches the view and clears the reference, so showNoConnectionView can add a fresh one
     * later.
     */
    private void removeNoConnectionView() {
        if (noConnectionView != null && parentView != null) {
            parentView.removeView(noConnectionView);
            noConnectionView = null;
        }
    }

    /**
     * this.category must be non-null because compareTo is called on it. On a change the list is
     * emptied and the adapter notified only when both recyclerView and newsAdapter exist. Setting
     * the same string again does nothing.
     */
    public void setCategory(String category) {
        if (this.category.compareTo(category) != 0) {
            this.category = category;
            if (recyclerView != null && newsAdapter != null) {
                newsList.clear();
                newsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, " onCreate " + this.category);
        setRetainInstance(true);
    }

    public String getCategory() {
        return category;
    }

    protected String getCacheFileName() {
        return cacheFileName;
    }

    protected NewsDataDownloader getLoadTask() {
        return loadTask;
    }

    public boolean isTextOnlyMode() {
        return isTextOnly;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            appContext = context;
            host = (NewsHost) appContext;
            Log.d(TAG, "onAttach " + this.category);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            appContext = activity;
            host = (NewsHost) appContext;
            Log.d(TAG, "onAttach " + this.category);
        }
    }

    /**
     * Each send* helper takes a pooled Message from uiHandler and queues it. Background threads
     * can call them, and the work itself runs on the handler's thread.
     */
    public void sendShowShimmerMessage() {
        Message msg = uiHandler.obtainMessage();
        msg.what = UiHandler.SHOW_SHIMMER_MSG;
        msg.sendToTarget();
    }

    public void sendNoConnectionMessage() {
        Message msg = uiHandler.obtainMessage();
        msg.what = UiHandler.NO_CONNECTION_MSG;
        msg.sendToTarget();
    }

    private void sendStopLoadingMessage() {
        Message msg = uiHandler.obtainMessage();
        msg.what = UiHandler.STOP_LOADING_MSG;
        msg.sendToTarget();
    }

    private void sendRemoveNoConnectionMessage() {
        Message msg = uiHandler.obtainMessage();
        msg.what = UiHandler.REMOVE_NO_CONNECTION_MSG;
        msg.sendToTarget();
    }


    /**
     * Empties the recycled-view pool first, so holders inflated with the old ad layouts are not
     * reused. When subscribed, nothing else happens and an existing adManager is left alone.
     * Otherwise the layout ids are chosen from night mode and text-only. The old manager is
     * destroyed before its replacement is made, so only one is alive. Example: not subscribed,
     * night mode, images shown, a video category gives the nightmode layouts and
     * BIG_AD_ONLY_STYLE. versionCode must be a numeric string for Integer.valueOf.
     */
    private void updateAdapter(boolean isSubscribe, boolean textOnly, boolean isNightMode){
        clearRecycledViews();
        ArticleData config = NewsCache.getCategoryConfig(category);
        boolean hasVideo = false;
        if (config != null) {
            hasVideo = config.hasVideo;
        }
        if (!isSubscribe) {
            if (isNightMode) {
                // Text-only sets only newsLayoutId and leaves styleLayoutId as the previous call
                // or buildNativeAdLayout set it.
                if (textOnly) {
                    adLayoutConfig.newsLayoutId = R.layout.infohub_news_native_ad_list_item_nightmode_no_image;
                    if (adManager != null) {
                        adManager.destroy();
                        adManager = null;
                    }
                    adManager = new NativeAdManager(getActivity(), newsAdapter, NativeAdManager.AdStyle.TEXT_ONLY_STYLE, adLayoutConfig, Integer.valueOf(versionCode));
                } else {
                    adLayoutConfig.newsLayoutId = R.layout.infohub_news_native_ad_list_item_nightmode;
                    adLayoutConfig.styleLayoutId = R.layout.infohub_news_style_native_ads_list_item_nightmode;
                    if (adManager != null) {
                        adManager.destroy();
                        adManager = null;
                    }
                    adManager = new NativeAdManager(getActivity(), newsAdapter, hasVideo
                            ? NativeAdManager.AdStyle.BIG_AD_ONLY_STYLE
                            : NativeAdManager.AdStyle.NORMAL_STYLE, adLayoutConfig, Integer.valueOf(versionCode));
                }
            } else {
                if (textOnly) {
                    adLayoutConfig.newsLayoutId = R.layout.infohub_news_native_ad_list_item_no_image;
                    if (adManager != null) {
                        adManager.destroy();
                        adManager = null;
                    }
                    adManager = new NativeAdManager(getActivity(), newsAdapter, NativeAdManager.AdStyle.TEXT_ONLY_STYLE, adLayoutConfig, Integer.valueOf(versionCode));
                } else {
                    adLayoutConfig.newsLayoutId = R.layout.infohub_news_native_ad_list_item;
                    adLayoutConfig.styleLayoutId = R.layout.infohub_news_style_native_ad_list_item;
                    if (adManager != null) {
                        adManager.destroy();
                        adManager = null;
                    }
                    adManager = new NativeAdManager(getActivity(), newsAdapter, hasVideo
                            ? NativeAdManager.AdStyle.BIG_AD_ONLY_STYLE
                            : NativeAdManager.AdStyle.NORMAL_STYLE, adLayoutConfig, Integer.valueOf(versionCode));
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint = " + isVisibleToUser + " " + this.category);
        if (newsType == NewsType.BreakingNews) {
            return;
        } else {
            this.isVisibleToUser = isVisibleToUser;
            if (!this.isVisibleToUser && this.category != null) {
                VideoPlayerManager.getInstance().release();
            }
            if (!isDataLoaded && this.isVisibleToUser && isViewCreated) {
                loadNormalNews();
            } else if (isDataLoaded && this.isVisibleToUser && isViewCreated) {
                scheduleVisibleVideoCheck();
            }
        }
    }

    public NewsType getNewsType() {
        return newsType;
    }

    /**
     * The exact string "breaking" selects BreakingNews, a member of NewsCache.CATEGORY_KEYS
     * selects NormalNews, and any other string selects Keyword. category must be non-null here.
     */
    private void resolveNewsType() {
        List<String> categoryList = Arrays.asList(NewsCache.CATEGORY_KEYS);
        if (this.category.compareTo("breaking") == 0) {
            newsType = NewsType.BreakingNews;
        } else if (categoryList.contains(this.category)) {
            newsType = NewsType.NormalNews;
        } else {
            newsType = NewsType.Keyword;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        Log.d(TAG, "onCreateView " + category + " mFragmentType = " + newsType);
        // Registered on every view creation and unregistered in onDestroyView, so the
        // onMessageEvent subscription lasts as long as the view.
        EventBus.getDefault().register(this);
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
        uiHandler = new UiHandler(this);
        resolveNewsType();
        serviceCallback = new ServiceCallback();
        serviceCallback.fragmentRef = new WeakReference<>(this);
        serviceConnection = new InfoHubServiceConnection();
        serviceConnection.fragment = this;
        isBound = appContext.getApplicationContext().bindService(new Intent(appContext, InfoHubService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        return newsType == NewsType.BreakingNews ? createBreakingView(inflater, container) : createNormalView(inflater, container);
    }

    /**
     * Builds a new adapter over the shared newsList each time it is called, both at view creation
     * and when text-only or night mode changes. Callers replacing an adapter first clear its ad
     * placers and unregister its EventBus, as both preference listeners do.
     */
    private void setupAdapter() {
        newsAdapter = new NewsAdapter(NewsFragment.this.getFragment(), newsList, category, density, locale, false, Integer.valueOf(versionCode));
        recyclerView.setAdapter(newsAdapter);
        setupAdapterListener();
        newsAdapter.registerEventBus();
    }

    /**
     * Keyword lists load immediately whatever their visibility. Other feeds load here only if they
     * are already visible, otherwise setUserVisibleHint starts them later.
     */
    private View createNormalView(LayoutInflater inflater, ViewGroup container) {
        View v = inflateView(inflater, container);

        isViewCreated = true;
        analytics = new FirebaseLogger(this.getActivity().getApplicationContext());
        setupRecyclerView();
        setupAdapter();
        sendShowShimmerMessage();
        if (newsType == NewsType.Keyword) {
            loadNormalNews();
        } else {
            if (!isDataLoaded && isViewCreated && isVisibleToUser) {
                loadNormalNews();
            }
        }
        // Rotating the whole view 180 degrees about the Y axis mirrors it for right-to-left
        // locales. Keyword lists are not mirrored.
        if (newsType != NewsType.Keyword && ViewUtils.isRtl(appContext)) {
            v.setRotationY(180);
        }
        return v;
    }

    public com.b.a.b_2 getShimmer() {
        return shimmer;
    }

    public void setShimmer(com.b.a.b_2 shimmer) {
        this.shimmer = shimmer;
    }

    /**
     * Pull-to-refresh is turned off for the block list. When blockAdapter reports a load, the
     * placeholder is stopped whatever the result. The first load is skipped in favour of the
     * no-connection path when the network is not good.
     */
    private View createBreakingView(LayoutInflater inflater, ViewGroup container) {
        View v = inflateView(inflater, container);
        swipeLayout.setRefreshEnabled(false);
        isViewCreated = true;
        analytics = new FirebaseLogger(this.getActivity().getApplicationContext());
        boolean rtl = ViewUtils.isRtl(appContext);

        blockAdapter = new NewsBlockAdapter(this, locale, versionCode, density, rtl);
        NewsBlockAdapter.LoadCallback callback = success -> sendStopLoadingMessage();
        blockAdapter.setListener(callback);

        PreCachingLayoutManager managerBreaking = new PreCachingLayoutManager(appContext);
        managerBreaking.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // scrollUp records which IndexHolder value was posted last: true stands for 1, false
            // for 2. scrollDistance accumulates movement in the current direction only.
            private boolean scrollUp = true;
            private int scrollDistance = 0;
            private RecyclerView.LayoutManager layoutManager;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An empty list posts no events.
                if (recyclerView.getChildCount() == 0) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    IndexHolder index = new IndexHolder(1);
                    EventBus.getDefault().post(index);
                    scrollUp = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = NewsFragment.this.recyclerView.getLayoutManager();
                // This listener is used only with the PreCachingLayoutManager set below, so the
                // cast holds.
                int firstVisibleItem = ((PreCachingLayoutManager) layoutManager).findFirstVisibleItemPosition();
                if (firstVisibleItem != 0) {
                    // The threshold is tested before this callback's dy is added. With dy of 15,
                    // then 10, then 5 downward, the distance reaches 25 on the second callback,
                    // and the third callback posts IndexHolder(2) and resets the distance to 0.
                    if (scrollDistance > 20 && scrollUp) {
                        Log.d(TAG, "onScrolled test scroll down");
                        scrollUp = !scrollUp;
                        scrollDistance = 0;
                        IndexHolder index = new IndexHolder(2);
                        EventBus.getDefault().post(index);

                    } else if (scrollDistance < -20 && !scrollUp) {
                        Log.d(TAG, "onScrolled test scroll up");
                        scrollUp = !scrollUp;
                        scrollDistance = 0;
                        IndexHolder index = new IndexHolder(1);
                        EventBus.getDefault().post(index);

                    }

                } else {
                    // Reaching the first item always restores state 1, however far the list moved.
                    if (!scrollUp) {
                        Log.d(TAG, "onScrolled test scroll up");
                        scrollUp = true;
                        IndexHolder index = new IndexHolder(1);
                        EventBus.getDefault().post(index);
                    }

                }

                // Only movement matching the current state is counted: positive dy while in state
                // 1, negative dy while in state 2. A reversal therefore never subtracts from the
                // running total.
                if (scrollUp && dy > 0 || !scrollUp && dy < 0) {
                    scrollDistance += dy;
                }
            }
        });
        recyclerView.setLayoutManager(managerBreaking);
        recyclerView.setAdapter(blockAdapter);
        // The placeholder is requested before the network check, and NO_CONNECTION_MSG clears it
        // again when offline.
        sendShowShimmerMessage();
        if (!NetworkUtils.isGoodNetwork(getActivity())) {
            sendNoConnectionMessage();
        } else {
            loadBreakingNews();
        }
        if (ViewUtils.isRtl(appContext)) {
            v.setRotationY(180);
        }
        return v;
    }

    public String getLocale() {
        return locale;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume " + this.category);
        if (newsType != NewsType.BreakingNews) {
            int rotation = ViewUtils.getDisplayRotation(this.getActivity());
            if (rotation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && rotation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                if (recyclerView.getLayoutManager() != preCachingLayoutManager) {
                    recyclerView.setLayoutManager(preCachingLayoutManager);
                }
            } else {
                if (recyclerView.getLayoutManager() != staggeredLayoutManager) {
                    recyclerView.setLayoutManager(staggeredLayoutManager);
                }
            }
        }
        Log.d("ad unit id", " is text only = " + isTextOnly);
        Log.d("InfoHubService", "onResume " + this.category + " is app = true");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shimmer != null) {
            shimmer = null;
        }
        isViewCreated = false;
        isDataLoaded = false;
        EventBus.getDefault().unregister(this);
        Log.d(TAG, " onDestroyView " + this.category);
        Log.d("OpenLeakCanary", "TestFragmentOnDestroyView");
        if (loadTask != null) {
            loadTask.cancel();
            loadTask.setListener(null);
            loadTask = null;
        }

        if (newsType != NewsType.BreakingNews) {
            if (newsAdapter != null) {
                newsAdapter.clearAdPlacers();
                newsAdapter.unregisterEventBus();
            }
            if (cacheFuture != null) {
                cacheFuture.cancel(true);
            }

            if (adManager != null) {
                adManager.destroy();
            }
            if (textOnlyPrefs != null) {
                textOnlyPrefs.unregisterOnSharedPreferenceChangeListener(textOnlyListener);
            }
            if (subscribePrefs != null) {
                // subscribePrefs was registered with textOnlyListener, so the same listener is
                // removed here.
                subscribePrefs.unregisterOnSharedPreferenceChangeListener(textOnlyListener);
            }
            if (nightModePrefs != null) {
                nightModePrefs.unregisterOnSharedPreferenceChangeListener(nightModeListener);
            }
        } else {
            // Breaking fragments have no ad manager or preference listeners other than the GIF
            // one, so only the block adapter is dropped.
            blockAdapter = null;
        }


        if (gifPrefs != null) {
            gifPrefs.unregisterOnSharedPreferenceChangeListener(gifListener);
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(null);
        }

        if (infoHubService != null) {
            try {
                infoHubService.unregisterCallback(serviceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            infoHubService = null;
        }
        // Unbinds only when bindService reported success, and then clears the flag so no second
        // unbind is attempted.
        if (isBound && serviceConnection != null) {
            appContext.getApplicationContext().unbindService(serviceConnection);
            Log.d("InfoHubService", " unbind service " + category);
            isBound = false;
        }
        serviceCallback = null;
        serviceConnection = null;
        if (noConnectionView != null || parentView != null) {
            noConnectionView = null;
            parentView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, " onDestroy " + this.category);
        if (infoHubService != null) {
            try {
                infoHubService.unregisterCallback(serviceCallback);
                if (isBound && serviceConnection != null) {
                    appContext.getApplicationContext().unbindService(serviceConnection);
                    Log.d("InfoHubService", " unbind service " + category);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            infoHubService = null;
        }
        serviceCallback = null;
        serviceConnection = null;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows any cached tags at once on the executor, creates the downloader once, then requests
     * GET_TAG_DATA on the executor. On success the tags are re-read from cache, and on failure the
     * no-connection path runs. The two executor jobs are separate submissions with no ordering
     * enforced here.
     */
    private void loadBreakingNews() {
        BackgroundExecutor.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                updateBreakingTags();
            }
        });
        if (loadTask == null) {
            loadTask = new NewsDataDownloader(NewsFragment.this.getFragment(), category, newsList, versionCode, locale,
                    newsType == NewsType.Keyword);
            loadTask.setListener((success, loadType) -> {
                if (success) {
                    sendStopLoadingMessage();
                    updateBreakingTags();
                } else {
                    sendNoConnectionMessage();
                }
            });
        }
        BackgroundExecutor.instance.executor.execute(() -> {
            if (loadTask != null) {
                loadTask.loadData(NewsDataDownloader.LoadType.GET_TAG_DATA);
            }
        });
    }

    /**
     * Reads the cache on the calling thread, which is a background thread from every caller here,
     * and moves only the adapter update to the UI thread. A null or empty list, or a detached
     * fragment, changes nothing.
     */
    private void updateBreakingTags() {
        blockList = NewsCache.loadTagList(appContext, locale);
        if (blockList != null && blockList.size() > 0) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (blockAdapter != null) {
                        blockAdapter.setItems(blockList);
                        blockAdapter.notifyDataSetChanged();
                        Log.d(TAG, "mNewsBlockAdapter.getItemCount() = " + blockAdapter.getItemCount());
                    }
                });
            }

        }
    }

    /**
     * Runs only while loadTask is null, so once per view lifetime. Later loads go through
     * onRefresh, loadMoreNews or the service callback on the same task.
     */
    private void loadNormalNews() {
        if (loadTask == null) {
            Log.d(TAG, "getCategoryNewsData " + this.category);
            retryCount = 0;
            loadTask = new NewsDataDownloader(NewsFragment.this.getFragment(), category, newsList, versionCode, locale,
                    newsType == NewsType.Keyword);
            loadTask.setListener((success, loadType) -> {
                // The listener runs for every load type, so any completion, including one that
                // follows a load-more request, re-enables loading more.
                isLoadingMore = false;
                Log.d(TAG, "onTaskCompleted " + category + " success = " + success);
                Activity activity = getActivity();
                if (activity != null && newsType == NewsType.Keyword) {
                    getActivity().runOnUiThread(() -> {
                        // drop the trailing loading item
                        for (int i = newsList.size() - 1; i >= 0; i--) {
                            InternalNewsActor item = newsList.get(i);
                            if (item.getType() == InternalNewsActor.ActorType.LoadingView) {
                                newsList.remove(i);
                                newsAdapter.refreshData();
                                break;
                            }
                        }

                    });
                }
                if (success) {
                    if (activity != null) {
                        getActivity().runOnUiThread(() -> {
                            sendRemoveNoConnectionMessage();
                            sendStopLoadingMessage();
                            if (loadType == NewsDataDownloader.LoadType.GET_NEW_DATA_FROM_SERVER) {
                                // Only a fresh server fetch highlights new items, using the count
                                // of new entries reported by the task.
                                newsAdapter.setHighlightedPosition(loadTask.getNewItemCount());
                            }
                            newsAdapter.refreshData();
                            scheduleVisibleVideoCheck();
                            swipeLayout.setRefreshing(false);
                            isDataLoaded = true;
                            if (newsType == NewsType.NormalNews) {
                                // Scrolls down by the top offset of the second attached child,
                                // bringing it to the top edge. For example, a child whose top is
                                // at 300 pixels means a 300-pixel scroll.
                                View top = recyclerView.getChildAt(1);
                                if (top != null) {
                                    recyclerView.smoothScrollBy(0, top.getTop());
                                }
                            }
                            // A successful cache load is followed by a network refresh when the
                            // connection is good. refreshNews itself issues no loadData call: it
                            // sets the swipe layout refreshing and scrolls to the top.
                            if (loadType == NewsDataDownloader.LoadType.LOAD_FROM_CACHE) {
                                if (NetworkUtils.isGoodNetwork(appContext)) {
                                    refreshNews();
                                }
                            }

                        });
                    }
                } else {
                    // For non-keyword lists, the first failure retries from the cache and sets
                    // retryCount to 1. The next failure, or a keyword list's first, shows the
                    // no-connection view and stops the refresh indicator.
                    if (retryCount == 1 || newsType == NewsType.Keyword) {
                        Log.d(TAG, "retry twice, show no connection msg");
                        sendNoConnectionMessage();
                        sendStopLoadingMessage();
                        swipeLayout.setRefreshing(false);
                    } else {
                        if (newsType != NewsType.Keyword) {
                            BackgroundExecutor.instance.executor.execute(() -> {
                                Log.d(TAG, "retry load from cache " + category);
                                if (loadTask != null) {
                                    loadTask.loadData(NewsDataDownloader.LoadType.LOAD_FROM_CACHE);
                                }
                            });
                            retryCount++;
                        }
                    }
                }
            });
            Log.d("cacheUtil", "new Fragment " + this.category + " " + versionCode);
            cacheFileName = loadTask.getCacheFileName();
            Log.d(TAG, "cache file name = " + cacheFileName);

            // Scheduled with zero delay on the executor. Preference reads, listener registration
            // and updateAdapter run on the UI thread, and the first-load decision runs on the
            // executor thread in parallel with them. The server or cache load can therefore start
            // before the ad manager exists.
            cacheFuture = BackgroundExecutor.instance.executor.schedule(() -> {

                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (getActivity() != null) {
                            nightModePrefs = getActivity().getSharedPreferences("infohub_night_mode_data", Context.MODE_PRIVATE);
                            isNightMode = nightModePrefs.getBoolean("infohub_night_mode_mode", false);
                            textOnlyPrefs = getActivity().getSharedPreferences("infohub_text_only_data", Context.MODE_PRIVATE);
                            isTextOnly = textOnlyPrefs.getBoolean("infohub_text_only_mode", false);
                            subscribePrefs = getActivity().getSharedPreferences("SubscribeNoAd", Context.MODE_PRIVATE);
                            gifPrefs = getActivity().getSharedPreferences("gif_play_strategy_name", Context.MODE_PRIVATE);
                            boolean isSubscribe = subscribePrefs.getBoolean("isSubscribe", false);
                            boolean isByOthers = subscribePrefs.getBoolean("isByOthers", false);
                            gifPlayStrategy = gifPrefs.getInt("gif_play_strategy_name", -1);
                            // Bitwise OR evaluates both booleans and gives the same result as
                            // logical OR here.
                            isSubscribed = isSubscribe | isByOthers;
                            textOnlyPrefs.registerOnSharedPreferenceChangeListener(textOnlyListener);
                            subscribePrefs.registerOnSharedPreferenceChangeListener(textOnlyListener);
                            nightModePrefs.registerOnSharedPreferenceChangeListener(nightModeListener);
                            gifPrefs.registerOnSharedPreferenceChangeListener(gifListener);
                            updateAdapter(isSubscribed, isTextOnly, isNightMode);
                        }


                    });
                    boolean isCacheExists = NewsCache.cacheFileExists(getActivity(), cacheFileName);
                    // The no-connection path is used only when all three hold: no cache file, no
                    // good network and an empty list. Otherwise keyword lists always fetch from
                    // the server, and other feeds use the cache when it exists and the server when
                    // it does not. A cancelled task is never started.
                    if (!isCacheExists && !NetworkUtils.isGoodNetwork(getActivity()) && newsList.size() == 0) {
                        getActivity().runOnUiThread(() -> sendNoConnectionMessage());
                    } else {
                        if (newsType == NewsType.Keyword) {
                            if (loadTask != null && !loadTask.isCancelled()) {
                                Log.d(TAG, "execute in pool on creareview " + category);
                                loadTask.loadData(NewsDataDownloader.LoadType.GET_NEW_DATA_FROM_SERVER);
                            }
                        } else {
                            if (loadTask != null && !loadTask.isCancelled()) {
                                if (isCacheExists) {
                                    Log.d(TAG, "execute in pool on creareview " + category);
                                    loadTask.loadData(NewsDataDownloader.LoadType.LOAD_FROM_CACHE);
                                } else {
                                    loadTask.loadData(NewsDataDownloader.LoadType.GET_NEW_DATA_FROM_SERVER);
                                }
                            }
                        }
                    }
                }
            }, 0, TimeUnit.MILLISECONDS);
        }

    }

    /**
     * With arguments absent every field keeps its previous or default value. adLayoutConfig is
     * rebuilt from NativeAdConfigs on each call, which discards ids written by an earlier
     * updateAdapter.
     */
    public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            locale = args.getString("locale");
            if (category == null) {
                category = args.getString(CATEGORY);
            }
            versionCode = args.getString(VERSION_CODE);
            appId = args.getString(APP_ID);
            density = args.getInt(DENSITY);
            adLayoutConfig = NativeAdConfigs.buildNativeAdLayout();
        }

    }

    /**
     * Stores the recycler, swipe layout and parent container in fields for the rest of the
     * fragment to use. Load-more is turned off in the swipe layout because the scroll listener in
     * setupRecyclerView requests more items itself.
     */
    public View inflateView(LayoutInflater inflater, ViewGroup container) {

        View layout = inflater.inflate(R.layout.infohub_news_fragment, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) layout.findViewById(R.id.swipeToLoadLayout);
        parentView = (ViewGroup) layout.findViewById(R.id.news_fragment_parent);

        ViewGroup.LayoutParams layoutParams = new SwipeToLoadLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RefreshHeaderFooterView refreshHeaderFooterView = new RefreshHeaderFooterView(getActivity().getApplicationContext(),
                R.layout.infohub_recyclerview_header_footer);
        refreshHeaderFooterView.setLayoutParams(layoutParams);
        swipeLayout.setRefreshHeaderView(refreshHeaderFooterView);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setLoadMoreEnabled(false);

        return layout;

    }

    /**
     * Items of the images type do nothing on click. Other items open NewsWebViewActivity with the
     * category, locale and, when present, the ad ids, and the opening animation direction is
     * mirrored for right-to-left layouts. A header click refreshes the list.
     */
    public void setupAdapterListener() {
        newsAdapter.setItemClickListener(new NewsAdapter.OnNewsItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                InternalNewsActor news = (InternalNewsActor) newsAdapter.getItem(position);
                if (news.getType() != InternalNewsActor.ActorType.images) {
                    Log.d("cacheUtil", "click title: " + news.getTitle() + ", link: " + news.getLink());
                    Intent intent = InternalNewsActor.createIntent(appContext, NewsWebViewActivity.class, news);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    if (newsType == NewsType.Keyword) {
                        // setFlags replaces the CLEAR_TOP and NO_ANIMATION flags added above, so
                        // keyword items open with NEW_TASK alone.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putInt("news_index", position);
                        bundle.putString(LOCALE_INFO, locale);
                        analytics.logEvent("Keyword_News_Click", bundle);
                        Bundle newsClickBundle = new Bundle();
                        newsClickBundle.putString("from", "keyword");
                        newsClickBundle.putString(LOCALE_INFO, locale);
                        analytics.logEvent("news_click", newsClickBundle);
                    }
                    intent.putExtra("is_from_keyword", newsType == NewsType.Keyword);
                    if (adManager != null) {
                        intent.putExtra("big_ads_id", adManager.getBrowserAdId());
                        intent.putExtra("banner_ads_id", adManager.getWebBannerAdId());
                    }
                    if (mainActivity != null) {
                        intent.putExtra("user_gaid", DeviceIdLoader.instance.getDeviceId());
                    }
                    intent.putExtra("preference_locale", locale);
                    intent.putExtra("category", category);
                    // Only the "for you" category adds the item's by value to the intent.
                    if (category != null && category.equals("for you")) {
                        intent.putExtra("by", news.getBy());
                    }
                    // Fire the intent
                    startActivity(intent);
                    if (ViewUtils.isRtl(appContext)) {
                        getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                    } else {
                        getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                }
            }

            @Override
            public void onHeaderClick() {
                refreshNews();
            }
        });
    }

    /**
     * Example: strategy 2 returns true, and strategy 1 returns true only on Wi-Fi. Strategy 1 with
     * no activity or no Wi-Fi, and any other value such as the default -1, return false.
     */
    private boolean shouldPlayGif() {
        boolean playGif = true;
        if (gifPlayStrategy == 2) {
            //Always
        } else if (gifPlayStrategy == 1) {
            //Wi-Fi
            Activity activity = getActivity();
            if (activity == null || !NetworkUtils.isWifi(activity)) {
                playGif = false;
            }
        } else {
            playGif = false;
        }
        return playGif;
    }

    /**
     * With checkPlayGif false, as when scrolling stops, the scan runs whether or not GIFs may
     * play. With it true, as after a layout or a visibility change, it runs only when they may.
     * Example: items 3 to 7 visible, a playable video at 5 and GIFs allowed gives that item to the
     * player and stops the scan. With GIFs off and no item resumed, the position reaches 8, which
     * is past 7, so resume() and then release() are both called.
     */
    private void playVisibleVideos(final RecyclerView rv, boolean checkPlayGif) {
        if (rv == null) {
            return;
        }
        boolean shouldPlayGif = shouldPlayGif();
        if (!checkPlayGif || shouldPlayGif) {
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            int first = -1;
            int last = -1;
            if (layoutManager instanceof LinearLayoutManager) {
                first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Each span reports its own first and last position. Sorting takes the smallest
                // first and the largest last across both columns as the range to scan.
                int[] firstVisibleItems = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                Arrays.sort(firstVisibleItems);
                if (firstVisibleItems.length > 0) {
                    first = firstVisibleItems[0];
                }
                int[] lastVisibleItems = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                Arrays.sort(lastVisibleItems);
                if (lastVisibleItems.length > 0) {
                    last = lastVisibleItems[lastVisibleItems.length - 1];
                }
            }
            boolean played = false;
            int position = first;
            for (; position <= last; ++position) {
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);

                if (holder instanceof VideoItem && ((VideoItem) holder).isPlayable()) {

                    if (shouldPlayGif) {
                        // An item already playing is handed to the player again. Otherwise its
                        // cover is shown and it is queued as pending in the player manager.
                        if (((VideoItem) holder).isPlaying()) {
                            VideoPlayerManager.getInstance().play(((VideoItem) holder));
                        } else {
                            ((VideoItem) holder).setCoverVisible(true);
                            VideoPlayerManager.getInstance().setPendingItem(((VideoItem) holder));
                        }
                        played = true;
                        break;

                    } else {
                        // With GIFs off the scan stops at the first item the manager reports as
                        // resumed. played stays false, so resume() still runs after the loop.
                        if (VideoPlayerManager.getInstance().resumeItem((VideoItem) holder)) {
                            break;
                        }
                    }
                }
            }
            if (!played) {
                VideoPlayerManager.getInstance().resume();
            }
            if (position > last) {
                VideoPlayerManager.getInstance().release();
            }
        }
    }

    /**
     * Both layout managers are created once per view and later swapped by onResume and
     * onConfigurationChanged. The one used at first is picked from the display rotation with the
     * same rule as onResume.
     */
    public void setupRecyclerView() {
        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        preCachingLayoutManager = new PreCachingLayoutManager(appContext);
        preCachingLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        RecyclerView.LayoutManager layoutManager = null;
        int rotation = ViewUtils.getDisplayRotation(this.getActivity());
        if (rotation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && rotation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            layoutManager = preCachingLayoutManager;
        } else {
            layoutManager = staggeredLayoutManager;
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            RecyclerView.LayoutManager layoutManager;

            // More items are requested once the last completely visible index is within this many
            // positions of the item count.
            private int loadThreshold = 2;
            private int lastItemCount = 0;
            private boolean scrollUp = true;
            private int scrollDistance = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getChildCount() == 0) {
                    return;
                }

                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    VideoPlayerManager.getInstance().pause();
                } else {
                    IndexHolder index = new IndexHolder(1);
                    EventBus.getDefault().post(index);
                    scrollUp = true;
                    if (!isLoadingMore) {
                        playVisibleVideos(recyclerView, false);
                    }
                }
            }

            // Returns the largest entry, the first element for a one-element array, and 0 for an
            // empty array. For example, [4, 7] from the two columns gives 7.
            int findMax(int[] lastPositions) {
                int max = 0;
                for (int i = 0; i < lastPositions.length; i++) {
                    if (i == 0) {
                        max = lastPositions[i];
                    } else {
                        if (lastPositions[i] > max) {
                            max = lastPositions[i];
                        }
                    }
                }
                return max;
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                layoutManager = view.getLayoutManager();
                int lastVisibleItemIndex = 0;
                if (layoutManager != null) {
                    int totalItemCount = layoutManager.getItemCount();
                    int[] lastPositions = null;
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        lastPositions =
                                ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(null);
                        lastVisibleItemIndex = findMax(lastPositions);
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemIndex = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                        int firstCompleteVisibleItem = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                        // Only in the linear layout: a fast upward scroll that reaches the first
                        // item refreshes the list. For example, dy of -45 with item 0 fully
                        // visible refreshes, and dy of -10 does not.
                        if (firstCompleteVisibleItem == 0 && dy < -30) {
                            // Scroll to top, refresh news
                            Log.d(TAG, " scroll to top, dy = " + dy);
                            refreshNews();
                        }

                        int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        if (firstVisibleItem != 0) {
                            // Same direction tracking as the breaking list: state 2 is posted
                            // after more than 20 pixels down and state 1 after more than 20 pixels
                            // up, counted from the last change.
                            if (scrollDistance > 20 && scrollUp) {
                                Log.d(TAG, "onScrolled test scroll down");
                                scrollUp = !scrollUp;
                                scrollDistance = 0;
                                IndexHolder index = new IndexHolder(2);
                                EventBus.getDefault().post(index);

                            } else if (scrollDistance < -20 && !scrollUp) {
                                Log.d(TAG, "onScrolled test scroll up");
                                scrollUp = !scrollUp;
                                scrollDistance = 0;
                                IndexHolder index = new IndexHolder(1);
                                EventBus.getDefault().post(index);

                            }

                        } else {
                            if (!scrollUp) {
                                Log.d(TAG, "onScrolled test scroll up");
                                scrollUp = true;
                                IndexHolder index = new IndexHolder(1);
                                EventBus.getDefault().post(index);
                            }

                        }

                        if (scrollUp && dy > 0 || !scrollUp && dy < 0) {
                            scrollDistance += dy;
                        }
                    }
                    if (totalItemCount < lastItemCount) {
                        lastItemCount = totalItemCount;
                    }
                    // Example: with 20 items and last completely visible index 18, 18 + 2 = 20
                    // reaches the count while moving down, so one LOAD_MORE_MSG is queued. At
                    // index 17 the sum of 19 is too small. The hasMessages check stops a second
                    // message from being queued before the handler sets isLoadingMore.
                    if (!keywordUpdated && !isLoadingMore && (lastVisibleItemIndex + loadThreshold) >= totalItemCount && dy > 0
                            && !uiHandler.hasMessages(UiHandler.LOAD_MORE_MSG)) {
                        uiHandler.sendEmptyMessage(UiHandler.LOAD_MORE_MSG);
                    }
                }
            }
        });
    }

    /**
     * Does nothing until loadTask exists. With a usable network, a keyword list gets a trailing
     * LoadingView item unless it already has one, older items are fetched on the executor, and a
     * browse usage rule is posted on EventBus. Offline, a toast is shown and isLoadingMore is
     * cleared only after 2 seconds, so scrolling cannot trigger again within that window.
     */
    private void loadMoreNews() {
        if (loadTask != null) {
            Log.d(TAG, "onLoadMore");
            isLoadingMore = true;
            if (NetworkUtils.resolveFlag(NetworkUtils.getNetworkType(getActivity()), true)) {
                if (newsType == NewsType.Keyword) {
                    InternalNewsActor item = newsList.get(newsList.size() - 1);
                    if (item != null) {
                        if (item.getType() != InternalNewsActor.ActorType.LoadingView) {
                            InternalNewsActor news = new InternalNewsActor();
                            news.setType(InternalNewsActor.ActorType.LoadingView.getValue());
                            newsList.add(news);
                            newsAdapter.refreshData();
                        }
                    }
                }
                if (loadTask != null) {
                    BackgroundExecutor.instance.executor.execute(() -> {
                        loadTask.loadData(NewsDataDownloader.LoadType.GET_OLD_DATA_FROM_SERVER);

                    });

                    MissionRule missionRule = new MissionRule("",
                            MissionManager.MissionRuleType.app_usage, MissionManager.AppUsageRule.browse);
                    RuleHolder ruleHolder = new RuleHolder(missionRule);
                    EventBus.getDefault().post(ruleHolder);
                }

            } else {
                uiHandler.postDelayed(() -> {
                    isLoadingMore = false;
                }, 2000);
                Toast.makeText(getActivity(), R.string.infohub_refresh_without_connection,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (loadTask != null) {
            if (NetworkUtils.resolveFlag(NetworkUtils.getNetworkType(getActivity()), true)) {
                sendRemoveNoConnectionMessage();
                BackgroundExecutor.instance.executor.execute(() -> {
                    if (loadTask != null) {
                        loadTask.loadData(NewsDataDownloader.LoadType.GET_NEW_DATA_FROM_SERVER);
                    }
                });
            } else {
                swipeLayout.setRefreshing(false);
                Toast.makeText(getActivity(), R.string.infohub_refresh_without_connection,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clearing the pool forces new view holders, so holders inflated for an older layout or ad
     * style are not reused.
     */
    protected void clearRecycledViews() {
        if (recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
            Log.d("NewsFragment", "clearRecyclerViewCache");
        }
    }

    public Fragment getFragment() {
        return this;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newsType != NewsType.BreakingNews) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                recyclerView.setLayoutManager(staggeredLayoutManager);
            } else {
                recyclerView.setLayoutManager(preCachingLayoutManager);
            }
        }
    }

    /**
     * checkNetworkAndToast returns true when the network is not good. Online feeds set the swipe
     * layout refreshing and scroll to the top, but only when a task exists and no refresh is
     * already showing. Breaking reloads its tags. Offline only the no-connection message is sent,
     * and the view appears just when the list is empty.
     */
    public void refreshNews() {
        if (!checkNetworkAndToast()) {
            sendRemoveNoConnectionMessage();
            if (newsType != NewsType.BreakingNews) {
                if (loadTask != null && (!swipeLayout.isRefreshing())) {
                    swipeLayout.setRefreshing(true);
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> recyclerView.scrollToPosition(0));
                    }
                }
            } else {
                loadBreakingNews();
            }
        } else {
            sendNoConnectionMessage();
        }
    }

    /**
     * Reuses one Toast and shows it again only when it is not already on screen, so repeated taps
     * do not queue several. Returns true for a poor or missing connection.
     */
    private boolean checkNetworkAndToast() {
        if (!NetworkUtils.isGoodNetwork(appContext)) {
            if (noConnectionToast == null) {
                noConnectionToast = Toast.makeText(getActivity(), R.string.infohub_refresh_without_connection,
                        Toast.LENGTH_SHORT);
                noConnectionToast.show();
            } else if (!noConnectionToast.getView().isShown()) {
                noConnectionToast.show();
            }
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onMessageEvent(Placeholder placeholder) {
        if (newsType == NewsType.Keyword) {
            //added keyword, updated
            keywordUpdated = true;
        }
    }


    /**
     * Empty marker that the attaching context must implement.
     */
    public interface NewsHost {

    }

    /**
     * Waits for the next layout pass, so view holders for refreshed data exist before the
     * visible-video scan. The listener removes itself first so it runs only once.
     */
    public void scheduleVisibleVideoCheck() {
        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    playVisibleVideos(recyclerView, true);
                }
            });
        }
    }

    /**
     * Registered on both the text-only and the subscription preference files, so it tells them
     * apart by key. A text-only change rebuilds the adapter and ad manager, and the notify is
     * posted so it runs after the new adapter is attached. A subscription change destroys the ad
     * manager when subscribed and recreates it through updateAdapter when not.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener textOnlyListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d("load image", "onSharedPreferenceChanged " + key);
            if (key.equals("infohub_text_only_mode")) {
                Log.d("load image", "onSharedPreferenceChanged " + category);
                isTextOnly = sharedPreferences.getBoolean("infohub_text_only_mode", false);
                if (newsAdapter != null) {
                    newsAdapter.clearAdPlacers();
                    newsAdapter.unregisterEventBus();
                }
                setupAdapter();
                updateAdapter(isSubscribed, isTextOnly, isNightMode);
                recyclerView.post(() -> newsAdapter.notifyDataSetChanged());
            } else if (key.equals("isSubscribe")
                    || key.equals("isByOthers")) {
                boolean isSubscribe = sharedPreferences.getBoolean("isSubscribe", false);
                boolean isByOthers = sharedPreferences.getBoolean("isByOthers", false);
                isSubscribed = isSubscribe | isByOthers;
                if (isSubscribed) {
                    if (adManager != null) {
                        adManager.destroy();
                        adManager = null;
                    }
                } else {
                    updateAdapter(false, isTextOnly, isNightMode);
                }
                if (newsAdapter != null) {
                    newsAdapter.refreshData();
                }

            }
        }
    };

    /**
     * Read in the setup job and updated by nightModeListener. updateAdapter uses it to choose the
     * nightmode ad layouts.
     */
    private boolean isNightMode = false;
    /**
     * Same rebuild as a text-only change: the old adapter's ad placers and EventBus are released,
     * then a new adapter and ad manager are built.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener nightModeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("infohub_night_mode_mode")) {
                isNightMode = sharedPreferences.getBoolean("infohub_night_mode_mode", false);
                if (newsAdapter != null) {
                    newsAdapter.clearAdPlacers();
                    newsAdapter.unregisterEventBus();
                }
                setupAdapter();
                updateAdapter(isSubscribed, isTextOnly, isNightMode);
                recyclerView.post(() -> newsAdapter.notifyDataSetChanged());
            }

        }
    };

    /**
     * Only caches the new value, which takes effect at the next playVisibleVideos call.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener gifListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("gif_play_strategy_name")) {
                gifPlayStrategy = sharedPreferences.getInt("gif_play_strategy_name", -1);
            }

        }
    };

    /**
     * Static with a WeakReference, so queued messages do not keep a destroyed fragment alive. It
     * is built with no Looper argument, so it runs on the thread that created it in onCreateView,
     * and messages are dropped once the fragment has been collected.
     */
    static class UiHandler extends Handler {
        public static final int SHOW_SHIMMER_MSG = 1001;
        public static final int NO_CONNECTION_MSG = 1002;
        public static final int STOP_LOADING_MSG = 1003;
        public static final int REMOVE_NO_CONNECTION_MSG = 1004;
        public static final int LOAD_MORE_MSG = 1005;
        WeakReference<NewsFragment> fragmentRef;

        UiHandler(NewsFragment newsFragment) {
            this.fragmentRef = new WeakReference<>(newsFragment);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewsFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {

                    // Removes the no-connection view first. Breaking fragments always pass the
                    // block adapter and the block loading layout to the com.b.a.d chain and store
                    // the result with setShimmer. Feeds do so only while newsList is empty,
                    // picking the big loading layout for categories whose config has video and the
                    // list layout otherwise.
                    case SHOW_SHIMMER_MSG:
                        fragment.removeNoConnectionView();
                        if (fragment.getNewsType() == NewsType.BreakingNews) {
                            fragment.setShimmer(com.b.a.d.a(fragment.recyclerView).a(fragment.blockAdapter)
                                    .a(R.color.color_shimmer).b(R.layout.loading_news_block_item).a());
                        } else {
                            if (fragment.newsList.size() == 0) {
                                if (NewsCache.getCategoryConfig(fragment.getCategory()) != null
                                        && NewsCache.getCategoryConfig(fragment.getCategory()).hasVideo) {
                                    fragment.setShimmer(com.b.a.d.a(fragment.recyclerView).a(fragment.newsAdapter)
                                            .a(R.color.color_shimmer).b(R.layout.loading_news_big_item)
                                            .a());
                                } else {
                                    fragment.setShimmer(com.b.a.d.a(fragment.recyclerView).a(fragment.newsAdapter)
                                            .a(R.color.color_shimmer).b(R.layout.loading_news_list_item)
                                            .a());
                                }
                            }

                        }
                        break;
                    // Calls b() on the stored shimmer and then clears it, so a second stop message
                    // finds null and does nothing.
                    case STOP_LOADING_MSG:
                        if (fragment.getShimmer() != null) {
                            fragment.getShimmer().b();
                            fragment.setShimmer(null);
                        }
                        break;
                    // Clears the shimmer the same way. The no-connection view appears only over an
                    // empty list, so items already shown stay visible offline.
                    case NO_CONNECTION_MSG:
                        if (fragment.getShimmer() != null) {
                            fragment.getShimmer().b();
                            fragment.setShimmer(null);
                        }
                        if (fragment.newsList.size() == 0) {
                            fragment.showNoConnectionView();
                        } else {
                            fragment.removeNoConnectionView();
                        }
                        break;

                    case REMOVE_NO_CONNECTION_MSG:
                        fragment.removeNoConnectionView();
                        break;

                    // Runs loadMoreNews on the handler's thread, where isLoadingMore is set before
                    // the next scroll event is handled.
                    case LOAD_MORE_MSG:
                        fragment.loadMoreNews();
                        break;
                }

            }
        }
    }
}
