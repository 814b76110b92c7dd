/*
 * Supplies a ViewPager with a fixed three pages, each an inflated grid whose DictGridAdapter is
 * built from the page index and a shared map of ChannelInfo keyed by integer. A tap on a grid cell
 * turns the cell position into a map key and hands the channel found there to the DictBoxPage's
 * openCategory. When not mirrored, each grid is flipped about its vertical axis. release() drops
 * the map and page references held here.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.comment.ChannelInfo;
import com.jalvetra.infohub.app.pages.DictBoxPage;

public class DictPagerAdapter extends PagerAdapter {
	private android.support.v4.util.ArrayMap<Integer, ChannelInfo> entries;
	private DictBoxPage listener;
	private boolean mirrored;

	public DictPagerAdapter(android.support.v4.util.ArrayMap<Integer, ChannelInfo> entries, DictBoxPage listener, boolean mirrored) {
		this.entries = entries;
		this.listener = listener;
		this.mirrored = mirrored;
	}

	@Override
	public int getCount() {
		// The page count is fixed at 3 and does not depend on how many entries the map holds.
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View result = LayoutInflater.from(container.getContext()).inflate(R.layout.dict_page, container, false);
		GridView display = (GridView) result.findViewById(R.id.collection_grid);
		DictGridAdapter gridAdapter = new DictGridAdapter(position, entries);
		display.setAdapter(gridAdapter);
		// Each page shows 12 entries; keys start at 1
		display.setOnItemClickListener((adapterView, view, pos, id) -> {
            // Key is cell index plus one plus twelve per earlier page: page 1, cell 0 gives key
            // 13; page 2, cell 3 gives key 28.
            ChannelInfo channel = entries.get(pos + 1 + position*12);
            // A key with no entry yields null, so taps on cells without a channel do nothing.
            if (channel != null) {
                listener.openCategory(channel);
            }
        });

        if (!mirrored) {
			// A rotation of 180 degrees about the Y axis mirrors the grid horizontally.
			display.setRotationY(180.0f);
		}
		container.addView(result);
		return result;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void release(){
		listener = null;
		entries = null;
	}
}
