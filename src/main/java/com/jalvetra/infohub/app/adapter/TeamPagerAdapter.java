/*
 * Backs a two-page ViewPager with two fixed views: position 0 shows the first constructor argument
 * and every other position shows the second.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class TeamPagerAdapter extends PagerAdapter {

    private View firstView, secondView;

    public TeamPagerAdapter(View first, View second){
        firstView = first;
        secondView = second;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position == 0){
            container.addView(firstView);
            return firstView;
        }else{
            container.addView(secondView);
            return secondView;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same two view instances are reused for the life of the adapter, so each must be
        // removed here before instantiateItem can add it again. Android rejects adding a view that
        // still has a parent.
        container.removeView((View)object);
        Log.d("TeamPagerAdapter", "destroyItem position = " + position);
    }
}
