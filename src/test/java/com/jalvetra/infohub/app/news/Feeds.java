package com.jalvetra.infohub.app.news;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.adapter.FragmentCategoryAdapter;
import com.jalvetra.infohub.app.adapter.NewsAdapter;
import com.jalvetra.infohub.app.testing.Wait;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** MainActivity's news tabs as the tests of this package look at them. */
final class Feeds {

    private Feeds() {
    }

    static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Shows the tab and returns its page. */
    static NewsFragment show(MainActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.main_news_pager)).setCurrentItem(position, false);
        return page(activity, position);
    }

    /** The tab's page, once the pager has created it. */
    static NewsFragment page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.main_news_pager);
        FragmentCategoryAdapter adapter = (FragmentCategoryAdapter) pager.getAdapter();
        Wait.until(() -> adapter.getFragmentAt(position) != null && adapter.getFragmentAt(position).getView() != null);
        return adapter.getFragmentAt(position);
    }

    static RecyclerView list(NewsFragment page) {
        return page.getView().findViewById(R.id.swipe_target);
    }

    /** Waits until the page's list shows its news (the skeleton gone) with at least count rows. */
    static RecyclerView loaded(NewsFragment page, int count) {
        RecyclerView list = list(page);
        Wait.until(() -> list.getAdapter() instanceof NewsAdapter && list.getAdapter().getItemCount() >= count);
        return list;
    }

    /** The titles of the list's items, in order (a category list's search box row, type 8, left out). */
    static List<String> titles(RecyclerView list) {
        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = adapter.getItemViewType(0) == 8 ? 1 : 0; i < adapter.getItemCount(); i++) {
            titles.add(((InternalNewsActor) adapter.getItem(i)).getTitle());
        }
        return titles;
    }
}
