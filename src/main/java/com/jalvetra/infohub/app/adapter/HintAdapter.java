/*
 * Builds a drawer list whose row 0 is always a header, followed either by one "no result" row when
 * there are no hints or by one row per hint. Hint rows show the category name from NewsCache,
 * falling back to the hint prefixed with "#", and a tap marks that hint checked through the
 * TagFilterPresenter. getItemCount and getItemViewType share the same null-or-empty test to keep
 * the row layout consistent.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.helper.TagFilterPresenter;
import com.jalvetra.infohub.app.holder.DrawerHintHolder;
import com.jalvetra.infohub.app.holder.EmptyHolder;
import com.jalvetra.infohub.app.util.NewsCache;

import java.util.List;

public class HintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<String> hints;
	private TagFilterPresenter listener;

	public HintAdapter(List<String> data, TagFilterPresenter listener) {
		hints = data;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder result;
		switch (viewType){
			case 0: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_hint_header, parent, false);
				result = new EmptyHolder(view);
				break;
			}
			case 1:{
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_hint_no_result, parent, false);
				result = new EmptyHolder(view);
				break;
			}
			// Any unexpected view type falls through to the hint row layout.
			default:
			case 2: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_hint, parent, false);
				result = new DrawerHintHolder(view);
				break;
			}
		}
		return result;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Header and no-result rows carry no data, so only hint rows are bound.
		if (getItemViewType(position) == 2) {
			DrawerHintHolder dhh = (DrawerHintHolder) holder;
			// Hints are offset by one for the header: position 3 shows hints[2].
			final String hint = hints.get(position - 1);

			String name = NewsCache.getCategoryName(hint);
			if (name == null) {
				name = "#" + hint;
			}
			dhh.hintText.setText(name);
			dhh.root.setOnClickListener(view -> listener.setChecked(hint, true));
		}
	}

	@Override
	public int getItemCount() {
		// Null or empty hints give 2 rows (header and no-result); 4 hints give 5 rows.
		return (hints == null || hints.size() == 0) ? 2 : hints.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else if (hints == null || hints.size() == 0) {
			// With no hints the count is 2, so only positions 0 and 1 reach this branch.
			return position == 1 ? 1 : 2;
		} else {
			return 2;
		}
	}
}
