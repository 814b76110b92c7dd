/*
 * Shows a subscription screen with one button whose state comes from a stored subscribed flag:
 * disabled with an "already subscribed" label, or enabled with a "subscribe today" label. Clicking
 * opens section 11 when UserInfo has no email, and otherwise starts the PurchaseHelper purchase
 * flow. When subscribed, the stored purchase token is read on a background executor.
 */
package com.jalvetra.infohub.app.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.helper.PurchaseHelper;
import com.jalvetra.infohub.app.ui.ViewProvider;
import com.jalvetra.infohub.app.user.UserInfo;

public class SubscribePage implements ViewProvider{

    private MainActivity activity;
    private View rootView;
    private PurchaseHelper purchaseHelper;

    public SubscribePage(MainActivity activity) {
        this.activity = activity;
        // The helper is fetched once, here, and may be null; the click handler checks for that.
        this.purchaseHelper = activity.getPurchaseHelper();
    }

    /**
     * Written from the background executor thread; in this class it is only logged.
     */
    private String purchaseToken;
    @Override
    public View createView(ViewGroup parent) {
        if (rootView != null) return null;

        rootView = activity.getLayoutInflater().inflate(R.layout.infohub_subscribe_page, parent, false);

        rootView.findViewById(R.id.infohub_subscribe_back_button).setOnClickListener((v) -> {
            activity.backToPreviousPanel();
        });
        SharedPreferences prefs = activity.getSharedPreferences("SubscribeNoAd", Context.MODE_PRIVATE);
        // Defaults to false, so a missing preference counts as not subscribed.
        boolean mIsSubscribed = prefs.getBoolean("isSubscribe", false);

        Log.d("purchase", "mIsSubscribed = " + mIsSubscribed);

        TextView subscribeButton = (TextView)rootView.findViewById(R.id.infohub_subscribe_btn);

        subscribeButton.setOnClickListener((v) -> {
            if (UserInfo.instance.getEmail() == null) {
                activity.openSection(11);
            } else if (purchaseHelper != null){
                // Passes product id "infohub_subscription", true and 101 exactly as given.
                purchaseHelper.launchPurchaseFlow(activity, "infohub_subscription", true, 101);
            }
        });
        if (mIsSubscribed){
            // Reads the token off the main thread; the button label does not wait for it.
            BackgroundExecutor.instance.executor.execute(() ->{
                SharedPreferences subPrefs = activity.getSharedPreferences("purchase_name", Context.MODE_PRIVATE);
                String mPurchaseToken = subPrefs.getString("purchaseToken","");
                purchaseToken = mPurchaseToken;
                Log.d("purchase", "mPurchaseToken loaded = " + !TextUtils.isEmpty(purchaseToken));

            });
            subscribeButton.setText(R.string.infohub_subscribe_already);
            subscribeButton.setEnabled(false);
        } else {
            subscribeButton.setText(R.string.infohub_subscribe_today);
            subscribeButton.setEnabled(true);
        }

        return rootView;

    }

    @Override
    public void release() {
        if (rootView != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
            rootView = null;
        }
    }

    @Override
    public boolean isReady() {
        // Always reports not ready.
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }
}
