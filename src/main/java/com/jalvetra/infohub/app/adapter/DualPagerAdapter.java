/*
 * Supplies a ViewPager with two pages built by the SharePage: position 0 is its invitation view
 * and position 1 its apprentices view. An inflated error page is used when either returns null.
 * Each page view is itself the key object, so isViewFromObject compares by identity and
 * destroyItem removes that view.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.pages.SharePage;

public class DualPagerAdapter extends PagerAdapter {
    private SharePage source;
    private boolean mirrored;

    public DualPagerAdapter(SharePage source, boolean mirrored) {
        super();
        this.source = source;
        this.mirrored = mirrored;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        View page = null;
        if (position == 0) {
            page = source.createInvitationView(collection);
        } else {
            page = source.createApprenticesView(collection);
        }
        if (page == null) {
            page = LayoutInflater.from(collection.getContext()).inflate(R.layout.error_page, collection, false);
        }
        // When mirrored is false, every page is turned 180 degrees about its vertical axis.
        if (!mirrored) {
            page.setRotationY(180);
        }
        collection.addView(page);
        return page;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
