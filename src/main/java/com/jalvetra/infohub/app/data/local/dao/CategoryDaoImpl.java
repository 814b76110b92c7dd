package com.jalvetra.infohub.app.data.local.dao;

import android.a.c.b.b_2;
import android.a.c.b.c_2;
import android.a.c.b.f;
import android.a.c.b.i;
import android.database.Cursor;

import com.jalvetra.infohub.app.data.local.pair.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object for the category table.
 */
public class CategoryDaoImpl implements CategoryDao {

    private final f __db;
    private final c_2 __insertionAdapterOfKeyValuePair;
    private final c_2 __insertionAdapterOfKeyValuePair_1;
    private final b_2 __deletionAdapterOfKeyValuePair;


    public CategoryDaoImpl(f __db) {
        this.__db = __db;
        // Used by insert. A row that conflicts with an existing one replaces it.
        this.__insertionAdapterOfKeyValuePair = new c_2<KeyValuePair>(__db) {
            @Override
            public String a() {
                return "INSERT OR REPLACE INTO `category`(`name`,`locale`) VALUES (?,?)";
            }

            @Override
            public void a(android.a.c.a.f stmt, KeyValuePair value) {
                // key fills slot 1 (name) and value fills slot 2 (locale). A null field takes the
                // one-argument call.
                if (value.key == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.key);
                }
                if (value.value == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.value);
                }
            }
        };
        // Used by insertAll. On conflict the statement fails instead of replacing the stored row,
        // unlike the adapter above.
        this.__insertionAdapterOfKeyValuePair_1 = new c_2<KeyValuePair>(__db) {
            @Override
            public String a() {
                return "INSERT OR ABORT INTO `category`(`name`,`locale`) VALUES (?,?)";
            }

            @Override
            public void a(android.a.c.a.f stmt, KeyValuePair value) {
                if (value.key == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.key);
                }
                if (value.value == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.value);
                }
            }
        };
        // Matches with `=`, so this statement never deletes a row whose name or locale is NULL.
        this.__deletionAdapterOfKeyValuePair = new b_2<KeyValuePair>(__db) {
            @Override
            public String a() {
                return "DELETE FROM `category` WHERE `name` = ? AND `locale` = ?";
            }

            @Override
            public void a(android.a.c.a.f stmt, KeyValuePair value) {
                if (value.key == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.key);
                }
                if (value.value == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.value);
                }
            }
        };
    }

    @Override
    public void insert(KeyValuePair category) {
        // h runs only if the adapter call returns normally. g runs in every case, after h when
        // both run.
        this.__db.f();
        try {
            this.__insertionAdapterOfKeyValuePair.a(category);
            this.__db.h();
        } finally {
            this.__db.g();
        }
    }

    @Override
    public void insertAll(List<KeyValuePair> insert) {
        this.__db.f();
        try {
            // The whole list goes through one call between f and g, so h is skipped if any element
            // throws.
            this.__insertionAdapterOfKeyValuePair_1.a(insert);
            this.__db.h();
        } finally {
            this.__db.g();
        }
    }

    @Override
    public void delete(KeyValuePair category) {
        this.__db.f();
        try {
            this.__deletionAdapterOfKeyValuePair.a(category);
            this.__db.h();
        } finally {
            this.__db.g();
        }
    }

    @Override
    public List<String> getNamesByLocale(String locale) {
        // `==` is plain equality in SQL, so a null locale matches no row and the result is empty.
        final String _sql = "SELECT name FROM category WHERE locale == ?";
        final i _statement = i.a(_sql, 1);
        int _argIndex = 1;
        if (locale == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, locale);
        }
        final Cursor _cursor = this.__db.a(_statement);
        try {
            // Sized from the row count. The list is empty when no category has this locale.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before b is called on the statement, on success and on failure.
            _cursor.close();
            _statement.b();
        }
    }
}
