/*
 * Declares the category storage operations: save one pair or a batch, remove one pair, and list
 * the names stored for a locale.
 */
package com.jalvetra.infohub.app.data.local.dao;

import com.jalvetra.infohub.app.data.local.pair.KeyValuePair;

import java.util.List;

/**
 * Data Access Object for the category table.
 */
public interface CategoryDao {

    void insert(KeyValuePair category);

    void insertAll(List<KeyValuePair> categories);

    void delete(KeyValuePair category);

    List<String> getNamesByLocale(String locale);
}
