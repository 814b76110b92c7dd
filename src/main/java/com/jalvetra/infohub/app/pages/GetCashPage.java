/*
 * Shows a static cash page whose only behaviour is a back button that returns to the previous
 * MainActivity panel; release detaches the inflated view.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.ui.ViewProvider;

public class GetCashPage implements ViewProvider {

	private Activity activity;
	private View rootView = null;
	
	public GetCashPage(Activity activity, int section) {
		this.activity = activity;
	}
	
	@Override
	public View createView(ViewGroup container){
		// Inflates a new view on every call, without the existing-view check the other pages make.
		rootView = activity.getLayoutInflater().inflate(R.layout.infohub_getcash_page, container, false);
		rootView.findViewById(R.id.infohub_cash_view_back_button).setOnClickListener((View v) -> {
			((MainActivity) activity).backToPreviousPanel();
		});
		return rootView;
	}
	@Override
	public void release() {
		if (rootView != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
			rootView = null;
		}
	}
		
	@Override
	public View getView() {
		return this.rootView;
	}
	@Override
	public boolean isReady() {
		return false;
	}
}
