/*
 * Loads news feed items for one category and locale into a caller-owned list, from the backend, a
 * local JSON cache file or a tag feed, and reports each outcome to a Listener on the UI thread.
 * loadData picks one path from the LoadType; the path runs synchronously on the calling thread,
 * because each task's execute() returns its result directly. Every path checks items against the
 * local "entry" table, which drops reported items and copies bookmark and like flags onto the
 * rest. Server paths track skip counters between calls so the next "old data" page starts past
 * items that were dropped or already held. Network loads with fresh data put new items at the top,
 * trim the list to cacheLimit and, in the combined-feed path, rewrite the cache file.
 */
package com.jalvetra.infohub.app.download;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalvetra.infohub.app.BAAS.GetAllDataTask;
import com.jalvetra.infohub.app.BAAS.GetTagNewsTask;
import com.jalvetra.infohub.app.BAAS.KeywordNewsTask;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.actor.ImageActor;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.actor.NewsActor;
import com.jalvetra.infohub.app.actor.TagActor;
import com.jalvetra.infohub.app.actor.VideoActor;
import com.jalvetra.infohub.app.analytics.Placeholder;
import com.jalvetra.infohub.app.comment.ArticleData;
import com.jalvetra.infohub.app.database.DatabaseManager;
import com.jalvetra.infohub.app.news.NewsFragment;
import com.jalvetra.infohub.app.util.JsonFiles;
import com.jalvetra.infohub.app.util.NetworkUtils;
import com.jalvetra.infohub.app.util.NewsCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one feed list; the counters, offsets and the cancel flag carry over between
 * loadData calls, so the same instance should be reused for paging and refreshing that list.
 */
public class NewsDataDownloader {
    private NewsFragment fragment;
    /**
     * Used for network checks, preferences, cache paths and the database; set from the fragment's
     * activity, and replaced by the context argument when one is given.
     */
    private Context context;
    private Activity activity;
    /**
     * Category settings looked up once in the constructor; they fill the interval and limit fields
     * below and the hasVideo thumbnail filter used when merging.
     */
    private ArticleData config;

    private String category;
    private String locale;

    /**
     * Supplied by the caller and changed in place by every load path, so results are seen through
     * the caller's own reference rather than returned.
     */
    private final List<InternalNewsActor> newsActors;

    /**
     * Number of news items the server returned that were not added (filtered as trash or already
     * in the list); added to the held news count to form the next page's news offset.
     */
    private int offset;
    /**
     * Same role as offset, for video items.
     */
    private int videoOffset;
    /**
     * Same role as offset, for image items.
     */
    private int imageOffset;

    private String cacheFileName;

    private final int pageSize = 50;

    /**
     * A video is inserted before every videoInterval news items; also the divisor for videoLimit.
     */
    private int videoInterval;
    private int imageInterval;
    private int videoLimit;
    /**
     * Index in the merged page where the first image goes.
     */
    private int imageStartIndex;
    private int imageLimit;
    private int loadedVideos;
    private int loadedImages;
    private int loadedNews;

    /**
     * Number of news items requested per page from the combined endpoint; zero, together with an
     * empty page, makes fetchFromServer append images without interleaving.
     */
    private int newsLimit;
    private final String version;

    /**
     * Upper bound on list size after a load of fresh data; anything past index 49 is cut off.
     */
    private final int cacheLimit = 50;

    /**
     * Volatile so that cancel() called from another thread is seen by the loops of a running load;
     * loops that see it close the database and return without calling the listener.
     */
    private volatile boolean cancelled = false;
    private boolean useAlternateApi = false;
    /**
     * Stays -1 until fetchFromServer completes a fresh-data load; then holds how many items were
     * added before trimming.
     */
    private int newItemCount = -1;
    private Listener listener;

    public boolean isCancelled() {
        return cancelled;
    }

    public int getNewItemCount() {
        return newItemCount;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * UNKNOWN reaches the default branch of loadData, so nothing runs and the listener is never
     * called.
     */
    public enum LoadType {
        UNKNOWN,
        GET_NEW_DATA_FROM_SERVER,
        GET_OLD_DATA_FROM_SERVER,
        LOAD_FROM_CACHE,
        GET_TAG_DATA,
        LOAD_TAG_CACHE
    }

    public interface Listener {
        /**
         * success is true only when the load ran and the shared list is non-empty afterwards;
         * false on a network, task or cache failure.
         */
        void onLoadFinished(boolean success, LoadType loadType);
    }

    /**
     * The fragment must be a NewsFragment, or the cast throws. A non-null context overrides the
     * fragment's activity as context, but activity stays set, which decides the callback thread
     * and whether persistActor writes.
     */
    private NewsDataDownloader(final Fragment fragment, final String category, final List<InternalNewsActor> newsActors,
                               final String version, final Listener listener, final Context context, final String
                                       locale, boolean useAlternateApi) {
        if (fragment != null) {
            this.fragment = (NewsFragment) fragment;
            this.activity = this.fragment.getActivity();
            this.context = this.activity;
        }
        if (context != null) {
            this.context = context;
        }
        this.category = category;
        // Null config leaves all interval and limit fields at zero.
        config = NewsCache.getCategoryConfig(this.category);
        this.newsActors = newsActors;
        this.locale = locale;
        this.listener = listener;
        this.version = version;

        offset = 0;
        this.useAlternateApi = useAlternateApi;

        cacheFileName = NewsCache.getNewsCacheFileName(this.category, this.locale, this.version);

        if (config != null) {
            videoInterval = config.likeCount;
            imageInterval = config.imageHeight;
            imageStartIndex = config.imageWidth;

            newsLimit = config.priority;
            imageLimit = config.position;
        }

        // Guards the division; for example newsLimit 20 and videoInterval 5 request 4 videos per
        // page, while videoInterval 0 requests none.
        if (videoInterval != 0) {
            videoLimit = newsLimit / videoInterval;
        } else {
            videoLimit = 0;
        }
    }

    /**
     * Context-only variant: no activity is set, so listener callbacks go through the main looper
     * and persistActor does nothing.
     */
    public NewsDataDownloader(final String category, final List<InternalNewsActor> newsActors, final String version,
                               String locale, Context context, Listener listener) {
        this(null, category, newsActors, version, listener, context, locale, false);
    }

    /**
     * Fragment variant with no listener; one must be attached through setListener before loading,
     * or results are dropped silently.
     */
    public NewsDataDownloader(final Fragment fragment, final String category,
                              final List<InternalNewsActor> newsActors, final String version, String locale, boolean
                                      useAlternateApi) {
        this(fragment, category, newsActors, version, null, null, locale, useAlternateApi);
    }

    public void cancel() {
        Log.d("NewsDataDownloader", "cancelTask " + category);
        cancelled = true;
    }

    /**
     * The flag is cleared first so a cancel from an earlier load does not stop this one.
     */
    public void loadData(LoadType loadType) {
        cancelled = false;
        switch (loadType) {
            case GET_NEW_DATA_FROM_SERVER:
            case GET_OLD_DATA_FROM_SERVER:
                if (useAlternateApi) {
                    fetchFromNewApi(loadType);
                } else {
                    fetchFromServer(loadType);
                }
                break;
            case LOAD_FROM_CACHE:
                loadFromCache();
                break;
            case GET_TAG_DATA:
                fetchTagNews();
                break;
            case LOAD_TAG_CACHE:
                loadTagCache();
                break;
            default:
                break;
        }
    }

    /**
     * The cache name depends on category, locale and version, so it is rebuilt whenever one of
     * them changes.
     */
    public void setLocale(String newLocale) {
        locale = newLocale;
        cacheFileName = NewsCache.getNewsCacheFileName(this.category, this.locale, this.version);
    }

    /**
     * Only the cache name follows the new category; config and the limits taken from it keep their
     * constructor values.
     */
    public void setCategory(String category) {
        this.category = category;
        cacheFileName = NewsCache.getNewsCacheFileName(this.category, this.locale, this.version);
    }

    /**
     * Reads the JSON list at cacheFileName and appends each cached item that is neither already in
     * the list (by the actor's equals) nor marked reported in the database. A missing or empty
     * file is reported as a failure.
     */
    private void loadFromCache() {
        Log.d("InfoHubService", " " + "cacheFileName" + " = " + cacheFileName);
        Gson gson = new GsonBuilder().create();
        Type type = new TypeToken<ArrayList<InternalNewsActor>>() {
        }.getType();
        ArrayList<InternalNewsActor> cacheData = (ArrayList<InternalNewsActor>) JsonFiles.loadJson(
                NewsCache.getCachePath(context, cacheFileName), gson, type, null);
        if (cacheData == null || cacheData.size() == 0) {
            notifyFailure(LoadType.LOAD_FROM_CACHE);
            return;
        }
        Log.d("InfoHubService", " " + "cache size" + " = " + cacheData.size());

        // Connection 1 is opened here and must be closed on every exit, including the cancel
        // return inside the loop.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(1);
        for (InternalNewsActor actor : cacheData) {
            if (cancelled) {
                if (db != null) {
                    DatabaseManager.getInstance().closeDatabase(1);
                }
                Log.d("NewsDataDownloader", "readFromCache cancel");
                return;
            }

            if (!newsActors.contains(actor)) {
                // isReported also copies stored bookmark, like and like-count state onto the
                // cached item before it is added.
                if (!isReported(db, actor)) {
                    newsActors.add(actor);
                }
            }
        }

        if (db != null) {
            DatabaseManager.getInstance().closeDatabase(1);
        }

        if (newsActors.size() > 0) {
            Log.d("InfoHubService", "read from cacheData: first =  " + newsActors.get(0).getTitle
                    () + " list size = " + newsActors.size());
        }
        notifySuccess(LoadType.LOAD_FROM_CACHE);
    }

    /**
     * Looks up the item's row for the current locale and, only when exactly one row matches,
     * copies its bookmark, like and unlike flags onto the actor. The row's optional JSON may hold
     * "report" (as a string) and "likeNumber". The result is true only when "report" parses as
     * true.
     */
    private boolean isReported(SQLiteDatabase db, InternalNewsActor actor) {
        boolean isReport = false;
        if (db != null) {
            Cursor cursor = db.query("entry", null, "object_id = ? AND app_locale = ?",
                    new String[] {actor.getId(), locale}, null, null, null);
            // Zero or several matching rows leave the actor unchanged and return false.
            if (cursor.getCount() == 1) {
                while (cursor.moveToNext()) {
                    boolean isBookmark = cursor.getInt(cursor.getColumnIndex("is_bookmark")) == 1;
                    boolean isLiked = cursor.getInt(cursor.getColumnIndex("is_like")) == 1;
                    boolean isUnlike = cursor.getInt(cursor.getColumnIndex("is_unlike")) == 1;
                    actor.setBookmarked(isBookmark);
                    actor.setLiked(isLiked);
                    actor.setUnliked(isUnlike);

                    String optional = cursor.getString(cursor.getColumnIndex("optional"));
                    if (!TextUtils.isEmpty(optional)) {
                        try {
                            JSONObject jsonObject = new JSONObject(optional);
                            if (jsonObject.has("report")) {
                                isReport = Boolean.valueOf(jsonObject.getString("report"));
                                Log.d("NewsDataDownloader", " has report = " + isReport + " title = " + actor
                                        .getTitle());
                            }
                            // getString throws when "likeNumber" is absent; the catch below
                            // absorbs that, and the report value read just before is kept.
                            String likeNumber = jsonObject.getString("likeNumber");
                            if (likeNumber != null) {
                                actor.setLikeNumber(Integer.valueOf(likeNumber));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            cursor.close();
        }

        return isReport;
    }

    /**
     * Same lookup and state copy as isReported, used by the server and tag paths to drop reported
     * items; it also tolerates a null cursor and does not log the report flag.
     */
    private boolean isFiltered(SQLiteDatabase db, InternalNewsActor actor) {
        boolean isReport = false;
        if (db != null) {
            Cursor cursor = db.query("entry", null, "object_id = ? AND app_locale = ?",
                    new String[]{actor.getId(), locale}, null, null, null);
            if ((cursor != null) && (cursor.getCount() == 1)) {
                while (cursor.moveToNext()) {
                    boolean isBookmark = cursor.getInt(cursor.getColumnIndex("is_bookmark")) == 1;
                    boolean isLiked = cursor.getInt(cursor.getColumnIndex("is_like")) == 1;
                    boolean isUnlike = cursor.getInt(cursor.getColumnIndex("is_unlike")) == 1;
                    actor.setBookmarked(isBookmark);
                    actor.setLiked(isLiked);
                    actor.setUnliked(isUnlike);

                    String optional = cursor.getString(cursor.getColumnIndex("optional"));
                    if (!TextUtils.isEmpty(optional)) {
                        try {
                            JSONObject jsonObject = new JSONObject(optional);
                            if (jsonObject.has("report")) {
                                isReport = Boolean.valueOf(jsonObject.getString("report"));
                            }
                            String likeNumber = jsonObject.getString("likeNumber");
                            if (likeNumber != null) {
                                actor.setLikeNumber(Integer.valueOf(likeNumber));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return isReport;
    }

    /**
     * Walks every row of an already-run query; each row overwrites the flags, so with several rows
     * the last one wins. The returned actor carries only the bookmark, like, unlike and report
     * state, not the item's content.
     */
    private InternalNewsActor readActorFromCursor(Cursor cursor) {
        InternalNewsActor actor = new InternalNewsActor();

        while (cursor.moveToNext()) {
            boolean isLiked = cursor.getInt(cursor.getColumnIndex("is_like")) == 1;
            boolean isUnliked = cursor.getInt(cursor.getColumnIndex("is_unlike")) == 1;
            boolean isBookmark = cursor.getInt(cursor.getColumnIndex("is_bookmark")) == 1;
            actor.setLiked(isLiked);
            actor.setUnliked(isUnliked);
            actor.setBookmarked(isBookmark);
            String optional = cursor.getString(cursor.getColumnIndex("optional"));
            boolean isReport = false;
            if (!TextUtils.isEmpty(optional)) {
                try {
                    JSONObject jsonObject = new JSONObject(optional);
                    if (jsonObject.has("report")) {
                        isReport = Boolean.valueOf(jsonObject.getString("report"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            actor.setReported(isReport);
        }
        return actor;
    }

    /**
     * Only runs when an activity is known. An existing row is either removed or overwritten with
     * the actor's full content; when no row exists, nothing is inserted, so only items the user
     * has interacted with are kept in the table.
     */
    private void persistActor(InternalNewsActor actor, boolean bDelete) {
        if (activity != null) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(1);
            String[] selectionArgs = new String[]{actor.getId(), locale};
            String selection = "object_id = ? AND app_locale = ?";
            Cursor cursor = db.query("entry", null, selection,
                    selectionArgs, null, null, null);
            // readActorFromCursor reads the stored flags, not the flags on the actor passed in, so
            // the delete decision reflects what is already saved.
            if (cursor.getCount() > 0) {
                InternalNewsActor dbActor = readActorFromCursor(cursor);
                boolean isBookmark = dbActor.isBookmarked();
                boolean isLike = dbActor.isLiked();
                boolean isUnlike = dbActor.isUnliked();
                boolean isReport = dbActor.isReported();
                // Entries with no user state left are removed instead of updated
                if (!isBookmark && !isLike && !isUnlike && !isReport && bDelete) {
                    db.delete("entry", selection, selectionArgs);
                } else {
                    ContentValues cv = InternalNewsActor.toContentValues(actor, locale);
                    db.update("entry", cv, selection, selectionArgs);
                }
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase(1);
        }
    }

    /**
     * The caller must have checked that the list contains an equal actor, since indexOf returns -1
     * otherwise. When the server count differs, the held item takes it, plus one if the user liked
     * it locally; for example a server count of 10 with a local like gives 11. The change is
     * written back without deleting the row.
     */
    private void updateLikeCount(InternalNewsActor actor) {
        InternalNewsActor newsActor = newsActors.get(newsActors.indexOf(actor));
        if (newsActor.getLikeNumber() != actor.getLikeNumber()) {
            if (newsActor.isLiked()) {
                newsActor.setLikeNumber(actor.getLikeNumber() + 1);
            } else {
                newsActor.setLikeNumber(actor.getLikeNumber());
            }
            persistActor(newsActor, false);
        }
    }

    /**
     * Alternate feed: requests keyword news in pages of ten, filters the page like the combined
     * path, then prepends it on a refresh or appends it when paging.
     */
    private void fetchFromNewApi(LoadType loadType) {
        if (!NetworkUtils.isGoodNetwork(context)) {
            notifyFailure(loadType);
            return;
        }
        ArrayList<NewsActor> news_list = null;
        int returned_count = 0;
        boolean error_occurred = false;
        if (loadType == LoadType.GET_OLD_DATA_FROM_SERVER) {
            Log.d("NewsDataDownloader", "read old data from Internet, language: " + locale + ", category: " +
                    category + ", offset: "
                    + newsActors.size() + "+" + offset);
            Log.d("NewsDataDownloader", "news read old data from Internet , category: " + category +
                    ", offset: "
                    + newsActors.size() + "+" + offset);
            // Held items are recounted by type on each call, so the news offset follows the list
            // even after trims or outside changes.
            loadedNews = 0;
            loadedVideos = 0;
            loadedImages = 0;
            for (InternalNewsActor actor : newsActors) {
                if (actor != null && actor.getType() == InternalNewsActor.ActorType.videos) {
                    loadedVideos++;
                } else if (actor != null && actor.getType() == InternalNewsActor.ActorType.news) {
                    loadedNews++;
                } else if (actor != null && actor.getType() == InternalNewsActor.ActorType.images) {
                    loadedImages++;
                }
            }

            // One item more than is kept, so a full reply shows that more pages exist.
            returned_count = 11;

            // For example, 30 held news items and offset 2 ask the server to skip 32.
            TaskResult<ArrayList<NewsActor>> taskResult = new KeywordNewsTask(NewsCache.getLanguage(locale),
                    returned_count, (loadedNews + offset), category).execute();
            if (taskResult != null) {
                try {
                    news_list = taskResult.data;
                    // A full batch drops its extra item; a short one ends with a final-batch marker
                    if (news_list != null && news_list.size() >= returned_count) {
                        // Index 10 is the eleventh, probe item; the first ten are kept.
                        news_list.remove(10);
                    } else {
                        // The marker item goes through the same conversion and filtering as real
                        // items; if its converted type is FinalBatch, a Placeholder event is
                        // posted on the default EventBus when it is added.
                        NewsActor news = new NewsActor();
                        news.title = "InfoHub_Fake_Final_Batch";
                        news.source_date_int = 1;
                        news.link = "InfoHub_Fake_Final_Batch";
                        news.source_name = "InfoHub_Fake_Final_Batch";
                        if (news_list == null) {
                            news_list = new ArrayList<>();
                        }
                        news_list.add(news);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("NewsDataDownloader", String.valueOf(e.getMessage()));
                    error_occurred = true;
                }
            } else {
                error_occurred = true;
            }

            if (error_occurred) {
                Log.d("NewsDataDownloader", "get data occur error");
                notifyFailure(loadType);
                return;
            }
        } else if (loadType == LoadType.GET_NEW_DATA_FROM_SERVER) {
            Log.d("NewsDataDownloader", "news read keyword data from Internet, language: " + locale +
                    ", category: " + category);

            returned_count = 11;
            // Only the news skip counter is reset here; this path does not use the video and image
            // counters.
            offset = 0;

            TaskResult<ArrayList<NewsActor>> taskResult = new KeywordNewsTask(NewsCache.getLanguage(locale),
                    returned_count, 0, category).execute();
            if (taskResult != null) {
                try {
                    news_list = taskResult.data;
                    if (news_list != null && news_list.size() >= returned_count) {
                        news_list.remove(10);
                    } else {
                        NewsActor news = new NewsActor();
                        news.title = "InfoHub_Fake_Final_Batch";
                        news.source_date_int = 1;
                        news.link = "InfoHub_Fake_Final_Batch";
                        news.source_name = "InfoHub_Fake_Final_Batch";
                        if (news_list == null) {
                            news_list = new ArrayList<>();
                        }
                        news_list.add(news);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("NewsDataDownloader", String.valueOf(e.getMessage()));
                    error_occurred = true;
                }
            } else {
                error_occurred = true;
            }

            if (error_occurred) {
                Log.d("NewsDataDownloader", "get data occur error");
                notifyFailure(loadType);
                return;
            }
        }

        Log.d("NewsDataDownloader", news_list.toString());

        List<InternalNewsActor> tmpList = new ArrayList<InternalNewsActor>();

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(1);
        // 1.解析new获取到的所有数据
        if (news_list != null) {
            // Entries are read by index because trash entries are set to null in place while
            // looping.
            for (int z = 0; z < news_list.size(); z++) {
                NewsActor item = news_list.get(z);
                try {
                    // An exception from the trash check (for example a null source name or link)
                    // skips the item without counting it in offset.
                    if (isTrashNews(item)) {
                        Log.e("cacheUtil", "filter trash!!! " + item.link);
                        // A trash item still takes up a server slot, so offset grows to keep the
                        // next page from repeating the items after it.
                        offset++;
                        news_list.set(z, null);
                        continue;
                    }
                } catch (Exception e2) {
                    Log.e("cacheUtil", Log.getStackTraceString(e2));
                    continue;
                }

                InternalNewsActor newsActor = new InternalNewsActor();
                newsActor.copyFromNews(item);

                // Items already in the shared list only get their like count refreshed; tmpList
                // blocks duplicates within the same reply.
                if (!newsActors.contains(newsActor)) {
                    Log.d("NewsDataDownloader", " mNewsActorsList contain " + newsActor.getTitle());
                    if (!tmpList.contains(newsActor)) {
                        Log.d("NewsDataDownloader", " tmplist contain " + newsActor.getTitle());
                        boolean isNeedFilter = isFiltered(db, newsActor);
                        Log.d("NewsDataDownloader", " " + "tmplist contain" + " " + newsActor.getTitle() + " " +
                                "isNeedFilter = " + isNeedFilter);
                        if (!isNeedFilter) {
                            Log.d("NewsDataDownloader", " tmplist add " + newsActor.getTitle());
                            tmpList.add(newsActor);

                            if (newsActor.getType() == InternalNewsActor.ActorType.FinalBatch) {
                                EventBus.getDefault().post(new Placeholder());
                            }
                        }
                    }
                } else {
                    Log.d("NewsDataDownloader", "remove in " + newsActor.getTitle());
                    updateLikeCount(newsActor);

                    // On a refresh, duplicates are expected and do not affect paging, so only
                    // older-page loads count them.
                    if (loadType == LoadType.GET_OLD_DATA_FROM_SERVER) {
                        offset++;
                    }
                }
            }
        }

        if (db != null) {
            DatabaseManager.getInstance().closeDatabase(1);
        }
        // Inserting from last to first at index 0 keeps the server's order at the top of the list.
        // When the category has hasVideo set, items without a thumbnail URL are skipped in both
        // branches.
        if (loadType == LoadType.GET_NEW_DATA_FROM_SERVER) {
            for (int i = tmpList.size() - 1; i >= 0; i--) {
                if ((config != null) && (config.hasVideo)) {
                    if (!TextUtils.isEmpty(tmpList.get(i).getThumbnailUrl())) {
                        newsActors.add(0, tmpList.get(i));
                    }
                } else {
                    newsActors.add(0, tmpList.get(i));
                }
            }
        } else {
            for (int i = 0; i < tmpList.size(); i++) {
                Log.d("NewsDataDownloader", "add list title = " + tmpList.get(i).getTitle());
                if ((config != null) && (config.hasVideo)) {
                    if (!TextUtils.isEmpty(tmpList.get(i).getThumbnailUrl())) {
                        newsActors.add(tmpList.get(i));
                    }
                } else {
                    newsActors.add(tmpList.get(i));
                }
            }
        }

        // Trimming keeps only the first 50 items, so the oldest ones fall off after new items are
        // prepended.
        if (loadType == LoadType.GET_NEW_DATA_FROM_SERVER && newsActors.size() > cacheLimit) {
            Log.d("cacheUtil", "clear old data: " + category);
            newsActors.subList(cacheLimit, newsActors.size()).clear();
        }
        notifySuccess(loadType);
    }

    /**
     * Combined feed: one request returns news, video and image results; each kind is filtered and
     * deduplicated on its own, then videos and images are interleaved into the news page before
     * merging into the shared list and writing the cache file.
     */
    private void fetchFromServer(LoadType loadType) {
        if (!NetworkUtils.isGoodNetwork(context)) {
            notifyFailure(loadType);
            return;
        }
        // List size before merging, used to work out newItemCount on a refresh.
        int saveItemCount = newsActors.size();
        ArrayList<NewsActor> news_list = null;
        ArrayList<VideoActor> videoList = null;
        ArrayList<ImageActor> imageList = null;
        boolean bFailed = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Every offset is the number of held items of that kind plus its skip counter; for example
        // 30 news held with offset 2 gives news_offset 32.
        if (loadType == LoadType.GET_OLD_DATA_FROM_SERVER) {
            Log.d("cacheUtil", "read old data from Internet, language: " + locale + ", category: " +
                    category + ", offset: " + newsActors.size() + "+" + offset);
            Log.d("InfoHubService", "news read old data from Internet , category: " + category +
                    ", offset: " + newsActors.size() + "+" + offset);

            SimpleArrayMap<String, String> params = new SimpleArrayMap<String, String>();
            loadedNews = 0;
            loadedVideos = 0;
            loadedImages = 0;
            for (InternalNewsActor actor : newsActors) {
                if (actor != null && actor.getType() == InternalNewsActor.ActorType.videos) {
                    loadedVideos++;
                } else if (actor != null && actor.getType() == InternalNewsActor.ActorType.news) {
                    loadedNews++;
                } else if (actor != null && actor.getType() == InternalNewsActor.ActorType.images) {
                    loadedImages++;
                }
            }

            // Limits come from config through the constructor and are identical for every page.
            params.put("news_limit", String.valueOf(newsLimit));
            params.put("news_offset", String.valueOf(loadedNews + offset));
            params.put("video_limit", String.valueOf(videoLimit));
            params.put("video_offset", String.valueOf(loadedVideos + videoOffset));
            params.put("image_limit", String.valueOf(imageLimit));
            params.put("image_offset", String.valueOf(loadedImages + imageOffset));
            params.put("version", version);

            // A null result or null payload both count as failure; nothing in the shared list
            // changes in that case.
            TaskResult<GetAllDataTask.AllDataResponse> taskResult = new GetAllDataTask(locale, category, params,
                    preferences).execute();
            if (taskResult != null) {
                GetAllDataTask.AllDataResponse response = taskResult.data;
                if (response != null) {
                    news_list = response.news_results;
                    videoList = response.video_results;
                    imageList = response.image_results;
                } else {
                    bFailed = true;
                }
            } else {
                bFailed = true;
            }

            if (bFailed) {
                Log.d("NewsDataDownloader", "get data occur error");
                notifyFailure(loadType);
                return;
            }
        } else if (loadType == LoadType.GET_NEW_DATA_FROM_SERVER) {
            Log.d("cacheUtil", "news read new data from Internet, language: " + locale + ", category: " +
                    category);
            // A refresh asks for the first page again, so the news, video and image skip counts
            // start over.
            offset = 0;
            videoOffset = 0;
            imageOffset = 0;

            SimpleArrayMap<String, String> params = new SimpleArrayMap<String, String>();
            params.put("news_limit", String.valueOf(newsLimit));
            params.put("news_offset", String.valueOf(0));
            params.put("video_limit", String.valueOf(videoLimit));
            params.put("video_offset", String.valueOf(0));
            params.put("image_limit", String.valueOf(imageLimit));
            params.put("image_offset", String.valueOf(0));
            params.put("version", version);

            TaskResult<GetAllDataTask.AllDataResponse> taskResult = new GetAllDataTask(locale, category, params,
                    preferences).execute();
            if (taskResult != null) {
                GetAllDataTask.AllDataResponse response = taskResult.data;
                if (response != null) {
                    news_list = response.news_results;
                    videoList = response.video_results;
                    imageList = response.image_results;
                } else {
                    bFailed = true;
                }
            } else {
                bFailed = true;
            }
            if (bFailed) {
                Log.d("NewsDataDownloader", "get data occur error");
                notifyFailure(loadType);
                return;
            }
        }

        List<InternalNewsActor> newsList = new ArrayList<InternalNewsActor>();
        List<InternalNewsActor> videoActorList = new ArrayList<InternalNewsActor>();
        List<InternalNewsActor> imageActorList = new ArrayList<InternalNewsActor>();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(1);
        // 1.解析new获取到的所有数据
        if (news_list != null) {
            // Any exception not caught inside the loop ends news parsing only; items collected so
            // far are kept and videos and images are still processed.
            try {
                for (int i = 0; i < news_list.size(); i++) {
                    // Checked once per item, so a cancel takes effect between items and leaves the
                    // shared list unchanged, as merging only happens after all three loops.
                    if (cancelled) {
                        if (db != null) {
                            DatabaseManager.getInstance().closeDatabase(1);
                        }

                        Log.d("NewsDataDownloader", "readFromServer cancel " + category);
                        return;
                    }

                    NewsActor item = news_list.get(i);

                    try {
                        if (isTrashNews(item)) {
                            Log.e("cacheUtil", "filter trash!!! " + item.link);
                            offset++;
                            news_list.set(i, null);
                            continue;
                        }
                    } catch (Exception e) {
                        Log.d("NewsDataDownloader", Log.getStackTraceString(e));
                        continue;
                    }

                    InternalNewsActor newsActor = new InternalNewsActor();
                    newsActor.copyFromNews(item);
                    if (!newsActors.contains(newsActor)) {
                        if (!newsList.contains(newsActor)) {
                            if (!isFiltered(db, newsActor)) {
                                newsList.add(newsActor);
                            }
                        }
                    } else {
                        // A duplicate refreshes the held item's like count instead of being added
                        // again.
                        updateLikeCount(newsActor);
                        if (loadType == LoadType.GET_OLD_DATA_FROM_SERVER) {
                            offset++;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("NewsDataDownloader", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
        }

        if (videoList != null) {
            Log.d("NewsDataDownloader", "videoList size = " + videoList.size());
            for (int z = 0; z < videoList.size(); z++) {
                if (cancelled) {
                    if (db != null) {
                        DatabaseManager.getInstance().closeDatabase(1);
                    }

                    Log.d("NewsDataDownloader", "readFromServer cancel " + category);
                    return;
                }

                VideoActor item = videoList.get(z);

                InternalNewsActor videoActor = new InternalNewsActor();
                videoActor.copyFromVideo(item);
                if (!newsActors.contains(videoActor)) {
                    if (!videoActorList.contains(videoActor)) {
                        if (!isFiltered(db, videoActor)) {
                            videoActorList.add(videoActor);
                        }
                    }
                } else {
                    updateLikeCount(videoActor);
                    if (loadType == LoadType.GET_OLD_DATA_FROM_SERVER) {
                        // Counts a duplicate video so the next page's video offset moves past it.
                        videoOffset++;
                    }
                }
            }
        }

        if (imageList != null) {
            for (int z = 0; z < imageList.size(); z++) {
                if (cancelled) {
                    if (db != null) {
                        DatabaseManager.getInstance().closeDatabase(1);
                    }

                    Log.d("NewsDataDownloader", "readFromServer cancel " + category);
                    return;
                }

                ImageActor item = imageList.get(z);

                InternalNewsActor imageActor = new InternalNewsActor();
                imageActor.copyFromImage(item);
                if (!newsActors.contains(imageActor)) {
                    if (!imageActorList.contains(imageActor)) {
                        if (!isFiltered(db, imageActor)) {
                            imageActorList.add(imageActor);
                        }
                    }
                } else {
                    updateLikeCount(imageActor);
                    if (loadType == LoadType.GET_OLD_DATA_FROM_SERVER) {
                        // Counts a duplicate image so the next page's image offset moves past it.
                        imageOffset++;
                    }
                }
            }
        }

        if (db != null) {
            DatabaseManager.getInstance().closeDatabase(1);
        }

        // Interleave videos into the news list every videoInterval items
        final int count = newsList.size();
        // Video i goes to index i * (videoInterval + 1), as long as that lies within the list
        // grown by the earlier inserts. With 7 news items and videoInterval 3, videos go to 0, 4
        // and 8; the fourth would need 12 but the list has 10 items, so it and any later videos
        // are dropped.
        for (int i = 0; i < videoActorList.size(); i++) {
            int check = i * videoInterval + i;
            if (check < count + i) {
                newsList.add(check, videoActorList.get(i));
                Log.d("NewsDataDownloader", "videoList insert video " + i + " at index " + check);
            } else {
                break;
            }
        }

        final int newCount = newsList.size();

        // Interleave images starting at imageStartIndex, every imageInterval items
        if (newCount == 0 && newsLimit == 0) {
            // A category with no news requested and no news returned shows its images as a plain
            // list.
            newsList.addAll(imageActorList);
        } else {
            for (int j = 0; j < imageActorList.size(); j++) {
                // Image j goes to imageStartIndex + j * (imageInterval + 1). With 10 items,
                // imageStartIndex 2 and imageInterval 4, images land at 2 and 7; the third would
                // need 12 but 12 < 12 fails, so the loop stops there.
                int check = j * imageInterval + j + imageStartIndex;
                if (check < newCount + j) {
                    newsList.add(check, imageActorList.get(j));
                } else {
                    break;
                }
            }
        }

        // Same merge rule as the alternate path: a refresh prepends in order, paging appends, and
        // hasVideo categories drop items without a thumbnail.
        if (loadType == LoadType.GET_NEW_DATA_FROM_SERVER) {
            for (int i = newsList.size() - 1; i >= 0; i--) {
                if ((config != null) && (config.hasVideo)) {
                    if (!TextUtils.isEmpty(newsList.get(i).getThumbnailUrl())) {
                        newsActors.add(0, newsList.get(i));
                    }
                } else {
                    newsActors.add(0, newsList.get(i));
                }
            }
        } else {
            for (int i = 0; i < newsList.size(); i++) {
                Log.d("NewsDataDownloader", "add list title = " + newsList.get(i).getTitle());
                if ((config != null) && (config.hasVideo)) {
                    if (!TextUtils.isEmpty(newsList.get(i).getThumbnailUrl())) {
                        newsActors.add(newsList.get(i));
                    }
                } else {
                    newsActors.add(newsList.get(i));
                }
            }
        }

        if (loadType == LoadType.GET_NEW_DATA_FROM_SERVER) {
            // Computed before trimming; for example 40 held items plus 12 new gives 12 even though
            // the list is then cut to 50.
            newItemCount = newsActors.size() - saveItemCount;
            if (newsActors.size() > cacheLimit) {
                Log.d("cacheUtil", "clear old data: " + category);
                newsActors.subList(cacheLimit, newsActors.size()).clear();
            }
        }

        // The whole list, not just this page, is written, so the next cache load restores
        // everything held now.
        saveCache(newsActors, cacheFileName, loadType);
        notifySuccess(loadType);
    }

    /**
     * Fetches the tag feed for the locale, stores its tag list, and appends every non-reported
     * result without checking for duplicates already in the list. The combined list is then
     * written to the tag cache file.
     */
    private void fetchTagNews() {
        if (!NetworkUtils.isGoodNetwork(context)) {
            notifyFailure(LoadType.GET_TAG_DATA);
            return;
        }
        boolean bFailed = false;
        ArrayList<NewsActor> newsList = null;
        ArrayList<TagActor> tagList = null;

        TaskResult<GetTagNewsTask.TagDataResponse> taskResult = new GetTagNewsTask(locale).execute();
        GetTagNewsTask.TagDataResponse tagDataResponse = null;
        if (taskResult != null) {
            tagDataResponse = taskResult.data;
            if (tagDataResponse != null) {
                newsList = tagDataResponse.results;
                tagList = tagDataResponse.tags;
            } else {
                Log.d("NewsDataDownloader", "getTagNewsData tagDataResponse null");
                bFailed = true;
            }
        } else {
            Log.d("NewsDataDownloader", "getTagNewsData basicTaskResponser null");
            bFailed = true;
        }

        if (bFailed) {
            Log.d("NewsDataDownloader", "getTagNewsData occur error");
            notifyFailure(LoadType.GET_TAG_DATA);
            return;
        }

        // A tag list is saved even if the results turn out empty; a null list leaves the stored
        // one as it was.
        if (tagList != null) {
            NewsCache.saveTagList(context, tagList, locale);
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(1);
        if (newsList != null) {
            for (NewsActor item : tagDataResponse.results) {
                InternalNewsActor newsActor = new InternalNewsActor();
                newsActor.copyFromNews(item);
                if (!isFiltered(db, newsActor)) {
                    newsActors.add(newsActor);
                }
            }
        }

        if (db != null) {
            DatabaseManager.getInstance().closeDatabase(1);
        }

        // An empty list writes nothing, so the previous tag cache file is kept.
        if (newsActors.size() > 0) {
            String tagNewsCacheName = NewsCache.getTagNewsCacheName(locale);
            saveCache(newsActors, tagNewsCacheName, LoadType.GET_TAG_DATA);
            Log.d("NewsDataDownloader", "getTagNewsData size = " + newsActors.size());
        }
        notifySuccess(LoadType.GET_TAG_DATA);
    }

    /**
     * Like loadFromCache, but reads the tag cache file for the locale and keeps only items whose
     * getBy() equals the current category.
     */
    private void loadTagCache() {
        String tagNewsCacheName = NewsCache.getTagNewsCacheName(locale);
        Gson gson = new GsonBuilder().create();
        Type type = new TypeToken<ArrayList<InternalNewsActor>>() {
        }.getType();
        ArrayList<InternalNewsActor> cacheData = (ArrayList<InternalNewsActor>) JsonFiles.loadJson(
                NewsCache.getCachePath(context, tagNewsCacheName), gson, type, null);
        if (cacheData == null || cacheData.size() == 0) {
            notifyFailure(LoadType.LOAD_TAG_CACHE);
            return;
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(1);
        for (InternalNewsActor actor : cacheData) {
            if (cancelled) {
                if (db != null) {
                    DatabaseManager.getInstance().closeDatabase(1);
                }

                Log.d("NewsDataDownloader", "readTagNewsFromCache cancel");
                return;
            }

            if (!newsActors.contains(actor)) {
                // The reported check runs first, so it copies stored state onto every cached item,
                // including ones then rejected for another category.
                if (!isReported(db, actor) && actor.getBy().equals(category)) {
                    newsActors.add(actor);
                }
            }
        }
        Log.d("NewsDataDownloader", "readTagNewsFromCache mCategory  " + category + " mNewsActorsList = "
                + newsActors.toString());

        if (db != null) {
            DatabaseManager.getInstance().closeDatabase(1);
        }

        notifySuccess(LoadType.LOAD_TAG_CACHE);
    }

    /**
     * The listener is read when the task runs, not when it is posted, so a listener set in between
     * receives the result. A load that worked but leaves the list empty is still reported as
     * false.
     */
    private void notifySuccess(final LoadType loadType) {
        uiThread().execute(() -> {
            if (listener != null) {
                if (newsActors != null && newsActors.size() != 0) {
                    listener.onLoadFinished(true, loadType);
                } else {
                    listener.onLoadFinished(false, loadType);
                }
            }
        });
    }

    /**
     * Always reports false, whatever the list holds.
     */
    private void notifyFailure(final LoadType loadType) {
        uiThread().execute(() -> {
            if (listener != null) {
                listener.onLoadFinished(false, loadType);
            }
        });
    }

    /**
     * The activity's UI thread; without an activity, as with the context-only constructor, the
     * main looper.
     */
    private Executor uiThread() {
        return activity != null ? activity::runOnUiThread : new Handler(Looper.getMainLooper())::post;
    }

    /**
     * The old file is deleted before writing; a failed delete is only logged and the write still
     * goes ahead. An empty or null list skips both steps and keeps the existing file.
     */
    private void saveCache(final List<InternalNewsActor> newsActors, final String cacheFileName, final LoadType
            loadType) {
        if (newsActors != null && newsActors.size() > 0) {
            if (!NewsCache.deleteCacheFile(context, cacheFileName)) {
                Log.e("Cache", "error occur when delete cache");
            }
            Gson gson = new GsonBuilder().create();
            Type type = new TypeToken<ArrayList<InternalNewsActor>>() {
            }.getType();
            JsonFiles.saveJson(newsActors, NewsCache.getCachePath(context, cacheFileName), gson, type, null);
        }
    }

    /**
     * Matches one fixed source name combined with an https link; a null source name or link
     * throws, which both callers catch and treat as a skip.
     */
    private boolean isTrashNews(NewsActor actor) {
        return actor.source_name.equals("CNN") && actor.link.startsWith("https");
    }

    public String getCacheFileName() {
        return cacheFileName;
    }
}
