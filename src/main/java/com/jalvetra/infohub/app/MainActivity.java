package com.jalvetra.infohub.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.droi.sdk.selfupdate.DroiUpdate;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.GiftActor;
import com.jalvetra.infohub.app.adapter.CategoryAdapter;
import com.jalvetra.infohub.app.adapter.FragmentCategoryAdapter;
import com.jalvetra.infohub.app.adapter.HintAdapter;
import com.jalvetra.infohub.app.analytics.MissionRule;
import com.jalvetra.infohub.app.analytics.NewsCardConfig;
import com.jalvetra.infohub.app.analytics.RuleHolder;
import com.jalvetra.infohub.app.analytics.TaskState;
import com.jalvetra.infohub.app.channel.ChannelProvider;
import com.jalvetra.infohub.app.comment.ChannelInfo;
import com.jalvetra.infohub.app.helper.PurchaseHelper;
import com.jalvetra.infohub.app.helper.TagFilterPresenter;
import com.jalvetra.infohub.app.helper.UserEventRecorder;
import com.jalvetra.infohub.app.news.ListFragmentFactory;
import com.jalvetra.infohub.app.news.NewsFragment;
import com.jalvetra.infohub.app.pages.AccountPage;
import com.jalvetra.infohub.app.pages.BookmarkPage;
import com.jalvetra.infohub.app.pages.DictBoxPage;
import com.jalvetra.infohub.app.pages.DictDetailPage;
import com.jalvetra.infohub.app.pages.GetCashPage;
import com.jalvetra.infohub.app.pages.InboxPresenter;
import com.jalvetra.infohub.app.pages.LanguagePresenter;
import com.jalvetra.infohub.app.pages.MissionPresenter;
import com.jalvetra.infohub.app.pages.MonsterMyOwnPage;
import com.jalvetra.infohub.app.pages.PolicyPage;
import com.jalvetra.infohub.app.pages.RegisterPage;
import com.jalvetra.infohub.app.pages.SettingsPage;
import com.jalvetra.infohub.app.pages.SharePage;
import com.jalvetra.infohub.app.pages.ShowOffPage;
import com.jalvetra.infohub.app.pages.SubscribePage;
import com.jalvetra.infohub.app.pages.UserFeedbackPage;
import com.jalvetra.infohub.app.service.InfoHubService;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.task.ui.BubbleDialog;
import com.jalvetra.infohub.app.task.ui.MonsterIntroDialog;
import com.jalvetra.infohub.app.ui.DragButton;
import com.jalvetra.infohub.app.ui.LocaleContextWrapper;
import com.jalvetra.infohub.app.ui.RatingDialog;
import com.jalvetra.infohub.app.ui.ViewProvider;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.util.NewsCache;
import com.jalvetra.infohub.app.util.ViewUtils;
import com.jalvetra.infohub.app.video.VideoPlayerManager;
import com.jalvetra.infohub.remote.aidl.IInfoHubService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's hub: the news tabs with the category drawer, the account tab, and the sections the
 * account pages open, stacked over both by openSection and taken off by backToPreviousPanel.
 */
public class MainActivity extends AppCompatActivity implements NewsFragment.NewsHost {
    private static final String TAG = "MainActivity";

    /** Sections numbered after the highest one the pages use (27); the account tab opens 28. */
    public static final int SECTION_SUBSCRIBE = 28;
    public static final int SECTION_SHOW_OFF = 29;

    /** Request 2 is the article opened from BookmarkPage or NotificationPage. */
    private static final int REQUEST_SIGN_IN = 1;
    private static final int REQUEST_ARTICLE = 2;
    private static final int REQUEST_TEAM_ATTACK = 14;
    /** The request code SubscribePage passes to the purchase flow. */
    private static final int REQUEST_PURCHASE = 101;
    private static final String SUBSCRIPTION_SKU = "infohub_subscription";

    private String locale;
    private int versionCode;
    private String appId;
    private String openTime;

    private LocaleManager localeManager;
    private MissionManager missionManager;
    private PurchaseHelper purchaseHelper;
    private TagFilterPresenter tagFilterPresenter;
    private boolean versionUpdateAvailable = false;
    private BubbleDialog bubbleDialog;
    /** The egg floating over the screens once there is one; a tap shows its status. */
    private DragButton eggButton;

    private TextureView videoSurface;
    private DrawerLayout drawerLayout;
    private ViewGroup rootLayout;
    private View mainContent;
    private View newsBlock;
    private ViewGroup accountContainer;
    private TabLayout categoryTabs;
    private ViewPager newsPager;
    private RecyclerView categoryList;
    private FragmentCategoryAdapter fragmentAdapter;
    private CategoryAdapter categoryAdapter;
    private List<String> selectedTags;

    private AccountPage accountPage;
    private final ArrayList<ViewProvider> pageStack = new ArrayList<>();
    private InboxPresenter inboxPresenter;
    /** Kept so the collection returns to the tab it showed last. */
    private DictBoxPage dictBoxPage;
    /** Set by forwardMissionAction for the next section 17. */
    private ChannelInfo forwardedCategory;

    private IInfoHubService infoHubService;
    private boolean serviceBound = false;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            infoHubService = IInfoHubService.Stub.asInterface(service);
            Log.d("InfoHubService", "MainActivity onServiceConnected locale = " + locale);
            try {
                infoHubService.setLocale(locale);
            } catch (RemoteException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            refreshServiceTags();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            infoHubService = null;
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        // Same as the other activities: "zh_CN" becomes Locale("zh", "CN"), a value without "_"
        // falls back to English.
        String localLocale = LocaleManager.getUiLocale(base);
        Log.d("InfoHubService", " attachBaseContext local language = " + localLocale);
        Locale locale = null;
        String[] localeParts = localLocale.split("_");
        if (localeParts.length > 1) {
            locale = new Locale(localeParts[0], localeParts[1]);
        }
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        Locale.setDefault(locale);
        // Kept for onCreate, which hands it to the news, the pages and the service.
        this.locale = locale.toString();
        super.attachBaseContext(LocaleContextWrapper.wrap(base, locale));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infohub_main_activity);
        openTime = String.valueOf(System.currentTimeMillis());

        loadAppInfo();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int density = (int) dm.density;
        // Category names and icons for the tabs and the drawer adapters.
        NewsCache.initCategories(this, locale);
        // The one surface the lists' GIF and video rows play on; the player only holds it weakly.
        videoSurface = new TextureView(this);
        VideoPlayerManager.getInstance().init(this, videoSurface);
        localeManager = new LocaleManager(this, locale);

        missionManager = new MissionManager(this, locale, versionCode);
        // Must exist before any SubscribePage, which reads it in its constructor.
        purchaseHelper = new PurchaseHelper(this, versionCode);
        versionUpdateAvailable = DroiUpdate.isUpdateAvailable(this);

        accountPage = new AccountPage(this);
        String userId = UserInfo.instance.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            accountPage.loadGifts(userId);
        }

        initViews();
        fragmentAdapter = new FragmentCategoryAdapter(getSupportFragmentManager(),
                new ListFragmentFactory(versionCode, density, locale, appId));

        EventBus.getDefault().register(this);

        // load() calls back setupFragment and setupSearchAdapter before it returns.
        tagFilterPresenter = new TagFilterPresenter(this, locale);
        tagFilterPresenter.load();

        serviceBound = bindService(new Intent(this, InfoHubService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
        openOnStart();
    }

    /**
     * At most one screen over the news per start: the intro on the first start, else the page of
     * the web link the app was installed from (PurchaseHelper stores it), once, else from the
     * third start on the rating dialog, once.
     */
    private void openOnStart() {
        SharedPreferences prefs = getSharedPreferences("main_page", Context.MODE_PRIVATE);
        int starts = prefs.getInt("start_count", 0) + 1;
        prefs.edit().putInt("start_count", starts).apply();
        SharedPreferences web = getSharedPreferences("simple_web_activity", Context.MODE_PRIVATE);
        String link = web.getString("simple_web_link", null);
        if (!prefs.getBoolean("intro_shown", false)) {
            prefs.edit().putBoolean("intro_shown", true).apply();
            startActivity(new Intent(this, IntroActivity.class));
        } else if (!TextUtils.isEmpty(link)) {
            web.edit().remove("simple_web_link").apply();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link), this, SimpleNewsWebViewActivity.class));
        } else if (starts >= 3 && !prefs.getBoolean("rating_shown", false)) {
            prefs.edit().putBoolean("rating_shown", true).apply();
            new RatingDialog(this).show();
        }
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.main_drawer);
        rootLayout = findViewById(R.id.main_root);
        mainContent = findViewById(R.id.main_content);
        newsBlock = findViewById(R.id.main_news_block);
        accountContainer = findViewById(R.id.main_account_container);
        categoryTabs = findViewById(R.id.main_category_tabs);
        newsPager = findViewById(R.id.main_news_pager);

        findViewById(R.id.main_category_button).setOnClickListener(
                v -> drawerLayout.openDrawer(GravityCompat.START));

        categoryList = findViewById(R.id.main_category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(this));

        EditText filterBox = findViewById(R.id.main_category_filter);
        filterBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String filter = s.toString().trim();
                if (filter.isEmpty()) {
                    // clearFilter calls nothing back, so the category list comes back here.
                    tagFilterPresenter.clearFilter();
                    showSearchResults(null);
                } else {
                    tagFilterPresenter.setFilter(filter);
                }
            }
        });

        TabLayout bottomTabs = findViewById(R.id.main_bottom_tabs);
        bottomTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showAccountTab(tab.getPosition() == 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Built in code: DragButton has no constructor for inflating from XML.
        eggButton = new DragButton(this, null, 0);
        getLayoutInflater().inflate(R.layout.main_egg_button, eggButton);
        eggButton.setOnClickListener(() -> missionManager.showEggStatusDialog());
        eggButton.setVisibility(View.GONE);
        FrameLayout.LayoutParams eggParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        eggParams.setMargins(0, 0, ViewUtils.dpToPx(this, 16), ViewUtils.dpToPx(this, 72));
        rootLayout.addView(eggButton, eggParams);
    }

    private void loadAppInfo() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            versionCode = pi.versionCode;
            appId = appInfo.metaData.getString("com.droi.sdk.application_id");
        } catch (Exception e) {
            Log.e("PackageInfo", Log.getStackTraceString(e));
        }
    }

    /**
     * The account page is built each time its tab is shown and released when the news tab comes
     * back, as AccountPage reports one profile visit per build.
     */
    private void showAccountTab(boolean show) {
        if (show) {
            newsBlock.setVisibility(View.GONE);
            accountContainer.setVisibility(View.VISIBLE);
            View view = accountPage.createView(accountContainer);
            if (view != null) {
                accountContainer.addView(view);
            }
        } else {
            accountPage.release();
            accountContainer.setVisibility(View.GONE);
            newsBlock.setVisibility(View.VISIBLE);
        }
    }

    // ---- news tabs and category drawer (TagFilterPresenter callbacks) ----

    public void setupFragment(List<String> selectedTags) {
        this.selectedTags = selectedTags;
        fragmentAdapter.setCategories(selectedTags);
        if (newsPager.getAdapter() == null) {
            newsPager.setAdapter(fragmentAdapter);
            categoryTabs.setupWithViewPager(newsPager);
        } else {
            fragmentAdapter.refreshFragments();
        }
        refreshServiceTags();
    }

    public void resetCategories(List<String> selected) {
        updateCategories(selected);
    }

    public void addCategory(List<String> selected) {
        updateCategories(selected);
    }

    private void updateCategories(List<String> selected) {
        selectedTags = selected;
        fragmentAdapter.setCategories(selected);
        fragmentAdapter.refreshFragments();
        refreshServiceTags();
    }

    public void setupSearchAdapter(List<String> enabled, List<String> available) {
        categoryAdapter = new CategoryAdapter(enabled, available, tagFilterPresenter);
        categoryList.setAdapter(categoryAdapter);
    }

    public void updateSearchResults(List<String> enabled, List<String> available) {
        if (categoryAdapter != null) {
            categoryAdapter.updateData(enabled, available);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * hints is null while no filter is active: the drawer then lists the categories again.
     */
    public void showSearchResults(List<String> hints) {
        runOnUiThread(() -> {
            if (isDestroyed()) {
                return;
            }
            if (hints == null) {
                categoryList.setAdapter(categoryAdapter);
            } else {
                categoryList.setAdapter(new HintAdapter(hints, tagFilterPresenter));
            }
        });
    }

    /** Hands the shown categories to the prefetch service once it is bound. */
    private void refreshServiceTags() {
        if (infoHubService != null && selectedTags != null) {
            try {
                infoHubService.refreshTags(new ArrayList<>(selectedTags), openTime);
            } catch (RemoteException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    // ---- account tab ----

    /**
     * Called on AccountPage's worker thread after a successful load.
     */
    public void updateGifts(boolean loadFailed, ArrayList<GiftActor> gifts) {
        if (inboxPresenter != null) {
            inboxPresenter.updateGifts(loadFailed, gifts);
        }
        runOnUiThread(() -> accountPage.updateBadges(false, 3));
    }

    /**
     * True when the last gift load failed, which makes GiftInboxPage offer a retry.
     */
    public boolean isGiftLoadFailed() {
        return accountPage.isLoadFailed();
    }

    /**
     * Null while a gift load is running.
     */
    public ArrayList<GiftActor> getGiftActors() {
        return accountPage.getGifts();
    }

    public boolean isVersionUpdateAvailable() {
        return versionUpdateAvailable;
    }

    public PurchaseHelper getPurchaseHelper() {
        return purchaseHelper;
    }

    /**
     * Called by PurchaseHelper.checkPurchased on a worker thread. NewsFragment and SubscribePage
     * read the flag.
     */
    public void onSubscriptionChanged(boolean subscribed) {
        Log.d("purchase", "onSubscriptionChanged subscribed = " + subscribed);
        SharedPreferences prefs = getSharedPreferences("SubscribeNoAd", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("isSubscribe", subscribed).apply();
    }

    // ---- sections ----

    /**
     * Stores the category the next section 17 shows.
     */
    public void forwardMissionAction(ChannelInfo category) {
        forwardedCategory = category;
    }

    public void openSection(int section) {
        Log.d(TAG, "openSection " + section);
        switch (section) {
            case 1:
            case 11:
            case 26:
                // Sign in, and sign out through LoginActivity's sign-out buttons.
                startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_SIGN_IN);
                break;
            case 2:
            case 3: {
                PolicyPage policyPage = new PolicyPage(this);
                policyPage.setPrivacyPolicy(section == 2);
                showPanel(policyPage);
                break;
            }
            case 4:
                showPanel(new LanguagePresenter(this, localeManager));
                break;
            case 5:
                showPanel(new BookmarkPage(this, locale));
                break;
            case 6:
            case 24:
                showPanel(new SharePage(this));
                break;
            case 9:
                showPanel(new SettingsPage(this, locale,
                        ChannelProvider.getInstance(getApplicationContext()).getChannelId()));
                break;
            case 10:
                showPanel(new RegisterPage(this));
                break;
            case 12:
                inboxPresenter = new InboxPresenter(this, locale);
                showPanel(inboxPresenter);
                break;
            case 13: {
                MissionPresenter missionPresenter = new MissionPresenter(this, versionCode);
                missionPresenter.setMissionManager(missionManager);
                showPanel(missionPresenter);
                // The game's tutorial, the first time the missions open.
                SharedPreferences missionPage = getSharedPreferences("mission_page", Context.MODE_PRIVATE);
                if (!missionPage.getBoolean("monster_intro_shown", false)) {
                    missionPage.edit().putBoolean("monster_intro_shown", true).apply();
                    new MonsterIntroDialog(this).show();
                }
                break;
            }
            case 14: {
                Intent intent = new Intent(this, MonsterTeamActivity.class);
                intent.putExtra("extra_locale", locale);
                intent.putExtra("extra_version", versionCode);
                startActivityForResult(intent, REQUEST_TEAM_ATTACK);
                break;
            }
            case 15:
                showPanel(new GetCashPage(this, section));
                break;
            case 16:
                if (dictBoxPage == null) {
                    dictBoxPage = new DictBoxPage(this);
                }
                showPanel(dictBoxPage);
                break;
            case 17: {
                DictDetailPage detailPage = new DictDetailPage(this);
                detailPage.setMonster(forwardedCategory);
                showPanel(detailPage);
                break;
            }
            case 20:
                showPanel(new MonsterMyOwnPage(this, locale, versionCode));
                break;
            case 27:
                showPanel(new UserFeedbackPage(this, versionCode));
                break;
            case SECTION_SUBSCRIBE:
                showPanel(new SubscribePage(this));
                break;
            case SECTION_SHOW_OFF:
                showPanel(new ShowOffPage(this, locale, versionCode));
                break;
            default:
                Log.d(TAG, "no section " + section);
                break;
        }
    }

    /**
     * Pushes the page, slides its view in over the others and then releases the page it covers.
     */
    private void showPanel(ViewProvider page) {
        final ViewProvider covered = pageStack.isEmpty() ? null : pageStack.get(pageStack.size() - 1);
        pageStack.add(page);
        View view = page.createView(rootLayout);
        if (view != null) {
            rootLayout.addView(view);
            mainContent.setVisibility(View.GONE);
            view.setX(rootLayout.getWidth());
            view.animate().translationX(0).setDuration(300).withEndAction(() -> {
                // Not when the page was taken off again meanwhile: the covered one is back on top.
                if (covered != null && isTopPage(page)) {
                    covered.release();
                }
            });
        }
    }

    private boolean isTopPage(ViewProvider page) {
        return !pageStack.isEmpty() && pageStack.get(pageStack.size() - 1) == page;
    }

    /**
     * Takes the top page off, builds the one under it again (or shows the tabs) and releases the
     * top one once it has slid out. Returns false when no page is open, or true when one was
     * taken off or consumed the back action (isReady).
     */
    public boolean backToPreviousPanel() {
        if (pageStack.isEmpty()) {
            return false;
        }
        final ViewProvider top = pageStack.get(pageStack.size() - 1);
        if (top.isReady()) {
            return true;
        }
        pageStack.remove(pageStack.size() - 1);
        if (pageStack.isEmpty()) {
            mainContent.setVisibility(View.VISIBLE);
            // Sections change coins, counts and dots the account tab shows.
            accountPage.refreshAccountInfo();
            accountPage.updateBadges(true, -1);
        } else {
            View view = pageStack.get(pageStack.size() - 1).createView(rootLayout);
            if (view != null) {
                rootLayout.addView(view);
            }
        }
        View target = top.getView();
        if (target != null) {
            target.bringToFront();
            target.animate().translationX(rootLayout.getWidth()).setDuration(300).withEndAction(() -> {
                if (!pageStack.contains(top)) {
                    top.release();
                }
            });
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!backToPreviousPanel()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SIGN_IN:
                if (resultCode == RESULT_OK) {
                    onSignInResult();
                }
                break;
            case REQUEST_ARTICLE:
                // The article opened from the inbox stays listed until the list is reloaded.
                if (inboxPresenter != null) {
                    inboxPresenter.reloadNotificationPage();
                }
                break;
            case REQUEST_TEAM_ATTACK:
                if (resultCode == RESULT_OK) {
                    accountPage.refreshAccountInfo();
                    accountPage.updateBadges(true, -1);
                }
                break;
            case REQUEST_PURCHASE:
                if (resultCode == RESULT_OK && data != null) {
                    purchaseHelper.handlePurchaseResult(data);
                    purchaseHelper.checkPurchased(SUBSCRIPTION_SKU, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * LoginActivity always answers RESULT_OK, after a sign-in or a sign-out. The account page
     * binds the user only while it builds its view, so a shown one is built again, and the game
     * (missions and the egg) is loaded again for the user now signed in.
     */
    private void onSignInResult() {
        missionManager.destroy();
        missionManager = new MissionManager(this, locale, versionCode);
        if (accountPage.getView() != null) {
            accountPage.release();
            View view = accountPage.createView(accountContainer);
            if (view != null) {
                accountContainer.addView(view);
            }
        }
        String userId = UserInfo.instance.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            accountPage.loadGifts(userId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing until the billing service is bound.
        purchaseHelper.checkPurchased(SUBSCRIPTION_SKU, true);
    }

    // ---- events the news lists and pages post ----

    /**
     * Usage rules come wrapped; as in KeywordNewsActivity, the bubble offers the rule and posts it
     * to MissionManager when caught.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RuleHolder holder) {
        MissionRule missionRule = holder.getRule();
        if (missionRule != null && MissionManager.isShowBubble(missionRule)) {
            if (bubbleDialog != null && bubbleDialog.isShowing()) {
                Log.d(TAG, "isShowBubble is show, return");
            } else {
                bubbleDialog = new BubbleDialog(this, missionRule);
            }
        }
    }

    /**
     * MissionManager reports each change of the egg (1 growing, 2 nearly ready, 3 ready to hatch),
     * and a confirmed hatch as an active state: the egg is gone then, and a new one is asked for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskState state) {
        eggButton.setVisibility(View.VISIBLE);
        if (state.getActive()) {
            missionManager.createEgg();
        }
    }

    /**
     * Sends each like, bookmark, report, share and view to the server; UserEventRecorder sends
     * when constructed. The 8-argument NewsCardConfig carries the category and the opener as url
     * and summary; without them the on/off state (expanded) goes as the action detail, so a like
     * and its undo can be told apart.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(NewsCardConfig config) {
        String actionInformation = config.getSummary() != null
                ? config.getSummary() : String.valueOf(config.isExpanded());
        new UserEventRecorder(config.getAction(), config.getSource(), config.getCategory(),
                config.getName(), config.getUrl(), actionInformation);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (bubbleDialog != null && bubbleDialog.isShowing()) {
            bubbleDialog.dismiss();
            bubbleDialog = null;
        }
        missionManager.destroy();
        purchaseHelper.unbindService();
        tagFilterPresenter.release();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
            infoHubService = null;
        }
        super.onDestroy();
    }
}
