/*
 * Builds and tears down a two-tab inbox screen in a ViewPager linked to a TabLayout, with a gift
 * page and a notification page. createView inflates the layout, creates both page objects and
 * wires the pager. The pages' own views are handed out through getGiftView and
 * getNotificationView. The page fields are non-null only between createView and release, so
 * updateGifts and reloadNotificationPage are ignored outside that window.
 */
package com.jalvetra.infohub.app.pages;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.actor.GiftActor;
import com.jalvetra.infohub.app.adapter.TabPagerAdapter;
import com.jalvetra.infohub.app.ui.ViewProvider;
import com.jalvetra.infohub.app.util.ViewUtils;

import java.util.ArrayList;

public class InboxPresenter implements ViewProvider {

    private MainActivity activity;
    private View view;
    private GiftInboxPage giftPage;
    private NotificationPage notificationPage;
    private TabPagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String locale;

    public InboxPresenter(MainActivity activity,String locale){
        this.activity=activity;
        this.locale=locale;
    }
    @Override
    public View createView(ViewGroup container){
        // A second call while a view already exists returns null instead of the existing view;
        // getView returns the current one.
        if(view!=null){
            return null;
        }else{
            view = activity.getLayoutInflater().inflate(R.layout.infohub_inbox_page, container, false);
            notificationPage=new NotificationPage(activity,locale);
            giftPage=new GiftInboxPage(activity,locale);
            view.findViewById(R.id.inbox_view_back_button).setOnClickListener(v -> activity.backToPreviousPanel());
            viewPager=view.findViewById(R.id.inbox_viewpager);
            if(ViewUtils.isRtl(activity)){
                // mirror the pager for right-to-left layouts
                viewPager.setRotationY(180f);
                // The flipped pager gets an adapter built with false and the normal one gets true;
                // both take this presenter as their source of pages and titles.
                adapter=new TabPagerAdapter(this, false);
            }else{
                adapter=new TabPagerAdapter(this, true);
            }
            tabLayout=view.findViewById(R.id.inbox_tab);
            viewPager.setAdapter(adapter);
            // Must follow setAdapter so the tab layout can build one tab per adapter page.
            tabLayout.setupWithViewPager(viewPager);
            return view;
        }
    }

    @Override
    public void release(){
        // Does nothing when no view exists. Otherwise it first takes the view out of its parent,
        // then destroys both pages and detaches the adapter, so a later createView starts from
        // scratch.
        if(view!=null){
            ((ViewGroup)view.getParent()).removeView(view);
            if(notificationPage!=null){
                notificationPage.destroyView();
                notificationPage=null;
            }
            if(giftPage!=null){
                giftPage.destroyView();
                giftPage=null;
            }
            viewPager.setAdapter(null);
            adapter=null;
            tabLayout=null;
            viewPager=null;
            view=null;
        }

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public View getView() {
        return view;
    }


    public View getGiftView(ViewGroup parent) {
        // Delegates to the page's own createView; returns null before createView or after release.
        return giftPage != null ? giftPage.createView(parent) : null;
    }

    public View getNotificationView(ViewGroup parent) {
        return notificationPage != null ? notificationPage.createView(parent) : null;
    }

    public CharSequence getPageTitle(int position) {
        // Position 0 is the gift box; every other position gets the notification title.
        return position == 0 ? activity.getString(R.string.gift_box) : activity.getString(R.string.infohub_notification_text);
    }

    public void reloadNotificationPage(){
        if (notificationPage != null) {
            notificationPage.loadNotifications();
        }
    }

    public void updateGifts(boolean loadFailed, ArrayList<GiftActor> gifts){
        if(giftPage!=null){
            giftPage.onGiftsLoaded(loadFailed,gifts);
        }
    }
}
