/*
 * Hosts a search box whose suggestions come from a SearchPresenter, and opens KeywordNewsActivity
 * for a suggestion the user picks. The locale extra chooses the presenter's language through
 * NewsCache and is passed on with each keyword, while the UI locale is set apart from it in
 * attachBaseContext. The presenter is released when the activity is destroyed.
 */
package com.jalvetra.infohub.app;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.binding.SearchActivityBinding;
import com.jalvetra.infohub.app.presenter.SearchPresenter;
import com.jalvetra.infohub.app.ui.LocaleContextWrapper;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.util.NewsCache;
import com.jalvetra.infohub.app.util.ViewUtils;

import java.util.List;
import java.util.Locale;

public class SearchActivity extends AppCompatActivity {

    private SearchActivityBinding searchBinding;

    private SearchPresenter searchPresenter;

    private String locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchBinding = DataBindingUtil.setContentView(this, R.layout.search_activity);

        Intent intent = getIntent();
        locale = intent.getStringExtra("locale");

        searchPresenter = new SearchPresenter(this, NewsCache.getLanguage(locale));
        // The presenter serves as the layout's search callback, so events in the search box reach
        // it directly.
        searchBinding.setSearchCallback(searchPresenter);
    }

    private void openKeyword(String keyword) {
        // Null or empty keywords are ignored and open nothing.
        if (!TextUtils.isEmpty(keyword)) {
            Intent intent = new Intent(this, KeywordNewsActivity.class);
            // CLEAR_TOP removes any activities above an existing KeywordNewsActivity in the task
            // rather than stacking a second copy above them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra_keyword", keyword);
            intent.putExtra("extra_locale", locale);
            intent.putExtra("extra_from", 2);
            startActivity(intent);
        }
    }

    public void showSuggestions(List<String> suggestions) {
        // Callable from any thread, since the work is posted to the UI thread; null drops both the
        // adapter and the click handler, so no stale suggestions remain.
        runOnUiThread(() -> {
            if (suggestions == null) {
                searchBinding.searchInput.setAdapter(null);
                searchBinding.searchInput.setOnItemClickListener(null);
            } else {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        SearchActivity.this, R.layout.search_hint_item,
                        R.id.hint_text, suggestions);
                searchBinding.searchInput.setAdapter(adapter);
                searchBinding.searchInput.setOnItemClickListener((parent, view, position, id) -> {
                    // Reads the text from the adapter at the tapped position, which is the list
                    // last set here.
                    String keyword = searchBinding.searchInput.getAdapter()
                            .getItem(position).toString();
                    openKeyword(keyword);
                });
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

        boolean rtl = ViewUtils.isRtl(this);
        if (rtl) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still in place.
        if (searchPresenter != null) {
            searchPresenter.release();
            searchPresenter = null;
        }

        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same rule as elsewhere: a "language_country" value becomes that locale, and anything
        // with fewer parts falls back to English.
        String uiLanguage = LocaleManager.getUiLocale(newBase);
        Locale locale = null;
        String[] languages = uiLanguage.split("_");
        if (languages.length > 1) {
            locale = new Locale(languages[0], languages[1]);
        }
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        Locale.setDefault(locale);
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, locale));
    }
}
