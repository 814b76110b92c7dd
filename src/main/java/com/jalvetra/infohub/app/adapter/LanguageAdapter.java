/*
 * Lists the locales from LocaleManager, each with a checkbox, and tracks one selected index found
 * by matching the configured locale in the constructor. When the user checks a row, the locale is
 * written to private preferences, DictMonsterRepository is asked to fetch data for it, the row
 * becomes the selected index, and the listener is told. During binding a suppressed flag stops the
 * restored checked state from being treated as a user choice.
 */
package com.jalvetra.infohub.app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.data.repository.DictMonsterRepository;
import com.jalvetra.infohub.app.util.LocaleManager;

import java.util.List;
import java.util.Locale;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<Locale> locales;
	private Context context;
	private boolean suppressed = false;
	private LanguageSelectListener listener;
	/**
	 * Stays -1 when the configured locale matches no entry, leaving every row unchecked.
	 */
	private int selectedIndex = -1;

	public interface LanguageSelectListener{
		void onLanguageSelected();
	}
	public static class LanguageViewHolder extends RecyclerView.ViewHolder{
		TextView title;
		CheckBox checkBox;
		View root;

		public LanguageViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.infohub_language_item_title);
			checkBox = (CheckBox) itemView.findViewById(R.id.infohub_language_item_select);
			root = itemView;
		}
	}

	public LanguageAdapter(Context context, LocaleManager manager){
		this.context = context;
		locales = manager.getLocaleList(context);
		String currentLocale = manager.getConfiguredLocale();
		// The loop does not stop at the first match, so with duplicate entries the last match is
		// selected; configured "en_US" at index 2 gives 2.
		for (int i = 0; i < locales.size(); i++) {
			if (currentLocale.equals(locales.get(i).toString())) {
				selectedIndex = i;
			}
		}
	}

	public void setListener(LanguageSelectListener listener){
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.infohub_language_item, parent, false);
		return new LanguageViewHolder(root);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
		final Locale locale = locales.get(position);
		languageViewHolder.title.setText(locale.getDisplayName(locale));
		// Tapping anywhere on the row checks the box, which in turn fires the change listener set
		// below.
		languageViewHolder.root.setOnClickListener(view ->
                languageViewHolder.checkBox.setChecked(true));

        // The listener is replaced before the checked state is restored, so restoring a recycled
        // holder runs this row's listener, not the previous row's.
        languageViewHolder.checkBox
                .setOnCheckedChangeListener(
                        (button, checked) -> {
                            // Unchecking events are ignored; only a newly checked box counts as a
                            // selection.
                            if (checked) {
                                if (!suppressed) {
                                    String localeString = locale.toString();
                                    // The same locale string is stored as both the locale and the
                                    // UI locale, with a flag marking it as chosen by the user;
                                    // apply() writes asynchronously.
                                    SharedPreferences preferences = context
                                            .getSharedPreferences(
                                                    "infohub_loacle_data",
                                                    Context.MODE_PRIVATE);
                                    preferences
                                            .edit()
                                            .putString("infohub_locale", localeString)
                                            .putString("infohub_ui_locale", localeString)
                                            .putBoolean("infohub_locale_setting_by_user", true)
                                            .apply();
                                    // Reads the value back for logging, showing "null" if the key
                                    // is absent.
                                    Log.d("LanguageAdapter", " locale edit = "
                                            + preferences.getString("infohub_locale", "null"));
                                    DictMonsterRepository.getInstance().fetchMonster(localeString);
                                    // Uses the holder's current adapter position rather than the
                                    // position captured at bind time.
                                    selectedIndex = languageViewHolder
                                            .getAdapterPosition();
                                    if (listener != null) {
                                        // Notify listener
                                        listener.onLanguageSelected();
                                    }
                                }
                            }
                        });

		// Suppress the change listener while restoring the bound selection
		if (selectedIndex == position) {
			suppressed = true;
			languageViewHolder.checkBox.setChecked(true);
		} else {
			// Clears any checked state a recycled holder carries; the listener sees false and does
			// nothing.
			languageViewHolder.checkBox.setChecked(false);
		}
		// Reset after both branches so later user taps are handled normally.
		suppressed = false;
	}

	@Override
	public int getItemCount() {
		return locales.size();
	}

}
