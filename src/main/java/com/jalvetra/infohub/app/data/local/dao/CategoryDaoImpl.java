/*
 * Stores and reads category rows through a RoomDatabase. A KeyValuePair's key goes into the name
 * column and its value into the locale column. The constructor builds three statement adapters
 * that share the same two-slot binding. Each write method runs one adapter inside its own
 * transaction, while the read method queries the table directly and copies the name column into a
 * list. Single inserts replace a conflicting row, but batch inserts use abort, so a conflict
 * anywhere in a batch makes the whole call fail.
 */
package com.jalvetra.infohub.app.data.local.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.jalvetra.infohub.app.data.local.pair.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object for the category table.
 */
public class CategoryDaoImpl implements CategoryDao {

    /**
     * Database that every adapter and query here runs against; its transactions wrap each write.
     */
    private final RoomDatabase __db;
    /**
     * Used only by insert; its statement replaces any existing row that conflicts with the new one
     * under the table's constraints.
     */
    private final EntityInsertionAdapter __insertionAdapterOfKeyValuePair;
    /**
     * Used only by insertAll; its statement aborts on a conflict, so the call throws and the
     * surrounding transaction ends without being marked successful.
     */
    private final EntityInsertionAdapter __insertionAdapterOfKeyValuePair_1;
    /**
     * Used only by delete; a row matches only when both name and locale equal the bound values.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfKeyValuePair;


    public CategoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfKeyValuePair = new EntityInsertionAdapter<KeyValuePair>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `category`(`name`,`locale`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KeyValuePair value) {
                // Placeholder 1 takes key and placeholder 2 takes value; a null field binds SQL
                // NULL instead of throwing.
                if (value.key == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.key);
                }
                if (value.value == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.value);
                }
            }
        };
        this.__insertionAdapterOfKeyValuePair_1 = new EntityInsertionAdapter<KeyValuePair>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `category`(`name`,`locale`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KeyValuePair value) {
                if (value.key == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.key);
                }
                if (value.value == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.value);
                }
            }
        };
        this.__deletionAdapterOfKeyValuePair = new EntityDeletionOrUpdateAdapter<KeyValuePair>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `category` WHERE `name` = ? AND `locale` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KeyValuePair value) {
                // A NULL bound here makes a condition that no row can satisfy, since `= NULL` is
                // never true in SQL, so a pair with a null key or value deletes nothing.
                if (value.key == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.key);
                }
                if (value.value == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.value);
                }
            }
        };
    }

    @Override
    public void insert(KeyValuePair category) {
        // setTransactionSuccessful runs only if the adapter call returns normally. endTransaction
        // runs in every case, after setTransactionSuccessful when both run.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfKeyValuePair.insert(category);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<KeyValuePair> categories) {
        // Example: if the third of three pairs conflicts with a stored row, none of the three stay
        // stored, because ending the transaction without success rolls back the first two inserts
        // as well.
        this.__db.beginTransaction();
        try {
            // The whole list goes through one call between beginTransaction and endTransaction, so
            // setTransactionSuccessful is skipped if any element throws.
            this.__insertionAdapterOfKeyValuePair_1.insert(categories);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(KeyValuePair category) {
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows removed, and this method discards it, so deleting
            // a pair that is not stored is not an error.
            this.__deletionAdapterOfKeyValuePair.handle(category);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<String> getNamesByLocale(String locale) {
        // In SQLite `==` compares like `=`. A null locale binds NULL, which never compares equal,
        // so the result is then an empty list.
        final String _sql = "SELECT name FROM category WHERE locale == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (locale == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, locale);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // getCount sizes the list up front. An empty table or an unmatched locale gives an
            // empty, non-null list. Rows arrive in whatever order SQLite returns, because the
            // query has no ORDER BY.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Column 0 is name, the only column selected; a NULL name is added to the list as
                // null.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, on success and on failure.
            _cursor.close();
            _statement.release();
        }
    }
}
