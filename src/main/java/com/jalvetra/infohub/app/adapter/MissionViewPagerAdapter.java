/*
 * Backs a three-page ViewPager with three views supplied up front. A view is added to the
 * container when its page is instantiated and removed when the page is destroyed.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class MissionViewPagerAdapter extends PagerAdapter {

    private View firstView, secondView, thirdView;

    // the first argument is shown last
    public MissionViewPagerAdapter(View third, View first, View second){
        thirdView = third;
        firstView = first;
        secondView = second;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 0 shows the constructor's second argument and position 1 the third. Any other
        // position, which with a count of 3 means 2, shows the first.
        if (position == 0){
            container.addView(firstView);
            return firstView;
        }else if(position == 1){
            container.addView(secondView);
            return secondView;
        }else{
            container.addView(thirdView);
            return thirdView;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        Log.d("MissionViewPagerAdapter", "destroyItem position = " + position);
    }
}
