/*
 * Pages one NewsFragment per category string through FragmentPagerAdapter, building each with the
 * ListFragmentFactory. fragmentPositions tracks each live fragment against the position where it
 * was first instantiated; instantiateItem fills it and destroyItem empties it.
 * FragmentPagerAdapter reuses a fragment it has already added for a position, so setCategories
 * alone leaves existing fragments on their old category. refreshFragments then retargets them, and
 * getFragmentAt looks one up by position.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.ViewGroup;

import com.jalvetra.infohub.app.news.ListFragmentFactory;
import com.jalvetra.infohub.app.news.NewsFragment;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FragmentCategoryAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List<String> categories;
    private ListFragmentFactory fragmentFactory;
    private ArrayMap<Object, Integer> fragmentPositions = new ArrayMap<>();
    private FragmentManager fragmentManager;

    public FragmentCategoryAdapter(FragmentManager manager, ListFragmentFactory factory) {
        super(manager);
        this.fragmentFactory = factory;
        this.fragmentManager = manager;

    }

    /**
     * Each tracked fragment whose category differs from the one now at its recorded position gets
     * the new category. It is detached and reattached so its view is rebuilt, with the transaction
     * run at once. Fragments with a null category are skipped, and a recorded position past the
     * end of categories makes get throw.
     */
    public void refreshFragments() {
        Iterator<Map.Entry<Object, Integer>> mapIterator = fragmentPositions.entrySet().iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<Object, Integer> entry = mapIterator.next();
            NewsFragment fragment = (NewsFragment) entry.getKey();
            String saveTag = fragment.getCategory();
            int currentPosition = entry.getValue();
            if (null != saveTag && saveTag.compareTo(categories.get(currentPosition)) != 0) {
                fragment.setCategory(categories.get(currentPosition));
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.detach(fragment);
                ft.attach(fragment);
                ft.commit();
                fragmentManager.executePendingTransactions();
            }
        }
    }


    public void setCategories(List<String> cats) {
        categories = cats;
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        Log.d("ViewPagerAdapter", "getItem category = " + categories.get(position));
        return fragmentFactory.createFragment(categories.get(position));
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object storedFragment = super.instantiateItem(container, position);
        // Only the first position recorded for a fragment object is kept.
        if (!fragmentPositions.containsKey(storedFragment)) {
            fragmentPositions.put(storedFragment, position);
        }
        return storedFragment;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (fragmentPositions.containsKey(object)) {
            fragmentPositions.remove(object);
        }
        super.destroyItem(container, position, object);
    }


    public NewsFragment getFragmentAt(int position) {
        for (Map.Entry<Object, Integer> entry: fragmentPositions.entrySet()) {
            // Linear search with the Integer value unboxed for the comparison; returns null when
            // no tracked fragment has this position.
            if (entry.getValue() == position) {
                return (NewsFragment) entry.getKey();
            }
        }
        return null;
    }


}
