/*
 * Tests NewsWebViewActivity, opened with the intent feedIntent builds, against the TestServer
 * rule. serverActor and comments fetch the server's news item and comment list synchronously on
 * the test thread, so setup and checks see the server's current state. start builds each activity
 * through setup and records its controller, and destroyStarted takes every recorded one down after
 * the test. rows lays a list out before its children are read, and storedFlags reads the like and
 * bookmark columns from database 1. The tests cover the instant and original views, progress, the
 * back order, likes, bookmarks, sharing, comments, related news, keywords, reports and HTTP
 * errors.
 */
package com.jalvetra.infohub.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.CommentTask;
import com.jalvetra.infohub.app.BAAS.SimilarNewsTask;
import com.jalvetra.infohub.app.actor.CommentActor;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.actor.NewsActor;
import com.jalvetra.infohub.app.adapter.CommentAdapter;
import com.jalvetra.infohub.app.adapter.FragmentCategoryAdapter;
import com.jalvetra.infohub.app.adapter.NewsAdapter;
import com.jalvetra.infohub.app.adapter.NewsFavorAdapter;
import com.jalvetra.infohub.app.adstate.NativeAdManager;
import com.jalvetra.infohub.app.database.DatabaseManager;
import com.jalvetra.infohub.app.holder.NewsItemHolder;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.user.DeviceIdLoader;
import com.jalvetra.infohub.app.util.NewsCache;
import com.jalvetra.infohub.app.util.ViewUtils;
import com.jalvetra.infohub.app.webview.NewsWebView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The article screen, opened with the intent NewsFragment builds for a tapped row, against the
 * server stand-in. WebViews don't load under Robolectric: ShadowWebView tells what was loaded, and
 * the tests call the page callbacks the platform would.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsWebViewActivityTest {
    @Rule
    public final TestServer server = new TestServer();

    /** NewsFragment's intent for a row holding the server's news item id, in the locale's feed. */
    private static Intent feedIntent(String id, String locale) {
        // Fetched first because the intent carries the whole news item, so the server must be up
        // when the intent is built.
        InternalNewsActor actor = serverActor(id);
        // The loader reads the id on its own thread once the app is up.
        Wait.until(() -> ViewUtils.getDeviceId(RuntimeEnvironment.getApplication()).equals(DeviceIdLoader.instance.getDeviceId()));
        Intent intent = InternalNewsActor.createIntent(RuntimeEnvironment.getApplication(), NewsWebViewActivity.class, actor);
        // These flags and extras mirror the intent NewsFragment builds for a tapped row; the
        // category is fixed to breaking.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("is_from_keyword", false);
        intent.putExtra("big_ads_id", NativeAdManager.browserAdId);
        intent.putExtra("banner_ads_id", NativeAdManager.webBannerAdId);
        // Read after the wait above, so it equals the id that later checks compare with extras and
        // uploaded reports.
        intent.putExtra("user_gaid", DeviceIdLoader.instance.getDeviceId());
        intent.putExtra("preference_locale", locale);
        intent.putExtra("category", "breaking");
        return intent;
    }

    /** The server's news item as the feed holds it. */
    private static InternalNewsActor serverActor(String id) {
        // The task runs for a single id and its first result is taken; copyFromNews turns the
        // server's NewsActor into the InternalNewsActor that the feed and the intent hold.
        NewsActor news = ((ArrayList<NewsActor>) new SimilarNewsTask(new ArrayList<>(List.of(id))).execute().data).get(0);
        InternalNewsActor actor = new InternalNewsActor();
        actor.copyFromNews(news);
        return actor;
    }

    private static List<CommentActor> comments(String id) {
        // Read fresh on each call, so polling this list sees a posted comment as soon as the
        // server has stored it.
        return (ArrayList<CommentActor>) new CommentTask(new ArrayList<>(List.of(id))).execute().data;
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Ends what a test started, so that no screen stays subscribed to the app's event bus. */
    @After
    public void destroyStarted() {
        for (ActivityController<?> controller : started) {
            // The lifecycle runs back through pause, stop and destroy in order, so each screen's
            // destroy step runs even when the test left it resumed.
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume and makes the window visible, so views are attached
        // before the test reads them.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private NewsWebViewActivity open(Intent intent) {
        return start(NewsWebViewActivity.class, intent);
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The list laid out, so that its rows exist as views. */
    private static RecyclerView rows(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        // Waits for the exact row count: a list still filling, or one holding more rows, keeps the
        // test waiting.
        Wait.until(() -> list.getAdapter().getItemCount() == count);
        // A fixed width of 480 and an unspecified height let the list grow to hold every row, so
        // getChildAt and findViewHolderForAdapterPosition find each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    private static int drawable(View button) {
        // The shadow reports which drawable resource the button's image was created from, so it
        // can be compared with R.drawable ids.
        return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
    }

    private static String url(View webView) {
        // Null when the view never loaded a URL, which the unsupported-locale test expects of the
        // instant view.
        return shadowOf((NewsWebView) webView).getLastLoadedUrl();
    }

    private static String campaign(String name) {
        // With Base64.DEFAULT the encoded text ends in a line break, so the expected URL matches
        // only if the activity encodes the same bytes with the same flags. For example,
        // campaign("share") ends in utm_campaign=share followed by &config= and the encoding of
        // user_name=infohub|android_app|share.
        String config = Base64.encodeToString(("user_name=infohub|android_app|" + name).getBytes(), Base64.DEFAULT);
        return "?utm_source=infohub&utm_medium=android_app&utm_campaign=" + name + "&config=" + config;
    }

    /** is_like and is_bookmark of the news id's row in db 1, or null without one. */
    private static int[] storedFlags(String id) {
        // Each call takes and then releases database 1, which lets Wait poll it again and again.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(1);
        try (Cursor cursor = db.query("entry", new String[]{"is_like", "is_bookmark"}, "object_id = ?", new String[]{id}, null, null, null)) {
            // Only the first matching row is read; with no row the result is null, which the first
            // wait in the like test polls past.
            return cursor.moveToFirst() ? new int[]{cursor.getInt(0), cursor.getInt(1)} : null;
        } finally {
            DatabaseManager.getInstance().closeDatabase(1);
        }
    }

    @Test
    public void opensHeaderAndInstantViewReadsMoreAndBacksOutWithNoAd() {
        NewsWebViewActivity article = open(feedIntent("n1", "en_US"));
        View instant = article.findViewById(R.id.infohub_webview_activity_scroll_instantwebview);
        View original = article.findViewById(R.id.infohub_webview_activity_scroll_webview);
        View readMore = article.findViewById(R.id.infohub_webview_readmore_layout);
        assertEquals("Storm closes coastal highway", ((TextView) article.findViewById(R.id.infohub_webview_activity_title)).getText().toString());
        // The source name, two spaces, then the publish time formatted as yyyy/MM/dd in the
        // default time zone.
        assertEquals("InfoHub Wire  " + new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(1700000900000L)),
                ((TextView) article.findViewById(R.id.infohub_webview_activity_source_date)).getText().toString());
        SimpleDraweeView header = article.findViewById(R.id.infohub_webview_activity_image);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The header's caller context holds the image URL, which shows which picture was
        // requested.
        assertEquals(server.url() + "img/n1.png", ((AbstractDraweeController) header.getController()).getCallerContext());
        // The instant view loads the page with the news_click campaign query, while the original
        // view is not loaded yet.
        assertEquals(server.url() + "page/n1" + campaign("news_click"), url(instant));
        assertEquals(View.VISIBLE, instant.getVisibility());
        assertEquals(View.GONE, original.getVisibility());
        assertEquals(View.VISIBLE, readMore.getVisibility());

        // The page's progress shows on the bar until 90 %.
        ProgressBar progress = article.findViewById(R.id.infohub_webactivity_progressbar);
        shadowOf((NewsWebView) instant).getWebChromeClient().onProgressChanged((NewsWebView) instant, 30);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The bar's scale is 100 times the page percentage, so 30 % gives 3000.
        assertEquals(3000, progress.getProgress());
        shadowOf((NewsWebView) instant).getWebChromeClient().onProgressChanged((NewsWebView) instant, 95);
        // 95 is past 90, so the bar hides.
        assertEquals(View.GONE, progress.getVisibility());

        // The original page follows a second later; the ad stand-in serves no ad.
        idle(1000);
        // The original view loads the bare page URL, without the campaign parameters.
        assertEquals(server.url() + "page/n1", url(original));
        assertEquals(0, ((ViewGroup) article.findViewById(R.id.infohub_webview_adlayout)).getChildCount());

        readMore.performClick();
        // Read more swaps the two views and hides its own bar.
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(View.GONE, instant.getVisibility());
        assertEquals(View.GONE, readMore.getVisibility());

        // The page, then a link followed in it, in the original view's history; then the comment box.
        shadowOf((NewsWebView) original).pushEntryToHistory(url(original));
        shadowOf((NewsWebView) original).pushEntryToHistory(server.url() + "page/n2");
        article.findViewById(R.id.infohub_webview_comment_btn).performClick();
        View commentBar = article.findViewById(R.id.infohub_webview_activity_button_layout);
        assertEquals(View.VISIBLE, commentBar.getVisibility());

        // Back unwinds one step at a time, and the open comment bar closes first.
        article.onBackPressed();
        assertEquals(View.GONE, commentBar.getVisibility());
        article.onBackPressed();
        // The original view's history holds two entries, so the second back goes one page back
        // instead of leaving.
        assertEquals(1, shadowOf((NewsWebView) original).getGoBackInvocations());
        article.onBackPressed();
        // With no history left, back returns from the original view to the instant view without
        // finishing.
        assertEquals(View.VISIBLE, instant.getVisibility());
        assertEquals(View.GONE, original.getVisibility());
        assertFalse(article.isFinishing());
        article.onBackPressed();
        // Only the fourth back, with nothing left to unwind, finishes the screen.
        assertTrue(article.isFinishing());
    }

    @Test
    public void unsupportedLocaleOpensOriginalUnderReadMoreBar() {
        NewsWebViewActivity article = open(feedIntent("n1", "pt_BR"));
        View original = article.findViewById(R.id.infohub_webview_activity_scroll_webview);
        View readMore = article.findViewById(R.id.infohub_webview_readmore_layout);
        // Running only the tasks due now is enough for the original load, so no one-second delay
        // applies when there is no instant view.
        idle(0);
        assertEquals(server.url() + "page/n1", url(original));
        // pt_BR gets no instant view, so nothing is loaded into it.
        assertNull(url(article.findViewById(R.id.infohub_webview_activity_scroll_instantwebview)));
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(View.VISIBLE, readMore.getVisibility());

        ProgressBar progress = article.findViewById(R.id.infohub_webactivity_progressbar);
        shadowOf((NewsWebView) original).getWebChromeClient().onProgressChanged((NewsWebView) original, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The same scale applies to the original view: 40 % gives 4000.
        assertEquals(4000, progress.getProgress());

        readMore.performClick();
        assertEquals(View.GONE, readMore.getVisibility());
        // The gradient over the original page hides together with the bar.
        assertEquals(View.GONE, article.findViewById(R.id.infohub_webview_gradient_layout).getVisibility());
    }

    @Test
    public void likeAndBookmarkShowAndAreStoredUnderTheirOwnFlags() {
        NewsWebViewActivity first = open(feedIntent("n1", "en_US"));
        // Row 0 of n1's three related items opens n2, the article this test likes and bookmarks.
        rows(first, R.id.infohub_related_list, 3).getChildAt(0).performClick();
        // The related article is opened from the intent that n1's screen started.
        NewsWebViewActivity related = open(shadowOf(first).getNextStartedActivity());
        TextView likeCount = related.findViewById(R.id.infohub_webview_like_count);
        assertEquals("0", likeCount.getText().toString());

        related.findViewById(R.id.infohub_webview_like_btn).performClick();
        assertEquals(R.drawable.ic_like_article_on, drawable(related.findViewById(R.id.infohub_webview_like_btn)));
        assertEquals("1", likeCount.getText().toString());
        // A liked count is drawn in app_style_pink.
        assertEquals(related.getResources().getColor(R.color.app_style_pink, null), likeCount.getCurrentTextColor());
        // The first article holds n2 among its related news and stores it.
        Wait.until(() -> storedFlags("n2") != null);
        // The like is stored as is_like 1, while is_bookmark stays 0.
        assertEquals(List.of(1, 0), List.of(storedFlags("n2")[0], storedFlags("n2")[1]));

        related.findViewById(R.id.infohub_webview_bookmark_btn).performClick();
        assertEquals(R.drawable.ic_bookmark_article_on, drawable(related.findViewById(R.id.infohub_webview_bookmark_btn)));
        // Bookmarking sets its own flag and keeps the like.
        Wait.until(() -> storedFlags("n2")[1] == 1);
        assertEquals(1, storedFlags("n2")[0]);

        MainActivity main = start(MainActivity.class, null);
        main.openSection(5);
        // Section 5 of MainActivity lists bookmarks, and exactly one row must be there: the
        // bookmarked n2.
        RecyclerView bookmarks = rows(main, R.id.infohub_news_bookmark_list_rv, 1);
        assertEquals("n2", ((InternalNewsActor) ((NewsFavorAdapter) bookmarks.getAdapter()).getItem(0)).getId());
    }

    private long shareEvents() {
        // Counts the share events the server stored from task-event uploads; other event names are
        // ignored.
        return server.server().stored("upload-moneymaker-task-event").stream()
                .filter(event -> "share".equals(event.get("event_name").getAsString())).count();
    }

    @Test
    public void firstShareSendsCampaignLinkAndMissionEvent() {
        start(MainActivity.class, null);
        NewsWebViewActivity article = open(feedIntent("n1", "en_US"));
        View share = article.findViewById(R.id.infohub_webactivity_share_button);
        share.performClick();
        // The share sheet intent carries the page URL with the share campaign as plain text.
        Intent sent = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(server.url() + "page/n1" + campaign("share"), sent.getStringExtra(Intent.EXTRA_TEXT));
        // The share rule is uploaded on the background pool.
        Wait.until(() -> shareEvents() == 1);

        // Later shares open the sheet again but send no mission event.
        share.performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(article).getNextStartedActivity().getAction());
        // Lets a second upload, if one were sent, reach the server before the count is checked.
        Wait.forPool();
        assertEquals(1, shareEvents());
    }

    private static InternalNewsActor feedRow(NewsAdapter feed, String id) {
        // Position 0 is skipped, so only items from position 1 onward can match; an id that is not
        // found fails the test.
        for (int i = 1; i < feed.getItemCount(); i++) {
            if (feed.getItem(i) instanceof InternalNewsActor && id.equals(((InternalNewsActor) feed.getItem(i)).getId())) {
                return (InternalNewsActor) feed.getItem(i);
            }
        }
        throw new AssertionError(id + " not in the feed");
    }

    @Test
    public void commentsLoadAndASignedInPostJoinsTheListAndTheFeedRow() {
        MainActivity main = start(MainActivity.class, null);
        SignIn.as("cora", "Cora");
        ViewPager pager = main.findViewById(R.id.main_news_pager);
        // Fragment 0 is waited for before its list is read.
        Wait.until(() -> ((FragmentCategoryAdapter) pager.getAdapter()).getFragmentAt(0) != null);
        RecyclerView feed = ((FragmentCategoryAdapter) pager.getAdapter()).getFragmentAt(0).getView().findViewById(R.id.swipe_target);
        // More than one item means news rows have loaded past position 0.
        Wait.until(() -> feed.getAdapter() instanceof NewsAdapter && feed.getAdapter().getItemCount() > 1);
        InternalNewsActor row = feedRow((NewsAdapter) feed.getAdapter(), "n10");
        // The feed row is kept so the test can see whether the article's post reaches this same
        // object.
        assertEquals(2, row.getCommentCount());

        NewsWebViewActivity article = open(feedIntent("n10", "en_US"));
        // The list fills on a worker; the title and the rows follow on the main thread.
        TextView title = article.findViewById(R.id.infohub_webivew_comment_title);
        Wait.until(() -> "Comments (2)".equals(title.getText().toString()));
        RecyclerView list = rows(article, R.id.infohub_comment_list, 2);
        // Position 1 holds the second of the two server comments.
        assertEquals("Too pricey for me", ((CommentAdapter.CommentHolder) list.findViewHolderForAdapterPosition(1)).contentView.getText().toString());

        ((TextView) article.findViewById(R.id.infohub_comment_edit)).setText("Mine came today");
        article.findViewById(R.id.infohub_webview_activity_post).performClick();
        Wait.until(() -> "Comments (3)".equals(title.getText().toString()));
        assertEquals(3, list.getAdapter().getItemCount());
        // The post raises the comment count on the feed row that was read before the article
        // opened.
        assertEquals(3, row.getCommentCount());
        // The third server comment is the new one, carrying the signed-in user's id and name.
        CommentActor posted = comments("n10").get(2);
        assertEquals(List.of("Mine came today", "cora", "Cora"), List.of(posted.comment, posted.userId, posted.userName));
    }

    @Test
    public void signedOutPostGoesThroughLoginAndAnEmptyOneIsNotSent() {
        NewsWebViewActivity article = open(feedIntent("n10", "en_US"));
        View post = article.findViewById(R.id.infohub_webview_activity_post);
        post.performClick();
        // An empty box sends nothing and starts no login.
        assertNull(shadowOf(article).getNextStartedActivityForResult());

        TextView box = article.findViewById(R.id.infohub_comment_edit);
        box.setText("Count me in");
        post.performClick();
        ShadowActivity.IntentForResult login = shadowOf(article).getNextStartedActivityForResult();
        // Without a signed-in user, the post starts LoginActivity for a result with request code
        // 1.
        assertEquals(1, login.requestCode);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Delivers the login result to the article for the given user.
        SignIn.answer(article, login.intent, "dana", "Dana", "dana@example.com");

        // The typed text survives the login round trip, so the same comment is posted on the
        // second tap.
        assertEquals("Count me in", box.getText().toString());
        post.performClick();
        Wait.until(() -> comments("n10").size() == 3);
        CommentActor posted = comments("n10").get(2);
        assertEquals(List.of("Count me in", "dana", "Dana"), List.of(posted.comment, posted.userId, posted.userName));
    }

    @Test
    public void failedPostShowsCommentFailed() {
        SignIn.as("cora", "Cora");
        NewsWebViewActivity article = open(feedIntent("n10", "en_US"));
        RecyclerView list = rows(article, R.id.infohub_comment_list, 2);
        // Stopped after the two comments are on screen, so only the post fails.
        server.stop();
        ((TextView) article.findViewById(R.id.infohub_comment_edit)).setText("Lost words");
        article.findViewById(R.id.infohub_webview_activity_post).performClick();
        Wait.until(() -> "Your comment could not be sent".equals(ShadowToast.getTextOfLatestToast()));
        // The failed comment is not added to the list.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void relatedNewsCarryStoredFlagsLeaveReportedOutAndOpenTheNext() {
        // Earlier visits stored n10 as liked and n3 as reported.
        InternalNewsActor liked = serverActor("n10");
        liked.setLiked(true);
        // Stored under en_US, the locale of the feed the article is opened in.
        NewsCache.saveNewsEntry(RuntimeEnvironment.getApplication(), liked, "en_US");
        InternalNewsActor reported = serverActor("n3");
        reported.setReported(true);
        NewsCache.saveNewsEntry(RuntimeEnvironment.getApplication(), reported, "en_US");

        NewsWebViewActivity article = open(feedIntent("n1", "en_US"));
        // n1 has three related items, but only two rows show, because n3 was stored as reported
        // and is left out.
        RecyclerView related = rows(article, R.id.infohub_related_list, 2);
        assertEquals(View.VISIBLE, article.findViewById(R.id.infohub_related_title).getVisibility());
        NewsItemHolder first = (NewsItemHolder) related.findViewHolderForAdapterPosition(0);
        NewsItemHolder second = (NewsItemHolder) related.findViewHolderForAdapterPosition(1);
        assertEquals("City council passes transit budget", first.titleText.getText().toString());
        // Not liked, so the thumb is black.
        assertEquals(R.drawable.ic_thumb_up_black_24dp, drawable(first.likeButton));
        assertEquals("New phone folds into a square", second.titleText.getText().toString());
        // n10 was stored as liked, so its row shows the pink thumb.
        assertEquals(R.drawable.ic_thumb_up_pink_24dp, drawable(second.likeButton));

        second.itemView.performClick();
        Intent next = shadowOf(article).getNextStartedActivity();
        // The next article gets the tapped item under internal_actor, with the same locale and
        // device id.
        assertEquals("n10", ((InternalNewsActor) next.getParcelableExtra("internal_actor")).getId());
        assertEquals("en_US", next.getStringExtra("preference_locale"));
        assertEquals(DeviceIdLoader.instance.getDeviceId(), next.getStringExtra("user_gaid"));
    }

    @Test
    public void relatedTitleHidesWhenThereIsNoRelatedNews() {
        // n13 names no similar news.
        NewsWebViewActivity alone = open(feedIntent("n13", "en_US"));
        // n13 gives no related news, so the title is hidden.
        assertEquals(View.GONE, alone.findViewById(R.id.infohub_related_title).getVisibility());

        // n1's similar news can't be fetched with the server down.
        Intent intent = feedIntent("n1", "en_US");
        // Stopped after feedIntent, which itself reads from the server, so only the article's own
        // fetch fails.
        server.stop();
        TextView title = open(intent).findViewById(R.id.infohub_related_title);
        // The title hides once the failed fetch is handled.
        Wait.until(() -> title.getVisibility() == View.GONE);
    }

    @Test
    public void keywordChipOpensTheKeywordFeed() {
        NewsWebViewActivity article = open(feedIntent("n1", "en_US"));
        // Taps the chip at position 1 of n1's two keywords.
        rows(article, R.id.keyword_rv, 2).getChildAt(1).findViewById(R.id.keyword_tv).performClick();
        Intent intent = shadowOf(article).getNextStartedActivity();
        assertEquals(KeywordNewsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("weather", intent.getStringExtra("extra_keyword"));
        // extra_from is 1 for a keyword opened from an article.
        assertEquals(1, intent.getIntExtra("extra_from", 0));
    }

    @Test
    public void reportFromTheMenuSendsAndClosesWithTheNewsId() {
        NewsWebViewActivity article = open(feedIntent("n1", "en_US"));
        article.findViewById(R.id.infohub_webview_activity_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.infohub_report_group_layout)).check(R.id.infohub_report_reason_fake_layout);
        dialog.findViewById(R.id.infohub_report_btn).performClick();
        // Sending the report finishes the screen without further input.
        Wait.until(article::isFinishing);

        JsonObject report = server.server().stored("upload-reporter-data").get(0);
        assertEquals("n1", report.get("news_id").getAsString());
        assertEquals(2, report.get("reason").getAsInt());
        assertEquals(DeviceIdLoader.instance.getDeviceId(), report.get("reporter_id").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(article).getResultCode());
        // The caller receives RESULT_OK and the reported news id.
        assertEquals("n1", shadowOf(article).getResultIntent().getStringExtra("news_id"));
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // A fixed GET request with no headers, no gesture and no redirect; only its URL and
        // main-frame flag vary.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void mainFrame404ReportsItselfSilently() {
        NewsWebViewActivity article = open(feedIntent("n1", "en_US"));
        // Lets the original view load, so url(original) below is the page URL.
        idle(1000);
        NewsWebView original = article.findViewById(R.id.infohub_webview_activity_scroll_webview);
        WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Map.of(), null);
        // A 404 for an image inside the page is not reported.
        shadowOf(original).getWebViewClient().onReceivedHttpError(original, request(server.url() + "img/gone.png", false), notFound);
        // A 404 for the page itself is reported.
        shadowOf(original).getWebViewClient().onReceivedHttpError(original, request(url(original), true), notFound);

        Wait.until(() -> !server.server().stored("upload-reporter-data").isEmpty());
        // The extra half second lets any further report arrive before the count is checked.
        idle(500);
        List<JsonObject> reports = server.server().stored("upload-reporter-data");
        assertEquals(1, reports.size());
        assertEquals(404, reports.get(0).get("reason").getAsInt());
        assertEquals(DeviceIdLoader.instance.getDeviceId(), reports.get(0).get("reporter_id").getAsString());
        assertFalse(article.isFinishing());
        // The report is silent: no toast is shown and the screen stays open.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
