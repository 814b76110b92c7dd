/*
 * Turns incoming push messages into system notifications that open a news article.
 * onMessageReceived reads an on/off flag from preferences and, when the message's b() map is
 * non-empty, starts a background thread that checks how long ago the app was installed against a
 * day limit from getNotificationDay before calling showNotification. showNotification asks
 * buildPendingIntent for a tap target, which drops messages whose locale does not fit the saved
 * locale and packs the article details and local bookmark and like flags into an intent. It then
 * stores the message, raises a badge counter, and posts the notification, fetching an image first
 * when the data has one. The notification id, request codes and stored record all use the djb2
 * hash of object_id, so a repeat of the same object_id replaces the earlier one.
 */
package com.jalvetra.infohub.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.GetNotificationDayTask;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.NewsWebViewActivity;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.adstate.NativeAdManager;
import com.jalvetra.infohub.app.analytics.FirebaseLogger;
import com.jalvetra.infohub.app.database.DatabaseManager;
import com.jalvetra.infohub.app.helper.NotificationDeleteReceiver;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.util.NotificationDao;
import com.jalvetra.infohub.app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class InfohubFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Reads the install time of the package named here, in epoch milliseconds. If the lookup fails
     * it returns 0, so isOlderThanDays then measures from the epoch and the limit is passed.
     */
    private long getAppInstallTime() {
        long installTime = 0L;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.jalvetra.infohub", 0);
            installTime = info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return installTime;
    }

    private long getCurrentTimeMillis() {
        Date date = Calendar.getInstance().getTime();
        return date.getTime();
    }

    /**
     * Compares the seconds since install with limitDays days in seconds. For example, limitDays 3
     * gives 259200 seconds, so an install made 80 hours (288000 seconds) ago passes. A limit of 0
     * passes as soon as one second has gone by.
     */
    private boolean isOlderThanDays(int limitDays) {
        long currentTime = getCurrentTimeMillis();
        long appInstallTime = getAppInstallTime();
        long diffSeconds = (currentTime - appInstallTime) / 1000;
        long diffSecondsLimitDays = limitDays * 24 * 60 *60;
        return diffSeconds > diffSecondsLimitDays;
    }

    /**
     * Runs for each incoming message. Only the b() map can lead to a notification; c() is just
     * logged.
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Log.d("FCM", "From: " + remoteMessage.a());

        boolean notificationsEnabled;
        // Notifications default to on when the flag has never been written or the preferences
        // object is missing.
        final SharedPreferences notificationPrefs = getSharedPreferences("infohub_notification_data", MODE_PRIVATE);

        if(notificationPrefs!=null) {
            notificationsEnabled = notificationPrefs.getBoolean("infohub_notification_mode", true);
        }else{
            notificationsEnabled = true;
        }

        // Check if message contains a data payload.
        if (remoteMessage.b().size() > 0) {
            Log.d("FCM", "Message data payload: " + remoteMessage.b());
            if (notificationsEnabled) {
                // The gate and the notification work run on a new thread, because
                // getNotificationDay may call fetchNotificationDay synchronously and
                // showNotification reads the database and builds intents. A new thread is started
                // for each message, which is why the counter update in showNotification is
                // synchronized.
                new Thread() {
                    public void run() {
                        // getNotificationDay runs before the age check, so each message reads the
                        // day limit, and fetches it if it is not stored yet.
                        if (isOlderThanDays(getNotificationDay())) {
                            showNotification(remoteMessage.b());
                        }
                    }
                }.start();
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.c() != null) {
            Log.d("FCM", "Message Notification Body: " + remoteMessage.c().a());
        }
    }

    /**
     * Loads the stored row for objectId from the entry table of database 1 as string values, or
     * returns null when the database is unavailable or no row matches. Only the first row is read.
     * The cursor and the database are closed before returning, so callers get a detached map.
     */
    private ArrayMap<String, String> queryEntry(String objectId) {
        ArrayMap<String, String> data = null;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(1);
        if (db != null) {
            Cursor cur = db.rawQuery("select * from entry where object_id= ?", new String[]{objectId});
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                data = new ArrayMap<String, String>();
                data.put("title", cur.getString(cur.getColumnIndex("title")));
                data.put("link", cur.getString(cur.getColumnIndex("link")));
                data.put("description", cur.getString(cur.getColumnIndex("description")));
                data.put("image_url", cur.getString(cur.getColumnIndex("image_url")));
                data.put("source_name", cur.getString(cur.getColumnIndex("source_name")));
                data.put("source_date_int", cur.getString(cur.getColumnIndex("source_date_int")));
                data.put("app_locale", cur.getString(cur.getColumnIndex("app_locale")));
                // Integer flag columns become "true" or "false" strings so the map stays String to
                // String. buildPendingIntent turns them back with Boolean.valueOf.
                data.put("is_bookmark", String.valueOf(cur.getInt(cur.getColumnIndex("is_bookmark")) == 1));
                data.put("is_like", String.valueOf(cur.getInt(cur.getColumnIndex("is_like")) == 1));
                data.put("is_unlike", String.valueOf(cur.getInt(cur.getColumnIndex("is_unlike")) == 1));
                data.put("type", cur.getString(cur.getColumnIndex("type")));
                data.put("optional", cur.getString(cur.getColumnIndex("optional")));
                data.put("comment", cur.getString(cur.getColumnIndex("comment")));
            }
            cur.close();
            DatabaseManager.getInstance().closeDatabase(1);
        }
        return data;
    }

    /**
     * Returns the intent that runs when the notification is tapped, or null when the message
     * should not be shown. It returns null when the locale filter removes it or object_id is
     * empty, and showNotification then posts nothing.
     */
    private PendingIntent buildPendingIntent(Map<String, String> data) {

        // Registers the helpers for databases 0 to 2 with DatabaseManager. This happens before
        // queryEntry opens database 1 through the same manager.
        DatabaseManager.setHelper(this, 0);
        DatabaseManager.setHelper(this, 1);
        DatabaseManager.setHelper(this, 2);

        String localeString = LocaleManager.getSavedLocale(this);
        String notificationLocaleString = data.get("locale");

        Log.d("FCM", "notificationLocaleString = " + notificationLocaleString + " localeString = " + localeString);

        // The filter only applies to a locale value of the form language_region. A value without
        // an underscore, with nothing after it, or missing altogether never removes the message.
        boolean isRemoveHeadMessage = false;
        if (!TextUtils.isEmpty(notificationLocaleString)) {
            if (notificationLocaleString.contains("_")) {
                String[] tokens = notificationLocaleString.split("_");
                if (tokens.length > 1) {
                    String language = tokens[0];
                    String region = tokens[1];
                    Log.d("FCM", "language = " + language + " country = " + region);
                    // Both checks are substring tests on the saved locale string. For example,
                    // notification "en_US" against saved "en_US" is kept. Against "en_GB" it is
                    // removed because "US" is not found. Against "fr_FR" it is removed because
                    // "en" is not found. "en_ALL" is kept for any saved locale containing "en".
                    if (!localeString.contains(language)) {
                        isRemoveHeadMessage = true;
                    } else {
                        if ((region.equals("ALL") || localeString.contains(region))) {
                            isRemoveHeadMessage = false;
                        } else {
                            isRemoveHeadMessage = true;
                        }
                    }
                }
            }
        }

        PendingIntent pendingIntent = null;
        // The article intent is built only when the message is kept and has an object_id. Together
        // with the null return this is the only path to a notification.
        if (!isRemoveHeadMessage && !TextUtils.isEmpty(data.get("object_id"))) {
            Intent articleIntent = new Intent(this, NewsWebViewActivity.class);
            articleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String title;

            InternalNewsActor actor = new InternalNewsActor();
            /* basic content */

            title = data.get("title");
            if(!TextUtils.isEmpty(title)){
                actor.setTitle(title);
            }
            actor.setType(NotificationDao.typeToCode(data.get("type")));
            String source_name;
            source_name = data.get("source_name");
            if(!TextUtils.isEmpty(source_name)){
                actor.setSourceName(source_name);
            }
            String source_date_int;
            source_date_int = data.get("source_date_int");
            if(!TextUtils.isEmpty(source_date_int)){
                // source_date_int and like_numbers are parsed with Integer.valueOf, so both must
                // be plain decimal integers when present.
                actor.setSourceDate(Integer.valueOf(source_date_int));
            }


            /* user content */
            String userGaid = null;
            // The user id comes from getGaid, with getFallbackId used when getGaid gives null, so
            // the article screen always receives some value under user_gaid.
            userGaid = ViewUtils.getGaid(this);
            if (userGaid == null) {
                userGaid = ViewUtils.getFallbackId(this);
            }
            articleIntent.putExtra("user_gaid", userGaid);

            if(!TextUtils.isEmpty(data.get("like_numbers"))){
                String likeString = data.get("like_numbers");
                Log.d("FCM", "likeCount = " + likeString);
                actor.setLikeNumber(Integer.valueOf(likeString));
            }
            if(!TextUtils.isEmpty(data.get("_from"))){
                actor.setFrom(data.get("_from"));
            }
            if(!TextUtils.isEmpty(data.get("image_url"))){
                actor.setImageUrl(data.get("image_url"));
            }

            // The djb2 hash of object_id becomes the request code of the tap intent.
            // showNotification uses the same hash as the notification id and as the request code
            // of the delete intent.
            int hashCode = 0;
            if (data.get("object_id") != null) {
                hashCode = NotificationDao.hashDjb2(data.get("object_id"));
                articleIntent.putExtra("news_id", data.get("object_id"));

                // Bookmark and like state come from the locally stored entry rather than the push
                // data. When no row exists, the actor keeps whatever defaults InternalNewsActor
                // has.
                ArrayMap<String, String> entryMap = queryEntry(data.get("object_id"));
                if(entryMap != null) {
                    actor.setBookmarked(Boolean.valueOf(entryMap.get("is_bookmark")));
                    actor.setLiked(Boolean.valueOf(entryMap.get("is_like")));
                    actor.setUnliked(Boolean.valueOf(entryMap.get("is_unlike")));
                }

                if (data.get("keywords") != null) {
                    String keywords = data.get("keywords");
                    // Removes square brackets and double quotes and then splits on commas. For
                    // example, the text ["tech","ai"] becomes tech,ai and then the list [tech,
                    // ai]. Spaces after commas are kept in the items.
                    keywords = keywords.replaceAll("[\\[\\]\"]","");

                    Log.d("FCM", "keywords = " + Arrays.toString(keywords.split(",")));
                    ArrayList<String> keyWordList = new ArrayList<String>(Arrays.asList(keywords.split(",")));
                    actor.setExplicitKeywords(keyWordList);

                }
                if (data.get("similar_ids") != null) {
                    String similarIds = data.get("similar_ids");
                    similarIds = similarIds.replaceAll("[\\[\\]\"]","");
                    Log.d("FCM", "related = " + Arrays.toString(similarIds.split(",")));
                    ArrayList<String> similarIdsList = new ArrayList<String>(Arrays.asList(similarIds.split(",")));
                    actor.setSimilarIds(similarIdsList);
                }
                String page_link;
                page_link = data.get("page_link");
                if(!TextUtils.isEmpty(page_link)){
                    actor.setPageLink(page_link);
                }

                String data_link;
                data_link = data.get("link");
                if(!TextUtils.isEmpty(data_link)){
                    actor.setLink(data_link);
                }

                String object_id;
                object_id = data.get("object_id");
                if(!TextUtils.isEmpty(object_id)){
                    actor.setId(object_id);
                }
            }
            // The filled actor travels as a single extra, so InternalNewsActor must be something
            // an Intent can carry.
            articleIntent.putExtra("internal_actor", actor);

            articleIntent.putExtra("is_from_notification", true);
            articleIntent.putExtra("big_ads_id", NativeAdManager.browserAdId);
            articleIntent.putExtra("banner_ads_id", NativeAdManager.webBannerAdId);
            articleIntent.putExtra("preference_locale", localeString);
            Log.d("FCM", "locale = " + localeString);

            Bundle bundle = new Bundle();
            bundle.putString("locale_info", localeString);

            FirebaseLogger logger = new FirebaseLogger(this);
            logger.logEvent("Receive_notification", bundle);

            // MainActivity is placed under the article in the launched stack, so pressing back
            // from the article returns to the main screen.
            Intent intent_back = new Intent(this, MainActivity.class);
            intent_back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // PendingIntents that differ only in extras are treated as the same one. The
            // per-article request code keeps separate notifications from sharing an intent, while
            // FLAG_UPDATE_CURRENT refreshes the extras when the same article arrives again.
            pendingIntent = PendingIntent.getActivities(this, hashCode, new Intent[]{intent_back, articleIntent},
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Posts the notification for one data map, in this order: build the tap intent, clear the
     * earlier notification for the same hash, save the message, bump the badge counter, then
     * notify. Nothing after the save runs when saveNotification reports failure.
     */
    private void showNotification(Map<String, String> data) {

        PendingIntent pendingIntent = buildPendingIntent(data);

        if (pendingIntent != null) {

            final int hashCode = NotificationDao.hashDjb2(data.get("object_id"));
            // Clears any earlier copy for this article first, so a repeated push replaces it.
            NotificationDao.deleteNotifications(this, hashCode, true);

            SharedPreferences countPrefs = getSharedPreferences("count_data", MODE_PRIVATE);
            int count_mode = countPrefs.getInt("count_mode", 0);

            Boolean message_save_status = NotificationDao.saveNotification(this, data, hashCode);

            if (message_save_status) {

                // Each message runs on its own thread, so the read, increment and write of
                // count_mode run under a class-wide lock. Without it, two messages arriving
                // together could both read the same value and one increment would be lost. The
                // value read before the lock is replaced here.
                synchronized (InfohubFirebaseMessagingService.class) {
                    count_mode = countPrefs.getInt("count_mode", 0) + 1;

                    SharedPreferences.Editor editor = countPrefs.edit();
                    editor.putInt("count_mode", count_mode);
                    editor.apply();
                }

                // count_mode now holds the total after this message and is passed on as the badge
                // number.
                NotificationDao.updateBadgeCount(this, count_mode);

                Context context = this;

                // Init notification
                final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


                if (notificationManager != null) {
                    final NotificationCompat.Builder builder;
                    // From Android O a channel is required. Creating a channel with an id that
                    // already exists does not make a second channel, so doing this on every
                    // notification is allowed. Older versions use the builder without a channel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String notification_channel_name = getString(R.string.infohub_notification_channel_name);
                        String notification_channel_description = getString(R.string.infohub_notification_channel_description);

                        NotificationChannel notificationChannel = new NotificationChannel("infohub_channel_01", notification_channel_name, NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.setDescription(notification_channel_description);
                        notificationChannel.enableLights(true);
                        notificationChannel.setShowBadge(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.enableVibration(true);
                        notificationChannel.setVibrationPattern(new long[]{0, 100, 200, 100});
                        notificationManager.createNotificationChannel(notificationChannel);
                        builder = new NotificationCompat.Builder(context, "infohub_channel_01");
                        builder.setNumber(1);
                        builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
                    } else {
                        builder = new NotificationCompat.Builder(this);
                    }

                    Intent intent = new Intent(this, NotificationDeleteReceiver.class);
                    intent.putExtra("id", data.get("object_id"));
                    intent.putExtra("request", hashCode);
                    // The delete intent sends object_id and the hash to NotificationDeleteReceiver
                    // when the user dismisses the notification. The hash as request code keeps one
                    // article's delete intent apart from another's.
                    PendingIntent deleteIntent = PendingIntent.getBroadcast(getApplicationContext(), hashCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    builder.setSmallIcon(R.drawable.notification)
                            .setContentTitle(data.get("title"))
                            .setContentText(data.get("description"))
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                            .setDeleteIntent(deleteIntent)
                            .setColor(Color.parseColor("#FF5A5A"));


                    // With an image_url the notification is posted from the image callback.
                    // Without one it is posted right away at the else branch below.
                    if (!TextUtils.isEmpty(data.get("image_url"))) {
                        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
                                Uri.parse(data.get("image_url")))
                                .build();

                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        final DataSource<CloseableReference<CloseableImage>>
                                dataSource = imagePipeline.fetchDecodedImage(imageRequest, this);

                        // CallerThreadExecutor runs the callbacks on whichever thread delivers the
                        // result. The builder and notificationManager are final so the anonymous
                        // class can use them.
                        dataSource.subscribe(new BaseBitmapDataSubscriber() {
                            @Override
                            protected void onNewResultImpl(Bitmap bitmap) {
                                // Only the final result is posted; an intermediate result, when
                                // the pipeline delivers one, is ignored. The data source is closed
                                // after posting.
                                if (dataSource.isFinished()) {
                                    if (bitmap != null) {
                                        // The copy is made because the pipeline owns the delivered
                                        // bitmap and may release it after this callback returns,
                                        // while the notification keeps using it.
                                        Bitmap bitmap_duplicated = Bitmap.createBitmap(bitmap);
                                        builder.setLargeIcon(bitmap_duplicated);
                                    }
                                    Notification notification = builder.build();
                                    notificationManager.notify(hashCode, notification);
                                    dataSource.close();
                                }
                            }

                            // When the image fetch fails, the notification still appears, only
                            // without the large icon.
                            @Override
                            protected void onFailureImpl(DataSource dataSource) {
                                if (dataSource != null) {
                                    // notify without the image
                                    final Notification notification = builder.build();
                                    notificationManager.notify(hashCode, notification);
                                    dataSource.close();
                                }
                            }
                        }, CallerThreadExecutor.getInstance());
                    } else {
                        final Notification notification = builder.build();
                        notificationManager.notify(hashCode, notification);
                    }
                }
            }
        }
    }

    /**
     * Returns the number of days since install after which notifications are shown. A non-zero
     * value stored under notification_day is used as is. Otherwise the channel preference decides:
     * with none set the result is 0, which lets notifications through almost at once; with one set
     * the value is fetched.
     */
    private int getNotificationDay() {
        int day = 0;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int tempDay = prefs.getInt("notification_day", day);
        if (tempDay == 0) {
            String channel = prefs.getString("notification_channel", "no_channel");
            // The channel must differ from "no_channel" and be non-empty before a fetch is
            // attempted. The version code goes along with the request and stays 0 if the package
            // lookup fails.
            if (channel.compareTo("no_channel") != 0 && channel.length() != 0 && !channel.equals("")) {
                int versionCode = 0;
                try {
                    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionCode = info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("FCM", Log.getStackTraceString(e));
                }

                GetNotificationDayTask getNotificationDayTask = new GetNotificationDayTask(channel, versionCode);
                // Every failure path, whether a null result, null data, null results map or a day
                // that cannot be parsed, falls back to 31 days. That fallback is not stored, so
                // the next message tries again.
                TaskResult result = getNotificationDayTask.fetchNotificationDay();
                if (result != null) {
                    GetNotificationDayTask.NotificationDayResponse response = (GetNotificationDayTask.NotificationDayResponse) result.data;
                    if (response != null) {
                        ArrayMap<String, String> notificationMapResult = response.results;
                        if (notificationMapResult != null) {
                            // get day
                            try {
                                // The fetched day is only stored when the answered channel is not
                                // "default", so default answers are fetched again on later
                                // messages. A stored 0 counts as not stored, because of the check
                                // at the top.
                                day = Integer.parseInt(String.valueOf(notificationMapResult.get("day")));
                                // deal with the non-"default" notification channel
                                if (String.valueOf(notificationMapResult.get("channel")).compareTo("default") != 0) {
                                    prefs.edit().putInt("notification_day", day).apply();
                                }
                            } catch (NumberFormatException e) {
                                day = 31;
                            }
                        } else {
                            day = 31;
                        }
                    } else {
                        day = 31;

                    }
                } else {
                    day = 31;
                }
            }
        } else {
            day = tempDay;
        }

        return day;

    }
}
