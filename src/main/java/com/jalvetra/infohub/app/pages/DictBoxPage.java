/*
 * Shows the collected monsters as swipeable category tabs. createView inflates the page, asks
 * DictMonsterRepository to load every monster with this page as the callback, and zeroes the
 * collection count that AccountPage shows as a badge. onItemsLoaded groups the rows into per-code
 * categories, and setupTabs builds the pager and tab strip on the UI thread. The selected tab
 * index survives release and is restored on the next build unless resetPage clears it.
 */
package com.jalvetra.infohub.app.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.adapter.DictPagerAdapter;
import com.jalvetra.infohub.app.comment.ChannelInfo;
import com.jalvetra.infohub.app.comment.ChannelItem;
import com.jalvetra.infohub.app.comment.ListCallback;
import com.jalvetra.infohub.app.data.local.pair.DictMonster;
import com.jalvetra.infohub.app.data.repository.DictMonsterRepository;
import com.jalvetra.infohub.app.ui.ViewProvider;
import com.jalvetra.infohub.app.util.ViewUtils;

import java.util.List;

public class DictBoxPage implements ListCallback<DictMonster>, ViewProvider {
    private View rootView = null;
    private DictPagerAdapter tabAdapter;
    private ViewPager viewPager;
    /**
     * Kept across release so reopening returns to the same tab; the page-change listener updates
     * it.
     */
    private int currentPage = 0;
    private MainActivity activity;

    public DictBoxPage(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. rootView is
     * checked again there since release may run in between; if it is null at either check, the
     * data is dropped.
     */
    private void setupTabs(android.support.v4.util.ArrayMap<Integer, ChannelInfo> monsters) {
        if (rootView != null) {
            activity.runOnUiThread(() -> {
                if (rootView == null)
                    return;
                viewPager = (ViewPager) rootView.findViewById(R.id.collection_viewpager);
                // Right-to-left layouts mirror the pager with a 180 degree Y rotation, and the
                // adapter gets false as its last argument instead of true.
                if (ViewUtils.isRightToLeft(activity)) {
                    viewPager.setRotationY(180);
                    tabAdapter = new DictPagerAdapter(monsters, this, false);
                } else {
                    tabAdapter = new DictPagerAdapter(monsters, this, true);
                }
                viewPager.setAdapter(tabAdapter);
                TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.collection_indicator);
                tabLayout.setupWithViewPager(viewPager);
                // Restores the remembered tab without animation. The listener is added afterwards
                // and tracks later selections.
                viewPager.setCurrentItem(currentPage, false);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPage = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            });
        }
    }

    public void openCategory(ChannelInfo category) {
        // The category is handed to MainActivity before section 17 is opened.
        activity.forwardMissionAction(category);
        activity.openSection(17);
    }

    public void resetPage() {
        currentPage = 0;
    }

    @Override
    public void onItemsLoaded(List<DictMonster> items) {
        // Groups rows by code. The first row of a code supplies the category's name, description,
        // icon, attributes and colours, and each row adds a ChannelItem keyed by its colour.
        // Example: rows (7, red), (7, blue), (9, red) give two categories, 7 with two items and 9
        // with one. A later row with the same code and colour replaces the earlier item. A null
        // list gives no categories but still builds the pager.
        android.support.v4.util.ArrayMap<Integer, ChannelInfo> monsters = new android.support.v4.util.ArrayMap<>();
        if (items != null) {
            for (DictMonster dictMonster : items) {
                ChannelInfo channel = monsters.get(dictMonster.code);
                if (channel == null) {
                    int channelID = dictMonster.code;
                    String channelName = dictMonster.name;
                    String description = dictMonster.description;
                    String channelIcon = dictMonster.tinyImageUrl;
                    channel = new ChannelInfo(channelID, channelName, description, channelIcon, dictMonster.attributes, dictMonster.colors, new android.support.v4.util.ArrayMap<>());
                    ChannelItem item = new ChannelItem(dictMonster.color, dictMonster.colorCode, dictMonster.imageUrl, dictMonster.count, dictMonster.enlist, dictMonster.del, dictMonster.checked);
                    channel.getItemCache().put(dictMonster.color, item);
                    monsters.put(dictMonster.code, channel);
                } else {
                    ChannelItem item = new ChannelItem(dictMonster.color, dictMonster.colorCode, dictMonster.imageUrl, dictMonster.count, dictMonster.enlist, dictMonster.del, dictMonster.checked);
                    channel.getItemCache().put(dictMonster.color, item);
                }
            }
        }
        setupTabs(monsters);
    }

    private void clearDictBadge() {
        // Zeroes infohub_dict_mode, the count shown on the collection badge by
        // AccountPage.updateBadges type 4, so the badge hides the next time badges refresh.
        SharedPreferences dictPref = activity.getSharedPreferences("infohub_dict_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dictPref.edit();
        editor.putInt("infohub_dict_mode", 0);
        editor.apply();
    }

    @Override
    public View createView(ViewGroup container) {
        if (rootView != null)
            return null;
        rootView = activity.getLayoutInflater().inflate(R.layout.dict_box_page, container, false);
        rootView.findViewById(R.id.collection_page_back).setOnClickListener((View v) -> {
            activity.backToPreviousPanel();
        });
        // Results arrive through onItemsLoaded; setupTabs copes whichever thread that runs on.
        DictMonsterRepository.getInstance().loadAllMonsters(this);
        clearDictBadge();
        return rootView;
    }

    @Override
    public void release() {
        // Releases the adapter and detaches it from the pager before dropping both; currentPage is
        // kept.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            if (tabAdapter != null) {
                tabAdapter.release();
                tabAdapter = null;
            }
            if (viewPager != null) {
                viewPager.setAdapter(null);
                viewPager = null;
            }
            rootView = null;
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }
}
