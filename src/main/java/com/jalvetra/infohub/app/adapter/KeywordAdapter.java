/*
 * Lists keyword strings as text rows and reports taps, with the keyword and its bound position,
 * through an optional KeywordClickListener.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetra.infohub.R;

import java.util.ArrayList;

public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder> {
	private ArrayList<String> keywords;
	private KeywordClickListener listener;

	public KeywordAdapter(ArrayList<String> keywords) {
		this.keywords = keywords;
	}

	@Override
	public KeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.keyword_item, parent, false);
		return new KeywordViewHolder(view);
	}

	@Override
	public void onBindViewHolder(KeywordViewHolder holder, final int position) {
		final String keyword = keywords.get(position);
		holder.label.setText(keyword);
		// The listener is read at bind time; rows bound while none is set get no click handler
		// until they are bound again.
		if (listener != null) {
			holder.label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onKeywordClick(keyword, position);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return keywords.size();
	}

	/**
	 * A new listener only reaches rows bound after this call.
	 */
	public void setListener(KeywordClickListener listener) {
		this.listener = listener;
	}

	public static class KeywordViewHolder extends RecyclerView.ViewHolder {
		public TextView label;

		public KeywordViewHolder(View itemView) {
			super(itemView);
			label = (TextView) itemView.findViewById(R.id.keyword_tv);
		}
	}

	/**
	 * Callback receiving the tapped keyword and the position it was bound at.
	 */
	public interface KeywordClickListener {
		void onKeywordClick(String keyword, int position);
	}
}
