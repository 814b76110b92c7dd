/*
 * Works out this install's channel and customer identifiers, hands them to AdZodiacInit and
 * uploads them with device details once per install. initialize runs the sources in a fixed order:
 * the channel content provider, the saved ChannelId preference, two system properties, then a
 * brand check. Each step after the first only fills channelId while it is still empty. The shared
 * singleton keeps the last Context passed to getInstance in a static field, which every method
 * uses, so getInstance must be called with a non-null Context before initialize.
 */
package com.jalvetra.infohub.app.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.adzodiac.common.AdZodiacInit;
import com.adzodiac.common.factories.MethodBuilderFactory;
import com.jalvetra.infohub.app.BAAS.PushInfohubProviderTask;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.util.SignatureChecker;

public class ChannelProvider {

    private static ChannelProvider instance = new ChannelProvider();
    private static Context context = null;

    public static ChannelProvider getInstance(Context context) {
        if (context == null) {
            // A null Context returns null rather than the singleton and leaves the stored Context
            // unchanged.
            return null;
        }

        ChannelProvider.context = context;

        return instance;
    }

    private String channelId = "";
    private String customerId = "";
    private boolean isProviderSystem = false;
    private boolean isInfohubSystem = false;
    private boolean isUberInstalled = false;
    private int versionCode;

    public String getChannelId() {
        return channelId;
    }

    //get channel id from android system properties
    private void loadFromSystemProperties() {
        if (channelId.equals("")) {
            // Both values are upper-cased. A property that cannot be read becomes an empty string,
            // so channelId may stay empty and the brand check that follows still applies.
            channelId = getSystemProperty("ro.build.freemeos_channel_no").toUpperCase();
            customerId = getSystemProperty("ro.build.freemeos_customer_no").toUpperCase();
            Log.d("MainActivity", "CH: "+channelId+" CUST: "+customerId);
        }
    }

    //get channel id from a content provider
    private void loadFromProvider(){

        final String PROVIDER_QUERY = "content://com.jalvetra.channelprovider";

        Uri uri = Uri.parse(PROVIDER_QUERY);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if(cursor != null){
            String channel = "";
            String customer = "";
            // Every row overwrites the previous values, so only the last row counts; with no rows
            // both stay empty.
            while (cursor.moveToNext()){
                channel = cursor.getString(cursor.getColumnIndex("channel_id"));
                customer = cursor.getString(cursor.getColumnIndex("customer_id"));
            }
            // channelId is kept non-null because later steps call equals on it. customerId may
            // become null, and initialize then skips passing it on.
            channelId = channel != null ? channel : "";
            customerId = customer;
            cursor.close();
        }
    }

    private String getSystemProperty(String key) {
        String systemProperty = null;
        try {
            // Calls the platform's static SystemProperties.get(key) by reflection. Any exception
            // is logged and, like a null result, turns into an empty string.
            systemProperty = (String) MethodBuilderFactory.create(null, "get").setStatic(Class.forName("android.os.SystemProperties")).addParam(String.class, key).execute();
        } catch (Exception e) {
            Log.e("Exception", String.valueOf(e.getMessage()));
        }

        if(systemProperty == null)
            return "";
        else
            return systemProperty;
    }

    private void pushChannelInfo() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref != null) {
            // The flag is written before the upload is scheduled, so even an upload that later
            // fails is not attempted again on a later initialize.
            if (pref.getBoolean("ChannelInfoUploaded", false))
                return;

            // only needs to update one time
            pref.edit().putBoolean("ChannelInfoUploaded", true).apply();
        }

        if (channelId != null && pref != null) {
            pref.edit().putString("notification_channel", channelId).apply();
        }

        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            // If the package lookup fails, versionCode keeps its previous value, 0 on first use,
            // and that is what gets uploaded.
            versionCode = packageInfo.versionCode;
        }
        catch (Exception e) {
            Log.e("PackageInfo", Log.getStackTraceString(e));
        }

        // The upload runs on the shared background executor. The lambda reads channelId,
        // customerId and versionCode when it runs, not when it is scheduled.
        BackgroundExecutor.instance.executor.execute(() -> {
            String brand = Build.BRAND;
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String board = Build.BOARD;
            String hardware  = Build.HARDWARE;

            Log.d("ChannelProvider", "brand = " + brand + " model = " + model);
            Log.d("ChannelProvider", "execute push provider + version = " + versionCode);
            new PushInfohubProviderTask(channelId, customerId, brand, model, manufacturer, hardware, board,
                    isInfohubSystem, isProviderSystem, isUberInstalled, versionCode, (normalData, error) -> {
                        if (error.isOk()) {
                            if (normalData != null && normalData.message != null)
                                Log.i("ChannelProvider", "Droi cloud code data push " + normalData.message);
                            else
                                Log.e("ChannelProvider", "Droi cloud code data push OK but response is null");
                        }
                        else {
                            Log.e("ChannelProvider", "Droi cloud code push Error 1: " + error.toString() + ", Code: " + error.getCode());
                            if (normalData != null)
                                Log.e("ChannelProvider", "Droi cloud code push Error 2: " + (normalData.message != null ? normalData.message : "null message"));
                        }
                    }).uploadInfohubProvider();
        });
    }

    private void detectIkuChannel() {
        //iku channel detect
        if (channelId.equals("")) {
            // Only consulted when all earlier sources left channelId empty; a device whose brand
            // or manufacturer is exactly IKU gets that as its channel.
            if ((Build.BRAND.equals("IKU")) || (Build.MANUFACTURER.equals("IKU")))
                channelId = "IKU";
        }
    }

    private void loadChannelFromPrefs() {
        //read channelid saved from shared preferences
        if (channelId.equals("")) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref != null) {
                channelId = pref.getString("ChannelId", "");
                Log.d("ChannelId: read", channelId);
            }
        }
    }

    public void initialize()  {
        loadFromProvider();

        loadChannelFromPrefs();

        loadFromSystemProperties();

        detectIkuChannel();

        // A failed signature check marks the channel by appending a suffix, and that marked value
        // is what AdZodiacInit and the upload receive.
        if (!SignatureChecker.isSignatureValid(context) && channelId != null) {
            channelId += " INV SIG!";
        }

        if (channelId != null) {
            AdZodiacInit.setChannelNo(context, channelId);
        }

        if (customerId != null) {
            AdZodiacInit.setCustomerNo(context, customerId);
        }

        Log.d("ChannelProvider", "channel_id = " + channelId + " customer_id = " + customerId);

        pushChannelInfo();
    }
}
