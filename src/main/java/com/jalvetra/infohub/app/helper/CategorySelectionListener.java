package com.jalvetra.infohub.app.helper;

import java.util.List;

/**
 * Receives the category lists SuggestionRepository builds: the categories shown as tabs, and the
 * user's categories beside the recommended ones.
 */
public interface CategorySelectionListener {
    void updateSelected(List<String> list);

    void updateLists(List<String> userCategories, List<String> recommended);
}
