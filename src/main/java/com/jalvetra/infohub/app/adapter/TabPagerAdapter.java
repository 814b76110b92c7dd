/*
 * Supplies a ViewPager with two pages built by InboxPresenter: the gift view at position 0 and the
 * notification view at any other position. When the presenter returns null, an error page is
 * inflated instead. Pages are flipped horizontally when not mirrored, and titles come from the
 * presenter for index 0 or 1.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.pages.InboxPresenter;

public class TabPagerAdapter extends PagerAdapter {
	private boolean mirrored;
	private InboxPresenter viewFactory;

	public TabPagerAdapter(InboxPresenter viewFactory, boolean mirrored) {
		this.viewFactory = viewFactory;
		this.mirrored = mirrored;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page;
		if (position == 0) {
			page = viewFactory.getGiftView(container);
		} else {
			page = viewFactory.getNotificationView(container);
		}

		// A null page from the presenter is replaced by the error layout so a view is always
		// added.
		if (page == null) {
			page = LayoutInflater.from(container.getContext()).inflate(R.layout.error_page, container, false);
		}

		if (!mirrored) {
			// A 180-degree Y rotation mirrors the page horizontally.
			page.setRotationY(180);
		}

		container.addView(page);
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

	@Override
	public CharSequence getPageTitle(int position) {
		// Any position other than 0 asks the presenter for title 1.
		if (position == 0) {
			return viewFactory.getPageTitle(0);
		} else {
			return viewFactory.getPageTitle(1);
		}
	}
}
