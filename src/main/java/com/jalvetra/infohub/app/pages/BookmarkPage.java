/*
 * Shows the user's bookmarked news for the saved locale and lets the user open or remove items.
 * createView loads the bookmarked rows from the entry table on the calling thread, turns each row
 * into an InternalNewsActor with its extra JSON parsed, drops reported ones, and binds the list to
 * a NewsFavorAdapter in a linear or two-column staggered layout chosen by orientation. Removal
 * takes the item out of the in-memory list at once and updates or deletes its database row on a
 * background thread. release unregisters the adapter, clears the list and detaches the root view
 * from its parent.
 */
package com.jalvetra.infohub.app.pages;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.NewsWebViewActivity;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.adapter.NewsAdapter;
import com.jalvetra.infohub.app.adapter.NewsFavorAdapter;
import com.jalvetra.infohub.app.adstate.NativeAdManager;
import com.jalvetra.infohub.app.analytics.FirebaseLogger;
import com.jalvetra.infohub.app.database.DatabaseManager;
import com.jalvetra.infohub.app.ui.ViewProvider;
import com.jalvetra.infohub.app.user.DeviceIdLoader;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkPage implements ViewProvider {

    /**
     * The locale given at construction is only sent with the article intent and the analytics
     * event; database queries use the saved locale read from LocaleManager instead.
     */
    private String locale;
    /**
     * The same list object goes to the adapter and is returned by getBookmarks; it is created once
     * in the constructor and cleared, not replaced, by release.
     */
    private ArrayList<InternalNewsActor> bookmarks;
    private View rootView;
    private ImageView emptyImage;
    private MainActivity activity;
    private NewsFavorAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager gridLayoutManager;
    private InternalNewsActor selectedActor;
    private FirebaseLogger analytics;
    private boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Also drops the reference, so a later showEmptyImage looks the image up again in rootView.
     */
    private void hideEmptyImage() {
        if(emptyImage != null) {
            emptyImage.setVisibility(View.GONE);
            emptyImage = null;
        }
    }

    /**
     * Needs rootView, so it only works between createView and release.
     */
    private void showEmptyImage() {
        // show empty image
        emptyImage = (ImageView) rootView.findViewById(R.id.bookmark_target);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * Copies optional fields from the actor's extra JSON onto it. A null or empty string leaves
     * the actor unchanged, and a JSONException stops parsing at that point while keeping the
     * fields already set.
     */
    private void parseExtras(InternalNewsActor actor) {
        if (!TextUtils.isEmpty(actor.getExtraJson())) {
            try {
                JSONObject extra = new JSONObject(actor.getExtraJson());
                // getString throws when a key is missing. The catch below then skips
                // every later field, including report and page_link.
                String likeNumber = extra.optString("likeNumber", null);
                if (likeNumber != null) {
                    // A non-numeric likeNumber makes Integer.valueOf throw NumberFormatException,
                    // which is not a JSONException and so is not caught here.
                    int number = Integer.valueOf(likeNumber);
                    actor.setLikeNumber(number);
                }

                if (actor.getType() == InternalNewsActor.ActorType.videos) {
                    // optInt yields 0 when video_length is absent or not a number.
                    int videoLength = extra.optInt("video_length");
                    actor.setVideoLength(videoLength);

                    String embed = extra.optString("embed", null);
                    if (embed != null) {
                        actor.setEmbed(embed);
                    }
                }

                //actors with a "keyword"
                if (extra.has("keyword")) {
                    JSONArray keywordArray = extra.getJSONArray("keyword");
                    if (keywordArray != null) {
                        ArrayList<String> keywordList = new ArrayList<>();
                        for (int i = 0, imax = keywordArray.length(); i < imax; i++) {
                            String keyword = (String) keywordArray.get(i);
                            keywordList.add(keyword);
                        }
                        actor.setExplicitKeywords(keywordList);
                    }
                }

                //actors with "related_ids"
                if (extra.has("related_ids")) {
                    JSONArray relatedArray = extra.getJSONArray("related_ids");
                    if (relatedArray != null) {
                        ArrayList<String> relatedList = new ArrayList<>();
                        for (int i = 0, imax = relatedArray.length(); i < imax; i++) {
                            String relatedId = (String) relatedArray.get(i);
                            relatedList.add(relatedId);
                        }
                        actor.setSimilarIds(relatedList);
                    }
                }
                // Set "report" post not to show.
                actor.setReported(Boolean.valueOf(extra.getString("report")));

                if (extra.has("page_link")) {
                    actor.setPageLink(extra.getString("page_link"));
                    Log.d("BookmarkPresenter", " actor page link = " + actor.getPageLink());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing before createView or after release. After notifying the adapter it sets the
     * empty image by size: 0 shows it and exactly 1 hides it, while other sizes leave it as it is.
     */
    public void refreshList() {
        if (rootView == null) {
            return;
        }
        if(adapter != null)
            adapter.notifyDataSetChanged();
        if(bookmarks.size() == 0)
            showEmptyImage();
        if(bookmarks.size() == 1)
            hideEmptyImage();
    }

    /**
     * Removes and returns the first entry whose id equals the given one, or returns null when none
     * matches, which removeBookmark uses to skip the database work.
     */
    private InternalNewsActor takeBookmarkById(String id) {
        for(int i=0; i<bookmarks.size(); i++)
        {
            if(bookmarks.get(i).getId().compareTo(id) == 0)
            {
                InternalNewsActor bookmark = bookmarks.get(i);
                bookmarks.remove(i);
                return bookmark;
            }
        }
        return null;
    }

    public List<InternalNewsActor> getBookmarks() {
        return bookmarks;
    }

    /**
     * The in-memory list changes before the background database write finishes, so refreshList
     * shows the removal at once.
     */
    public void removeBookmark(InternalNewsActor actor) {
        Log.d("BookmarkPresenter", "removeBookMark");
        // 利用id判別  若在自己的收藏名單之中 則執行以下
        if (takeBookmarkById(actor.getId()) != null) {
            deleteBookmarkInDb(actor);
            refreshList();
        }
    }

    /**
     * Each call starts its own thread and reads the saved locale through activity, so activity
     * must still be set when the thread runs.
     */
    private void deleteBookmarkInDb(final InternalNewsActor actor) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (actor != null) {
                        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(1);
                        String locale = LocaleManager.getSavedLocale(activity.getBaseContext());
                        String[] target = new String[] {
                                actor.getId()
                        };
                        // The bookmark flag is cleared first so the check below sees only the
                        // other flags: a row that is still liked is updated with its bookmark
                        // turned off, while a row with no flag left is deleted.
                        actor.setBookmarked(false);
                        boolean isLike = actor.isLiked();
                        boolean isBookmark = actor.isBookmarked();
                        boolean isUnlike = actor.isUnliked();
                        boolean isReport = actor.isReported();
                        if(isLike || isBookmark || isUnlike || isReport)
                        {
                            ContentValues values = InternalNewsActor.toContentValues(actor, locale);
                            db.update("entry", values, "object_id = ? ", target);
                        }
                        else
                            db.delete("entry", "object_id = ? ", target);
                        // Pairs with the getDatabase(1) call above, as in loadBookmarks.
                        DatabaseManager.getInstance().closeDatabase(1);
                }
            }
        };
        thread.start();
    }

    /**
     * Reads every remaining row into actors. Some columns are read by fixed index (1, 2, 3, 5) and
     * the rest by name, so the fixed ones depend on the entry table's column order.
     */
    private void readCursor(Cursor data, ArrayList<InternalNewsActor> target) {
        while (data.moveToNext()) {
            InternalNewsActor temp = new InternalNewsActor();
            temp.setTitle(data.getString(1));
            temp.setLink(data.getString(2));
            temp.setDescription(data.getString(3));
            temp.setImageUrl(data.getString(data.getColumnIndex("image_url")));
            // The same image_url is both set as the main image and added to the actor's image
            // list.
            temp.addImageUrl(data.getString(data.getColumnIndex("image_url")));
            temp.setSourceName(data.getString(5));
            temp.setSourceDate(data.getInt(data.getColumnIndex("source_date_int")));
            temp.setId(data.getString(data.getColumnIndex("object_id")));
            temp.setBookmarked(data.getInt(data.getColumnIndex("is_bookmark")) == 1);
            temp.setUnliked(data.getInt(data.getColumnIndex("is_unlike")) == 1);
            temp.setLiked(data.getInt(data.getColumnIndex("is_like")) == 1);
            temp.setType(data.getInt(data.getColumnIndex("type")));
            temp.setExtraJson(data.getString(data.getColumnIndex("optional")));
            parseExtras(temp);
            // Rows that parseExtras marked as reported are skipped and never reach the list.
            if(!temp.isReported()) {
                target.add(temp);
            }
        }
    }

    /**
     * Runs on the calling thread, which from createView is the UI thread, with rows ordered newest
     * first by _id. It appends to bookmarks and does not clear it first.
     */
    public void loadBookmarks() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(1);
        String locale = LocaleManager.getSavedLocale(activity.getBaseContext());
        Log.d("NewsDbHelper", " showBookmark locale = " + locale);
        String[] param = new String[] {
                locale,
                "1",
        };
        Cursor cursor = db.query("entry", null, "app_locale = ? " + " and " + "is_bookmark = ? ",
                param, null, null, "_id DESC");
        if (cursor.getCount() > 0) {
            readCursor(cursor, bookmarks);
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase(1);
        refreshList();
    }

    /**
     * bookmarks is created here, so getBookmarks returns a non-null list even before createView.
     */
    public BookmarkPage(MainActivity activity, String currentLocale) {
        this.activity = activity;
        this.locale = currentLocale;
        bookmarks = new ArrayList<InternalNewsActor>();
        analytics = new FirebaseLogger(activity);
    }

    /**
     * Must be called after adapter has been created.
     */
    private void setItemClickListener() {
        adapter.setClickListener(new NewsAdapter.OnNewsItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InternalNewsActor actor = (InternalNewsActor) adapter.getItem(position);
                Log.d("cacheUtil", "click title: " + actor.getTitle() + ", link: " + actor.getLink() + " optional = " + actor.getExtraJson());
                Intent intent = InternalNewsActor.createIntent(activity, NewsWebViewActivity.class, actor);
                // The article activity is started for result with request code 2, so MainActivity
                // receives its result under that code.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                if(activity != null)
                    intent.putExtra("user_gaid", DeviceIdLoader.instance.getDeviceId());
                intent.putExtra("big_ads_id", NativeAdManager.browserAdId);
                intent.putExtra("banner_ads_id", NativeAdManager.webBannerAdId);
                intent.putExtra("preference_locale", locale);
                Bundle bundle = new Bundle();
                bundle.putString("from", "bookmark");
                bundle.putString("locale_info", locale);
                // Every article opened from here is logged as a news_click event from the bookmark
                // page with the constructor's locale.
                analytics.logEvent("news_click", bundle);
                activity.startActivityForResult(intent, 2);
            }

            @Override
            public void onHeaderClick() {
            }
        });
    }

    /**
     * Uses a two-column staggered grid in landscape and a single list otherwise, creating each
     * manager once and reusing it on later rotations. It does nothing while no list exists,
     * including when there were no bookmarks at createView.
     */
    public void applyLayoutManager(Configuration configuration) {
        if (recyclerView == null) {
            return;
        }
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (gridLayoutManager == null) {
                gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            }
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        else {
            if (linearLayoutManager == null) {
                linearLayoutManager = new LinearLayoutManager(activity);
            }
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        if (rootView != null) {
            return null;
        }
        rootView = activity.getLayoutInflater().inflate(R.layout.infohub_bookmark_page, viewGroup, false);
        // Make back button available.
        (rootView.findViewById(R.id.infohub_bookmark_view_back_button)).setOnClickListener(
            (View v) -> {
                activity.backToPreviousPanel();
            }
        );

        loadBookmarks();
        if (bookmarks.size() == 0) {
            showEmptyImage();
        }
        else {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.infohub_news_bookmark_list_rv);
            int layoutMode = ViewUtils.getLayoutMode(activity);
            // Both landscape variants get the grid, matching what applyLayoutManager picks on
            // configuration changes.
            if (layoutMode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || layoutMode == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
            }
            else {
                linearLayoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(linearLayoutManager);
            }
            adapter = new NewsFavorAdapter(bookmarks, this, activity);
            // Paired with adapter.unregister in release.
            adapter.register();
            recyclerView.setAdapter(adapter);
            setItemClickListener();
        }

        return rootView;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * A second call returns at once because rootView is null by then.
     */
    @Override
    public void release() {
        if (rootView == null) {
            return;
        }
        if (emptyImage != null) {
            emptyImage = null;
        }
        if (selectedActor != null) {
            selectedActor = null;
        }
        if (gridLayoutManager != null) {
            gridLayoutManager = null;
        }
        if (linearLayoutManager != null) {
            linearLayoutManager = null;
        }
        if (recyclerView != null) {
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
            // The adapter is unregistered only inside this branch, which exists only when
            // bookmarks were present at createView.
            adapter.unregister();
            adapter = null;
            recyclerView = null;
        }
        if (bookmarks != null) {
            bookmarks.clear();
        }

        // Needs rootView to still have a parent; once it is detached and nulled, createView can
        // build the page again.
        ViewGroup group = (ViewGroup) rootView.getParent();
        group.removeView(rootView);
        rootView = null;
    }
}
