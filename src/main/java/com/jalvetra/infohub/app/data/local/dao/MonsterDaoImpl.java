/*
 * Reads and writes rows of the dict_monster table through a RoomDatabase, and every update picks
 * its row by the pair of code and color. The constructor prepares one insertion adapter plus a
 * reusable shared statement for each fixed update or delete. Each write method acquires its
 * statement, binds arguments, executes it inside its own transaction and then releases it. The
 * attributes and colors lists pass through Converters on the way in and out: they become strings
 * for storage, and getAll turns them back into lists. count and getAll run read queries outside
 * any transaction and release their pooled query objects when done.
 */
package com.jalvetra.infohub.app.data.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.jalvetra.infohub.app.data.local.Converters;
import com.jalvetra.infohub.app.data.local.pair.DictMonster;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object for the monster dictionary
 *
 */
public class MonsterDaoImpl implements MonsterDao {

    /**
     * Database that owns every transaction and query issued here.
     */
    private final RoomDatabase __db;
    /**
     * Used only by insert; with OR IGNORE, a row that violates a table constraint is skipped
     * instead of raising an error.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDictMonster;
    /**
     * Each SharedSQLiteStatement compiles its SQL when first acquired and hands the same statement
     * back to later callers while it is not in use, so every acquire must be matched by a release.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDetails;
    private final SharedSQLiteStatement __preparedStmtOfMarkChecked;
    private final SharedSQLiteStatement __preparedStmtOfIncrementCount;
    private final SharedSQLiteStatement __preparedStmtOfIncrementEnlist;
    private final SharedSQLiteStatement __preparedStmtOfIncrementDel;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Used only to read lists back in getAll; writing goes through the static
     * Converters.listToJson instead.
     */
    private final Converters __converters = new Converters();

    /**
     * Only builds the adapter and statement holders; no SQL is compiled or run until a method
     * first acquires one.
     */
    public MonsterDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDictMonster = new EntityInsertionAdapter<DictMonster>(__db) {
            @Override
            public String createQuery() {
                // Fifteen columns in a fixed order. bind below must fill placeholders 1 to 15 in
                // exactly this order, so adding a column means changing both places.
                return "INSERT OR IGNORE INTO `dict_monster`(`code`,"
                        + "`count`,`enlist`,`del`,`name`,`description`,`color`,`color_code`,`tiny_image_url`,`bw_image_url`,`image_url`,"
                        + "`attributes`,`colors`,`checked`,`option`)"
                        + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DictMonster value) {
                // The four int fields bind as longs and can never be NULL; each string field binds
                // NULL when it is absent.
                stmt.bindLong(1, value.code);
                stmt.bindLong(2, value.count);
                stmt.bindLong(3, value.enlist);
                stmt.bindLong(4, value.del);
                if (value.name == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.name);
                }
                if (value.description == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.description);
                }
                if (value.color == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.color);
                }
                if (value.colorCode == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.colorCode);
                }
                if (value.tinyImageUrl == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.tinyImageUrl);
                }
                if (value.bwImageUrl == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.bwImageUrl);
                }
                if (value.imageUrl == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.imageUrl);
                }
                final String _tmp;
                // The list is first turned into a string by Converters.listToJson, and a null
                // result is stored as NULL; colors follows the same path at placeholder 13.
                _tmp = Converters.listToJson(value.attributes);
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = Converters.listToJson(value.colors);
                if (_tmp_1 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_1);
                }
                // checked is written here as whatever int the object holds, while markChecked only
                // ever sets it to 1.
                stmt.bindLong(14, value.checked);
                if (value.option == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.option);
                }
            }
        };
        // Placeholder order differs from the method's parameter order: the six SET values come
        // first, then code and color come last.
        this.__preparedStmtOfUpdateDetails = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE dict_monster SET name=?, description=?, attributes=?,"
                        + "count=?, enlist=?, del=? WHERE code=? and color=?";
                return _query;
            }
        };
        this.__preparedStmtOfMarkChecked = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE dict_monster SET checked=1 WHERE code=? and color=?";
                return _query;
            }
        };
        this.__preparedStmtOfIncrementCount = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The increment happens inside SQLite as count+1, so no value is read into Java
                // first and the read and write happen in one statement.
                final String _query = "UPDATE dict_monster SET count=count+1 WHERE code=? and color=?";
                return _query;
            }
        };
        this.__preparedStmtOfIncrementEnlist = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE dict_monster SET enlist=enlist+1 WHERE code=? and color=?";
                return _query;
            }
        };
        this.__preparedStmtOfIncrementDel = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE dict_monster SET del=del+1 WHERE code=? and color=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row is removed while the table itself remains.
                final String _query = "DELETE FROM dict_monster";
                return _query;
            }
        };
    }

    @Override
    public long insert(DictMonster dictMonster) {
        // If the insert throws, the exception leaves the method before the return, so an
        // unassigned _result is never returned.
        long _result;
        this.__db.beginTransaction();
        try {
            // The row id becomes the method's result. setTransactionSuccessful runs only if the
            // insert returns normally.
            _result = this.__insertionAdapterOfDictMonster.insertAndReturnId(dictMonster);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
        return _result;
    }

    @Override
    public void updateDetails(int code, String color, String name, String description,
                              String attributes, int monsterCount, int enlistCount, int delCount) {
        // The statement is acquired before beginTransaction and released after endTransaction, in
        // finally, whatever the outcome.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateDetails.acquire();
        this.__db.beginTransaction();
        try {
            // Example: updateDetails(7, "red", "Imp", null, "a", 3, 1, 0) binds "Imp" at 1, NULL
            // at 2, "a" at 3, then 3, 1 and 0 at 4 to 6, 7 at 7 and "red" at 8.
            int _argIndex = 1;
            if (name == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, name);
            }
            _argIndex = 2;
            if (description == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, description);
            }
            _argIndex = 3;
            if (attributes == null) {
                _stmt.bindNull(_argIndex);
            } else {
                // attributes is written as the raw string given, without going through Converters,
                // and getAll later reads this same string back through jsonToList.
                _stmt.bindString(_argIndex, attributes);
            }
            _argIndex = 4;
            _stmt.bindLong(_argIndex, monsterCount);
            _argIndex = 5;
            _stmt.bindLong(_argIndex, enlistCount);
            _argIndex = 6;
            _stmt.bindLong(_argIndex, delCount);
            _argIndex = 7;
            _stmt.bindLong(_argIndex, code);
            _argIndex = 8;
            // A null color binds NULL, and since `color=NULL` is never true, no row is updated.
            if (color == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, color);
            }
            // The count of changed rows is discarded, so a code and color pair that has no row is
            // quietly a no-op.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateDetails.release(_stmt);
        }
    }

    @Override
    public void markChecked(int code, String color) {
        // Setting checked to 1 is idempotent, so calling this twice for the same pair leaves the
        // row as after one call.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfMarkChecked.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, code);
            _argIndex = 2;
            if (color == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, color);
            }
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfMarkChecked.release(_stmt);
        }
    }

    @Override
    public void incrementCount(int code, String color) {
        // Each call adds exactly 1 to count for the matching row in its own transaction, so ten
        // calls cost ten separate transactions.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfIncrementCount.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, code);
            _argIndex = 2;
            // The null-color rule from updateDetails applies here and in markChecked,
            // incrementEnlist and incrementDel: nothing matches.
            if (color == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, color);
            }
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfIncrementCount.release(_stmt);
        }
    }

    @Override
    public void incrementEnlist(int code, String color) {
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfIncrementEnlist.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, code);
            _argIndex = 2;
            if (color == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, color);
            }
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfIncrementEnlist.release(_stmt);
        }
    }

    @Override
    public void incrementDel(int code, String color) {
        // Works like incrementCount but on del; for a row with del at 4, one call leaves it at 5.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfIncrementDel.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, code);
            _argIndex = 2;
            if (color == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, color);
            }
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfIncrementDel.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        // This statement has no placeholders, so nothing is bound before it runs.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // All rows go in this single statement inside the transaction, so a failure leaves the
            // table as it was.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<DictMonster> getAll() {
        final String _sql = "SELECT * FROM dict_monster";
        // The query has no arguments, so it is acquired with zero bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are looked up once by name before the loop, so SELECT * works
            // whatever the table's column order is; a missing column makes getColumnIndexOrThrow
            // throw before any row is read.
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
            final int _cursorIndexOfEnlist = _cursor.getColumnIndexOrThrow("enlist");
            final int _cursorIndexOfDel = _cursor.getColumnIndexOrThrow("del");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final int _cursorIndexOfColorCode = _cursor.getColumnIndexOrThrow("color_code");
            final int _cursorIndexOfTinyImage = _cursor.getColumnIndexOrThrow("tiny_image_url");
            final int _cursorIndexOfBwImage = _cursor.getColumnIndexOrThrow("bw_image_url");
            final int _cursorIndexOfColorImage = _cursor.getColumnIndexOrThrow("image_url");
            final int _cursorIndexOfAttribute = _cursor.getColumnIndexOrThrow("attributes");
            final int _cursorIndexOfColor_1 = _cursor.getColumnIndexOrThrow("colors");
            final int _cursorIndexOfChecked = _cursor.getColumnIndexOrThrow("checked");
            final int _cursorIndexOfOption = _cursor.getColumnIndexOrThrow("option");
            // An empty table gives an empty, non-null list.
            final List<DictMonster> _result = new ArrayList<DictMonster>(_cursor.getCount());
            // Each row becomes a new DictMonster, in whatever order SQLite returns, since the
            // query has no ORDER BY.
            while (_cursor.moveToNext()) {
                final DictMonster _item;
                final int _tmpCode;
                _tmpCode = _cursor.getInt(_cursorIndexOfCode);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final int _tmpEnlist;
                _tmpEnlist = _cursor.getInt(_cursorIndexOfEnlist);
                final int _tmpDel;
                _tmpDel = _cursor.getInt(_cursorIndexOfDel);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpColor;
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
                final String _tmpColorCode;
                _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode);
                final String _tmpTinyImageUrl;
                _tmpTinyImageUrl = _cursor.getString(_cursorIndexOfTinyImage);
                final String _tmpBwImageUrl;
                _tmpBwImageUrl = _cursor.getString(_cursorIndexOfBwImage);
                final String _tmpImageUrl;
                _tmpImageUrl = _cursor.getString(_cursorIndexOfColorImage);
                final List<String> _tmpAttributes;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfAttribute);
                // jsonToList receives whatever string the column holds, including null for a NULL
                // column; colors is read the same way below.
                _tmpAttributes = __converters.jsonToList(_tmp);
                final List<String> _tmpColors;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfColor_1);
                _tmpColors = __converters.jsonToList(_tmp_1);
                final String _tmpOption;
                _tmpOption = _cursor.getString(_cursorIndexOfOption);
                _item = new DictMonster(_tmpCode, _tmpCount, _tmpEnlist, _tmpDel,
                        _tmpName, _tmpDescription, _tmpColor, _tmpColorCode, _tmpTinyImageUrl,
                        _tmpBwImageUrl, _tmpImageUrl, _tmpAttributes, _tmpColors, _tmpOption);
                // checked is read after construction because the constructor takes every column
                // except this one, so it is assigned to the field directly.
                final int _tmpChecked;
                _tmpChecked = _cursor.getInt(_cursorIndexOfChecked);
                _item.checked = _tmpChecked;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) FROM dict_monster";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _result;
            // COUNT(*) returns one row even for an empty table, which reads as 0; the else branch
            // covers a cursor with no row at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
