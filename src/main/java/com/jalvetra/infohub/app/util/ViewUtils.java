package com.jalvetra.infohub.app.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jalvetra.infohub.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Small view, formatting and device helpers shared by the screens.
 */
public class ViewUtils {

    private static final String TAG = "ViewUtils";

    /**
     * Server date-times (creation and end times of monsters and teams), in UTC.
     */
    private static final String SERVER_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String SHOWN_TIME_PATTERN = "M/d hh:mm a";

    private static final String FACEBOOK_GROUP_URL = "https://www.facebook.com/groups/YOUR_FACEBOOK_GROUP_ID";

    private static final String DEVICE_PREFS = "infohub_device_data";
    private static final String DEVICE_ID_KEY = "infohub_device_id";

    // ---- error views ----

    /**
     * Adds a "no connection" view over the whole parent and returns it; a tap on it runs retry.
     * The caller removes it from the parent again.
     */
    public static View createNoConnectionView(Context context, ViewGroup parent, View.OnClickListener retry) {
        TextView view = new TextView(context);
        view.setText(R.string.infohub_refresh_without_connection);
        view.setGravity(Gravity.CENTER);
        view.setClickable(true);
        view.setOnClickListener(retry);
        parent.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public static View createRetryView(Context context, ViewGroup parent, View.OnClickListener retry) {
        return createNoConnectionView(context, parent, retry);
    }

    public static View addErrorView(Context context, ViewGroup parent, View.OnClickListener retry) {
        return createNoConnectionView(context, parent, retry);
    }

    // ---- layout ----

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRightToLeft(Context context) {
        return isRtl(context);
    }

    /**
     * The screen orientation as an ActivityInfo.SCREEN_ORIENTATION_* value: LANDSCAPE (0),
     * PORTRAIT (1), REVERSE_LANDSCAPE (8) or REVERSE_PORTRAIT (9).
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }

    public static int getLayoutMode(Activity activity) {
        return getDisplayRotation(activity);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    // ---- text ----

    /**
     * Shows text that carries HTML markup (bold, colour, line breaks) with that markup applied.
     */
    public static void setText(TextView view, String text) {
        if (text == null) {
            view.setText(null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            view.setText(Html.fromHtml(text));
        }
    }

    public static void setStyledText(TextView view, String text) {
        setText(view, text);
    }

    public static void setFormattedText(TextView view, String text) {
        setText(view, text);
    }

    // ---- time ----

    /**
     * Milliseconds of a server date-time; 0 for an empty or unreadable one.
     */
    public static long parseTimestamp(String timestamp) {
        Date date = parseServerTime(timestamp);
        return date != null ? date.getTime() : 0;
    }

    /**
     * A server date-time in the device's time zone, e.g. "3/14 09:30 PM"; empty for null or
     * empty, and the text as given when it cannot be read.
     */
    public static String formatTimestamp(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        Date date = parseServerTime(timestamp);
        if (date == null) {
            return timestamp;
        }
        return new SimpleDateFormat(SHOWN_TIME_PATTERN, Locale.getDefault()).format(date);
    }

    public static String formatTime(String dateTime) {
        return formatTimestamp(dateTime);
    }

    private static Date parseServerTime(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(SERVER_TIME_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(timestamp);
        } catch (ParseException e) {
            Log.d(TAG, "unreadable time " + timestamp);
            return null;
        }
    }

    // ---- device ----

    /**
     * The Google advertising id from Google Play services, or null when it can't be had (callers
     * then use getFallbackId).
     */
    public static String getGaid(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            Log.d(TAG, "no advertising id " + e);
            return null;
        }
    }

    /**
     * An id made for this installation on first use and kept in the app's preferences.
     */
    public static String getFallbackId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        synchronized (ViewUtils.class) {
            String id = prefs.getString(DEVICE_ID_KEY, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(DEVICE_ID_KEY, id).apply();
            }
            return id;
        }
    }

    /**
     * The installation id if one was made already, else null.
     */
    public static String getSavedDeviceId(Context context) {
        return context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE)
                .getString(DEVICE_ID_KEY, null);
    }

    public static String getPrimaryId(Context context) {
        return getGaid(context);
    }

    public static String getSecondaryId(Context context) {
        return getFallbackId(context);
    }

    /**
     * The advertising id when there is one, else the installation id.
     */
    public static String getDeviceId(Context context) {
        String id = getPrimaryId(context);
        return id != null ? id : getSecondaryId(context);
    }

    public static Map<String, String> getDeviceInfo() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        return info;
    }

    /**
     * The first Google account on the device, or null when there is none.
     */
    public static String getAccountName(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : null;
        } catch (SecurityException e) {
            Log.d(TAG, "no permission to read accounts");
            return null;
        }
    }

    // ---- outside pages ----

    /**
     * Opens the app's page in the store, where a newer version can be installed.
     */
    public static void openUpdate(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * A mission this version does not know: the store page offers the version that does.
     */
    public static void openTaskPage(Activity activity) {
        openUpdate(activity);
    }

    /**
     * Opens the app's Facebook group in the Facebook app or the browser.
     */
    public static void openFacebookGroup(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_GROUP_URL)));
    }
}
