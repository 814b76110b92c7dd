/*
 * Shows the notifications stored by NotificationDao as a list, or a placeholder image when there
 * are none. Tapping an item opens it in NewsWebViewActivity with the device id, ad ids and locale
 * as extras, then deletes that notification from storage. loadNotifications rebuilds the list from
 * storage on each call while the view exists. destroyView detaches the adapter and drops the view
 * and the activity.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.NewsWebViewActivity;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.adapter.NewsAdapter;
import com.jalvetra.infohub.app.adapter.NotificationAdapter;
import com.jalvetra.infohub.app.adstate.NativeAdManager;
import com.jalvetra.infohub.app.user.DeviceIdLoader;
import com.jalvetra.infohub.app.util.NotificationDao;

import java.util.ArrayList;

public class NotificationPage {
    private Activity activity;
    private View rootView;
    private NotificationAdapter adapter;
    private RecyclerView notificationList;
    private String locale;

    NotificationPage(Activity activity, String locale) {
        this.activity = activity;
        this.locale = locale;
    }

    /**
     * Needs adapter to be set; loadNotifications calls it right after creating one.
     */
    private void setItemListener() {
        adapter.setClickListener(new NewsAdapter.OnNewsItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InternalNewsActor actor = (InternalNewsActor) adapter.getItem(position);
                Intent intent = InternalNewsActor.createIntent(activity, NewsWebViewActivity.class, actor);
                // CLEAR_TOP and NO_ANIMATION flags are added, and the activity is started with
                // request code 2.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                if (activity != null) {
                    String gaid = DeviceIdLoader.instance.getDeviceId();
                    intent.putExtra("user_gaid", gaid);
                }
                intent.putExtra("big_ads_id", NativeAdManager.browserAdId);
                intent.putExtra("banner_ads_id", NativeAdManager.webBannerAdId);
                intent.putExtra("preference_locale", locale);
                activity.startActivityForResult(intent, 2);
                // Stored notifications are keyed by the djb2 hash of the item id, so the same hash
                // deletes this one once it is opened. The shown list is not rebuilt here.
                NotificationDao.deleteNotifications(activity, NotificationDao.hashDjb2(actor.getId()), true);
            }

            @Override
            public void onHeaderClick(){
            }
        });
    }

    public View createView(ViewGroup container) {
        if (rootView != null)
            return null;
        rootView = activity.getLayoutInflater().inflate(R.layout.inbox_notification, container, false);
        loadNotifications();
        return rootView;
    }

    private void clearList() {
        // Only clears when a list was set up; the adapter is detached from the list before being
        // dropped.
        if (notificationList != null) {
            if (adapter != null) {
                notificationList.setAdapter(null);
                adapter = null;
            }
            notificationList = null;
        }
    }

    public void loadNotifications() {
        if (rootView == null)
            return;
        ArrayList<InternalNewsActor> notifications = NotificationDao.loadNotifications(activity);
        ImageView target = (ImageView) rootView.findViewById(R.id.inbox_target);
        // An empty store tears down any earlier list and shows the inbox_target image; otherwise a
        // new adapter replaces the old one.
        if (notifications.size() == 0) {
            clearList();
            target.setVisibility(View.VISIBLE);
        } else {
            target.setVisibility(View.GONE);
            adapter = new NotificationAdapter(notifications);
            notificationList = (RecyclerView) rootView.findViewById(R.id.inbox_list_rv);
            notificationList.setLayoutManager(new LinearLayoutManager(activity));
            notificationList.setAdapter(adapter);
            setItemListener();
        }
    }

    public void destroyView() {
        if (rootView != null) {
            clearList();
            rootView = null;
            activity = null;
        }
    }

}
