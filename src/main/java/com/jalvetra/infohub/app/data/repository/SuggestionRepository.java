/*
 * Builds the selected and suggested category lists for one locale key, named query here, and
 * persists the user's selections through CategoryDao. refresh combines stored names with the fixed
 * leading categories from NewsCache, or on a first run with keyword matches. It hands both lists
 * to the listener and saves the first-run selection in the background. addEntry and removeEntry
 * write single rows on their own threads, and release drops the listener and the DAO.
 */
package com.jalvetra.infohub.app.data.repository;

import com.jalvetra.infohub.app.comment.ArticleData;
import com.jalvetra.infohub.app.data.local.AppDatabase;
import com.jalvetra.infohub.app.data.local.dao.CategoryDao;
import com.jalvetra.infohub.app.data.local.pair.KeyValuePair;
import com.jalvetra.infohub.app.helper.CategorySelectionListener;
import com.jalvetra.infohub.app.util.NewsCache;

import java.util.ArrayList;
import java.util.List;

public class SuggestionRepository {

    private CategorySelectionListener helper;
    private String query;
    private CategoryDao dao;

    public SuggestionRepository(CategorySelectionListener helper, String query) {
        this.helper = helper;
        this.query = query;
        dao = AppDatabase.getCategoryDao();
    }

    private void addPinned(List<String> pinned, String query) {
        // The first category key is always pinned; the second is pinned only when its tags match.
        pinned.add(NewsCache.CATEGORY_KEYS[0]);
        if (matchesKeyword(NewsCache.CATEGORY_KEYS[1], query)) {
            pinned.add(NewsCache.CATEGORY_KEYS[1]);
        }
    }

    /**
     * Matches by substring in either direction: tags [sport] match the query sports. Categories
     * without a config never match.
     */
    private boolean matchesKeyword(String category, String query) {
        ArticleData config = NewsCache.getCategoryConfig(category);
        if (config != null) {
            // A category without tags matches every query.
            if (config.tags == null) {
                return true;
            }
            for (String keyword : config.tags) {
                if (keyword.contains(query) || query.contains(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<String> findMatches(List<String> userCategories, String query) {
        List<String> recommend = new ArrayList<>();
        // Skips the first two keys, which addPinned handles, and any key the user already has.
        for (int i = 2; i < NewsCache.CATEGORY_KEYS.length; i++) {
            if (!userCategories.contains(NewsCache.CATEGORY_KEYS[i]) && matchesKeyword(NewsCache.CATEGORY_KEYS[i], query)) {
                recommend.add(NewsCache.CATEGORY_KEYS[i]);
            }
        }
        return recommend;
    }

    private void fillMatches(List<String> pinned, List<String> userCategories, String query) {
        // Stops at seven selected entries. With two pinned, at most five more matches are added to
        // both lists.
        for (int i = 2; pinned.size() < 7 && i < NewsCache.CATEGORY_KEYS.length; i++) {
            if (matchesKeyword(NewsCache.CATEGORY_KEYS[i], query)) {
                pinned.add(NewsCache.CATEGORY_KEYS[i]);
                userCategories.add(NewsCache.CATEGORY_KEYS[i]);
            }
        }
    }

    public void refresh() {
        List<String> pinned = new ArrayList<>();
        List<String> userCategories = new ArrayList<>();
        // Queried on the caller's thread. An empty result means nothing has been saved yet for
        // this locale, which selects the first-run branch.
        final List<String> former = dao.getNamesByLocale(query);
        final CategoryDao categoryDao = dao;

        addPinned(pinned, query);

        if (former.size() == 0) {
            fillMatches(pinned, userCategories, query);
        } else {
            for (String s : former) {
                // Names that are already pinned are skipped, so a stored fixed key is not listed
                // twice.
                if (!pinned.contains(s)) {
                    pinned.add(s);
                    userCategories.add(s);
                }
            }
        }
        List<String> recommend = findMatches(userCategories, query);

        helper.updateSelected(pinned);
        helper.updateLists(userCategories, recommend);
        new Thread() {
            @Override
            public void run() {
                // Only the first run saves. It stores the whole pinned list, including the fixed
                // keys, so the next refresh takes the else branch.
                if (former.size() == 0) {
                    List<KeyValuePair> output = new ArrayList<>();
                    for (int i = 0; i < pinned.size(); ++i) {
                        output.add(new KeyValuePair(pinned.get(i), query));
                    }
                    categoryDao.insertAll(output);
                }

            }
        }.start();

    }

    public void removeEntry(String name) {
        final CategoryDao categoryDao = dao;
        new Thread() {
            @Override
            public void run() {
                categoryDao.delete(new KeyValuePair(name, query));
            }
        }.start();
    }

    public void addEntry(String name) {
        final CategoryDao categoryDao = dao;
        new Thread() {
            @Override
            public void run() {
                // A null name or locale key writes nothing.
                if (name != null && query != null) {
                    categoryDao.insert(new KeyValuePair(name, query));
                }
            }
        }.start();
    }

    public void release() {
        if (helper != null) {
            helper = null;
        }
        if (dao != null) {
            dao = null;
        }
    }

}
