/*
 * Connects the search screen to a HintRepository: text changes start or cancel a hint search, and
 * loaded hints reach the activity through onItemsLoaded. The activity is held weakly so the
 * presenter does not keep it alive, and release drops both references.
 */
package com.jalvetra.infohub.app.presenter;

import com.jalvetra.infohub.app.SearchActivity;
import com.jalvetra.infohub.app.comment.ListCallback;
import com.jalvetra.infohub.app.data.repository.HintRepository;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchPresenter implements ListCallback<String> {
    private WeakReference<SearchActivity> activityRef;
    private HintRepository loader;

    public SearchPresenter(SearchActivity activity, String channelId) {
        activityRef = new WeakReference<>(activity);
        loader = new HintRepository(channelId, this);
    }

    public void close() {
        if (activityRef != null) {
            activityRef.get().finish();
        }
    }

    private void cancelSearch() {
        if (loader != null) {
            loader.cancel();
        }
    }

    private void showHints(List<String> hints) {
        if (activityRef != null) {
            activityRef.get().showSuggestions(hints);
        }
    }

    public void onTextChanged(CharSequence text, int count) {
        // A nonzero count searches with the current text. Zero clears the shown hints by passing
        // null and calls cancel on the loader.
        if (count > 0) {
            loader.search(text.toString());
        } else {
            showHints(null);
            cancelSearch();
        }
    }

    public void release() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (activityRef != null) {
            activityRef = null;
        }
    }

    @Override
    public void onItemsLoaded(List<String> data) {
        showHints(data);
    }
}
