/*
 * Handles Firebase token refreshes by packing the new token, the UI locale, the device model and
 * manufacturer, and an account name into a NewsSnippet. The snippet is uploaded with
 * PushRegistrationTask on a new thread, after which ChannelProvider is initialized. The snippet
 * fields are reused as carriers: keywords holds the token chunks, title the locale, link the
 * model, imageUrl the manufacturer and source the account name.
 */
package com.jalvetra.infohub.app.service;

import android.content.pm.PackageManager;
import android.util.Log;

import com.droi.sdk.core.DroiObject;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.jalvetra.infohub.app.BAAS.PushRegistrationTask;
import com.jalvetra.infohub.app.actor.NewsSnippet;
import com.jalvetra.infohub.app.channel.ChannelProvider;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.util.ViewUtils;

import java.util.ArrayList;

public class InfohubFirebaseInstanceIDService extends FirebaseInstanceIdService {

    static {
      // Runs once when the class loads, so the request class is registered with DroiObject before
      // any upload.
      Log.d("InfohubFirebaseInstanceIDService", "RegistrationTokeID static initial");
      DroiObject.registerCustomClass(PushRegistrationTask.RegistrationTokeIdDataRequest.class);
    }

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().c();
        // With no token, nothing is uploaded and the channels are not initialized.
        if (refreshedToken != null) {
            String locale = LocaleManager.getUiLocale(this);
            Log.d("InfohubFirebaseInstanceIDService", "device laguage/country: " + locale);
            Log.d("InfohubFirebaseInstanceIDService", "Refreshed token received");

            NewsSnippet newsSnippet = buildPushInfo(refreshedToken, locale);
            // If the version lookup fails, the upload is skipped but channel initialization still
            // runs.
            try {
                int versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
                sendRegistration(newsSnippet, versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("PackageInfo", android.util.Log.getStackTraceString(e));
            }
            ChannelProvider channels = ChannelProvider.getInstance(this);
            if (channels != null) {
                channels.initialize();
            }
        }
    }

    private NewsSnippet buildPushInfo(String token, String locale)
    {
        NewsSnippet newsSnippet = new NewsSnippet();
        ArrayList<String> keywords = new ArrayList<String>();
        // split the token into chunks of at most 69 characters
        int start = 0;
        // For a 150-character token, this loop makes chunks [0,69), [69,138) and [138,150) of
        // lengths 69, 69 and 12.
        while (start < token.length()) {
            keywords.add(token.substring(start, Math.min(start + 69, token.length())));
            start += 69;
        }
        newsSnippet.keywords = keywords;
        newsSnippet.title = locale;
        // Spaces become underscores in the model and manufacturer values.
        String model = ViewUtils.getDeviceInfo().get("model").replace(" ", "_");
        String brand = ViewUtils.getDeviceInfo().get("manufacturer").replace(" ", "_");
        newsSnippet.link = model;
        newsSnippet.imageUrl = brand;

        String googleUser = ViewUtils.getAccountName(this);
        newsSnippet.source = googleUser;

        return newsSnippet;
    }

    private void sendRegistration(NewsSnippet newsSnippet, int versionCode) {
        // The upload runs on its own thread, so onTokenRefresh returns without waiting. The result
        // callback only logs.
        Thread doIt = new Thread() {
            @Override
            public void run() {
                PushRegistrationTask registerTask = new PushRegistrationTask(newsSnippet, versionCode,
                    (response, error) -> {
                // The response can be null even when the error reports success, so the success
                // branch checks it before reading message.
                if(error.isOk()) {
                    if (response != null && response.message != null)
                        Log.i("InfohubFirebaseInstanceIDService", "Droi cloud code data push " + response.message);
                    else
                        Log.e("InfohubFirebaseInstanceIDService", "Droi cloud code data push OK but response is null");
                }
                else {
                    Log.e("InfohubFirebaseInstanceIDService","Droi cloud code push Error 1: " + error.toString() + ", Code: " + error.getCode());
                    if (response != null)
                        Log.e("InfohubFirebaseInstanceIDService", "Droi cloud code push Error 2: " + ((response.message != null)?response.message:"null message"));
                }
            }
                );

                registerTask.uploadRegistration();
            }};
        doIt.start();
    }
}
