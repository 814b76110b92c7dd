/*
 * Chooses the locale string the app uses and keeps it in the "infohub_loacle_data"
 * SharedPreferences. The constructor decides once, in this order: a locale the user set, then the
 * system language paired with the mobile network's country, then the saved or system locale with
 * needGpsLocale raised. When that flag is set, updateLocaleFromLocation can later take the country
 * from the last known location through Geocoder and store it as a user setting. Static helpers
 * read the saved values back, build the list of selectable locales, and write country, region and
 * coordinates into UserInfo.instance.
 */
package com.jalvetra.infohub.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalvetra.infohub.app.user.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleManager {

    /**
     * The locale passed in by the caller. getLocaleList puts it first when it is not already in
     * the list.
     */
    private String configuredLocale;
    /**
     * The constructor's result, in Locale.toString form such as "fr_CA".
     */
    private String localeString;
    /**
     * Raised only when neither a TelephonyManager nor a network country code is available.
     * updateLocaleFromLocation clears it.
     */
    private boolean needGpsLocale = false;//表示是否需要更新地理位置来参与指定Locale
    /**
     * These entries use a hyphen, while Locale.toString and the saved values use an underscore.
     * parseLocale accepts both forms, so a saved "en_US" and the listed "en-US" compare equal
     * after parsing.
     */
    private static final String[] SUPPORTED_LOCALES = {//可支持的Locale
        "th-TH", "vi-VN", "in-ID", "fil-PH", "en-001", "en-GB", "en-US", "en-PH", "en-IN",
        "en-MY", "en-PK", "hi-IN", "ms-MY", "zh-CN", "zh-TW", "zh-HK", "ru-RU", "ar-AE",
        "ar-SA", "de-DE", "es-ES", "fr-FR", "it-IT", "ja-JP", "ko-KR", "nl-NL", "pt-PT", "pt-BR", "tr-TR", "ur-PK"};

    public LocaleManager(Context context, String locale) {
        super();

        configuredLocale = locale;
        // This local shadows the field and holds the fallback: the system locale, replaced below
        // by a non-empty saved value.
        String localeString = getSystemLocale().toString();

        if (context == null) {
            this.localeString = localeString;
            Log.d("LanguageUtils", "context parameter is null, use system locale  = " + this.localeString);
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences("infohub_loacle_data", Context.MODE_PRIVATE);
        // A saved non-empty "infohub_locale" becomes the fallback for the branches below.
        if (preferences != null && !TextUtils.isEmpty(preferences.getString("infohub_locale", ""))) {
            localeString = preferences.getString("infohub_locale", "");
        }

        //当用户自己设定了，则选择默认值为用户指定值
        if (preferences != null && preferences.getBoolean("infohub_locale_setting_by_user", false)) {
            // When the user flag is set, the saved value wins and telephony is never consulted.
            // The default argument is only the fallback worked out above.
            this.localeString = preferences.getString("infohub_locale", localeString);
            Log.d("LanguageUtils", "LOCALE_SETTING_BY_USER is true , mLocaleString = " + this.localeString);
            return;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String networkCountryCode = telephonyManager.getNetworkCountryIso();
            Log.d("LanguageUtils", "networkCountryCode = " + networkCountryCode);

            if (!TextUtils.isEmpty(networkCountryCode)) {
                // The raw network ISO code, in the case telephony reports it, goes to
                // UserInfo.instance.setSessionKey.
                UserInfo.instance.setSessionKey(networkCountryCode);
                //读取系统语言，加上MCC的对应地区，生成一个新的语言
                String language = getSystemLocale().getLanguage();
                // Locale.US keeps the upper-casing independent of the device language. For
                // example, system language "fr" and network code "ca" give new Locale("fr", "CA"),
                // stored as "fr_CA".
                this.localeString = new Locale(language, networkCountryCode.toUpperCase(Locale.US)).toString();

                Log.d("LanguageUtils", "locale from mcc  = " + this.localeString + " system " + language);

                // The value is written under both the current key and the default key, so
                // getSavedLocale and getLocaleList see it later. The user flag is not set, so the
                // next construction works the value out again from the network.
                if (preferences != null) {
                    preferences.edit()
                               .putString("infohub_locale", this.localeString)
                               .putString("infohub_default_locale", this.localeString)
                               .apply();
                }
            } else {
                // With no network country, the saved-or-system fallback is kept and a location
                // lookup is requested.
                needGpsLocale = true;
                this.localeString = localeString;
                Log.d("LanguageUtils", "mcc is null, use system locale  = " + this.localeString + " mIsNeedGPSLocale = true");
            }
        } else {
            needGpsLocale = true;
            this.localeString = localeString;
            Log.d("LanguageUtils", "TelephonyManager is null, use system locale  = " + this.localeString + " mIsNeedGPSLocale = true");
        }
    }

    /**
     * Get system's current locale
     *
     * @return current locale
     */
    private static Locale getSystemLocale() {
        Locale systemLocale;
        // From API 24 the first entry of getLocales() is used; below that, the older
        // configuration.locale field is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            systemLocale = Resources.getSystem().getConfiguration().locale;
        }

        // Only the language and country are kept, so any script or variant is dropped. An empty
        // language becomes "en", so a system Locale("", "US") yields "en_US".
        return new Locale(systemLocale.getLanguage().equals("") ? "en" : systemLocale.getLanguage(), systemLocale.getCountry());
    }

    public String getConfiguredLocale() {

        return configuredLocale;
    }

    /**
     * Returns the saved "infohub_locale" when the key exists, otherwise the system locale. Unlike
     * getUiLocale, a saved empty string is returned as it is.
     */
    public static String getSavedLocale(Context context) {
        String localeString = getSystemLocale().toString();

        if (context == null) {
            return localeString;
        }

        SharedPreferences preferences = context.getSharedPreferences("infohub_loacle_data", Context.MODE_PRIVATE);
        if (preferences != null) {
            localeString = preferences.getString("infohub_locale", localeString);
        }

        return localeString;
    }

    /**
     * Priority from lowest to highest: the system locale, a non-empty "infohub_locale", then
     * "infohub_ui_locale" whenever that key exists.
     */
    public static String getUiLocale(Context context) {
        String localeString = getSystemLocale().toString();

        if (context == null) {
            return localeString;
        }

        SharedPreferences preferences = context.getSharedPreferences("infohub_loacle_data", Context.MODE_PRIVATE);
        if (preferences != null) {
            if (!TextUtils.isEmpty(preferences.getString("infohub_locale", ""))) {
                localeString = preferences.getString("infohub_locale", "");
            }
            // getString falls back to its default only when the key is absent, so a stored empty
            // "infohub_ui_locale" yields "".
            localeString = preferences.getString("infohub_ui_locale", localeString);
        }

        return localeString;
    }

    public String getLocaleString() {

        return localeString;
    }

    /**
     * Starts from the supported list. It then puts the saved default locale first and the
     * configured locale before it, each only when not already present. For example, configured
     * "en_ZA" with default "fr_CA" gives en_ZA, fr_CA, th_TH, and so on. Unlike the static
     * getters, this needs a non-null context.
     */
    public ArrayList<Locale> getLocaleList(Context context) {
        ArrayList<Locale> languages = new ArrayList<>();

        for (String locale : SUPPORTED_LOCALES) {
            languages.add(parseLocale(locale));
        }

        SharedPreferences preferences = context.getSharedPreferences("infohub_loacle_data", Context.MODE_PRIVATE);
        if (preferences == null) {
            // pass
        } else {

            String default_locale = preferences.getString("infohub_default_locale", "");
            if (!TextUtils.isEmpty(default_locale)) {
                Locale defaultLocale = parseLocale(default_locale);
                Log.d("LanguageUtils", "getLocalList defaultLocale = " + defaultLocale);
                // Locale.equals compares language, country and variant, so a saved "en_US" matches
                // the listed "en-US" and is not added twice.
                if (!languages.contains(defaultLocale)) {
                    languages.add(0, defaultLocale);
                    Log.d("LanguageUtils", "defaultLocale = " + defaultLocale.toString() + " default_locale = " + default_locale);
                }
            }

        }

        // configuredLocale must be non-null here, because parseLocale calls contains on it.
        Locale ordered = parseLocale(configuredLocale);
        if (!languages.contains(ordered)) {
            languages.add(0, ordered);
        }

        return languages;
    }

    public boolean isNeedGpsLocale() {

        return needGpsLocale;
    }

    /**
     * Splits on "_" first, otherwise on "-", and takes the first two parts as language and
     * country. For example, "pt-BR" gives Locale("pt", "BR"), while "en" or "en_" has no second
     * part and falls back to Locale.ENGLISH.
     */
    private static Locale parseLocale(String locale) {
        Locale ret = null;

        if (locale.contains("_")) {
            String[] sep = locale.split("_");
            if (sep.length > 1)
                ret = new Locale(sep[0], sep[1]);
        } else if (locale.contains("-")) {
            String[] sep = locale.split("-");
            if (sep.length > 1)
                ret = new Locale(sep[0], sep[1]);
        }

        return ret == null ? Locale.ENGLISH : ret;
    }

    /**
     * 根据gps信息更新
     *
     * @param context
     */
    public void updateLocaleFromLocation(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("infohub_loacle_data", Context.MODE_PRIVATE);
        String countryCode = getCountryCodeByLocation(context);
        if (!TextUtils.isEmpty(countryCode)) {
            //读取系统语言，加上MCC的对应地区，生成一个新的语言
            String language = getSystemLocale().getLanguage();
            Locale locale = new Locale(language, countryCode.toUpperCase(Locale.US));

            // Setting infohub_locale_setting_by_user makes the next constructor return this saved
            // value without checking telephony.
            preferences.edit()
                    .putString("infohub_locale", locale.toString())
                    .putString("infohub_default_locale", locale.toString())
                    .putBoolean("infohub_locale_setting_by_user", true)
                    .apply();
            Log.d("LanguageUtils", "locale from location  = " + locale.toString());
        }

        // The flag is cleared even when no country was found, so a caller that checks
        // isNeedGpsLocale tries the lookup only once per instance.
        needGpsLocale = false;
        return;
    }

    /**
     * Returns the most precise last known fix across the enabled providers. It returns null when
     * there is no LocationManager, when either location permission is missing, or when no provider
     * has a fix. It never requests a new location.
     */
    private static Location getBestLastLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            List<String> providers = locationManager.getProviders(true);
            Location bestLocation = null;
            if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                for (String provider : providers) {
                    Log.d("LanguageUtils", "provider = " + provider);
                    Location l = locationManager.getLastKnownLocation(provider);
                    if (l == null) {
                        continue;
                    }
                    // getAccuracy is a radius in metres, so a smaller value means a more precise
                    // fix.
                    if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                        bestLocation = l;
                    }
                }
            }
            return bestLocation;
        }
        return null;
    }

    /**
     * First records the network country code. If there is a fix and a mobile or Wi-Fi connection,
     * it then replaces that code with the geocoded country and also records the admin area,
     * latitude and longitude. getFromLocation blocks while it resolves the address.
     */
    public static void refreshUserLocation(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String networkCountryCode = telephonyManager.getNetworkCountryIso();
            UserInfo.instance.setSessionKey(networkCountryCode);
        }

        Location location = LocaleManager.getBestLastLocation(context);
        // isGoodNetwork is true only for mobile or Wi-Fi connections.
        if (location != null && NetworkUtils.isGoodNetwork(context)) {
            Geocoder geocoder = new Geocoder(context, Locale.US);
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    Address fetchedAddress = addresses.get(0);
                    if (fetchedAddress != null) {
                        UserInfo.instance.setSessionKey(fetchedAddress.getCountryCode());
                        UserInfo.instance.setSessionToken(fetchedAddress.getAdminArea());
                        UserInfo.instance.setExtraScore(location.getLatitude());
                        UserInfo.instance.setExtraBonus(location.getLongitude());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("LanguageUtils", "Geocoder exception = " + e.getMessage());
            }
        }
        Log.d("LanguageUtils", "updateUserLocation UserInfo Area = " + UserInfo.instance.getSessionToken() + " country = " + UserInfo.instance.getSessionKey());
    }

    /**
     * Does the same lookup as refreshUserLocation and writes the same UserInfo fields. It returns
     * the country code, or "" when there is no fix, no suitable network, no address, or an
     * IOException.
     */
    private static String getCountryCodeByLocation(Context context) {
        String countryCode = "";
        Location location = LocaleManager.getBestLastLocation(context);
        if (location != null && NetworkUtils.isGoodNetwork(context)) {
            Geocoder geocoder = new Geocoder(context, Locale.US);
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    Address fetchedAddress = addresses.get(0);
                    if (fetchedAddress != null) {
                        countryCode = fetchedAddress.getCountryCode();
                        UserInfo.instance.setSessionKey(fetchedAddress.getCountryCode());
                        UserInfo.instance.setSessionToken(fetchedAddress.getAdminArea());
                        UserInfo.instance.setExtraScore(location.getLatitude());
                        UserInfo.instance.setExtraBonus(location.getLongitude());
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("LanguageUtils", "Geocoder exception = " + e.getMessage());
            }
        }
        Log.d("LanguageUtils", "getCountryCodeByLocation UserInfo Area = " + UserInfo.instance.getSessionToken() + " country = " + UserInfo.instance.getSessionKey());
        return countryCode;
    }

    /**
     * Only the underscore form passes, with its language part checked against a fixed set. For
     * example, "en_US" is true, while "en-US" does not split on "_" and is false, and so is "en".
     */
    public static boolean isSupportedLanguage(String locale) {
        if (TextUtils.isEmpty(locale))
            return false;

        String[] sep = locale.split("_");
        if (sep.length > 1) {
            return sep[0].equals("zh") || sep[0].equals("en") || sep[0].equals("ru") || sep[0].equals("es")
                    || sep[0].equals("in") || sep[0].equals("fr") || sep[0].equals("de")
                    || sep[0].equals("it");
        }

        return false;
    }
}
