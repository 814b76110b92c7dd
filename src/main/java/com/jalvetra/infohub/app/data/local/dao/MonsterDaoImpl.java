package com.jalvetra.infohub.app.data.local.dao;

import android.a.c.b.c_2;
import android.a.c.b.f;
import android.a.c.b.i;
import android.a.c.b.j;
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

    private final f __db;
    private final c_2 __insertionAdapterOfDictMonster;
    private final j __preparedStmtOfUpdateDetails;
    private final j __preparedStmtOfMarkChecked;
    private final j __preparedStmtOfIncrementCount;
    private final j __preparedStmtOfIncrementEnlist;
    private final j __preparedStmtOfIncrementDel;
    private final j __preparedStmtOfDeleteAll;

    private final Converters __converters = new Converters();

    public MonsterDaoImpl(f __db) {
        this.__db = __db;
        // A row that conflicts with an existing one is skipped, so the stored counts and checked
        // flag stay as they were.
        this.__insertionAdapterOfDictMonster = new c_2<DictMonster>(__db) {
            @Override
            public String a() {
                return "INSERT OR IGNORE INTO `dict_monster`(`code`,"
                        + "`count`,`enlist`,`del`,`name`,`description`,`color`,`color_code`,`tiny_image_url`,`bw_image_url`,`image_url`,"
                        + "`attributes`,`colors`,`checked`,`option`)"
                        + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(android.a.c.a.f stmt, DictMonster value) {
                // Positions 1 to 15 follow the column list in the INSERT text exactly. Reordering
                // either side puts values into the wrong columns.
                stmt.a(1, value.code);
                stmt.a(2, value.count);
                stmt.a(3, value.enlist);
                stmt.a(4, value.del);
                if (value.name == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.name);
                }
                if (value.description == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.description);
                }
                if (value.color == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.color);
                }
                if (value.colorCode == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.colorCode);
                }
                if (value.tinyImageUrl == null) {
                    stmt.a(9);
                } else {
                    stmt.a(9, value.tinyImageUrl);
                }
                if (value.bwImageUrl == null) {
                    stmt.a(10);
                } else {
                    stmt.a(10, value.bwImageUrl);
                }
                if (value.imageUrl == null) {
                    stmt.a(11);
                } else {
                    stmt.a(11, value.imageUrl);
                }
                final String _tmp;
                // Lists are stored as JSON text. If the converter yields null, the one-argument
                // call is used.
                _tmp = Converters.listToJson(value.attributes);
                if (_tmp == null) {
                    stmt.a(12);
                } else {
                    stmt.a(12, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = Converters.listToJson(value.colors);
                if (_tmp_1 == null) {
                    stmt.a(13);
                } else {
                    stmt.a(13, _tmp_1);
                }
                // checked is bound here like any other column, but getAll sets it on the object
                // after construction.
                stmt.a(14, value.checked);
                if (value.option == null) {
                    stmt.a(15);
                } else {
                    stmt.a(15, value.option);
                }
            }
        };
        // Placeholder order is name, description, attributes, count, enlist, del, code, color.
        // This differs from the order of updateDetails' own parameters.
        this.__preparedStmtOfUpdateDetails = new j(__db) {
            @Override
            public String a() {
                final String _query = "UPDATE dict_monster SET name=?, description=?, attributes=?,"
                        + "count=?, enlist=?, del=? WHERE code=? and color=?";
                return _query;
            }
        };
        this.__preparedStmtOfMarkChecked = new j(__db) {
            @Override
            public String a() {
                final String _query = "UPDATE dict_monster SET checked=1 WHERE code=? and color=?";
                return _query;
            }
        };
        this.__preparedStmtOfIncrementCount = new j(__db) {
            @Override
            public String a() {
                // The increment is done in SQL, so no value is read into Java first. A NULL count
                // stays NULL, since NULL + 1 is NULL.
                final String _query = "UPDATE dict_monster SET count=count+1 WHERE code=? and color=?";
                return _query;
            }
        };
        this.__preparedStmtOfIncrementEnlist = new j(__db) {
            @Override
            public String a() {
                final String _query = "UPDATE dict_monster SET enlist=enlist+1 WHERE code=? and color=?";
                return _query;
            }
        };
        this.__preparedStmtOfIncrementDel = new j(__db) {
            @Override
            public String a() {
                final String _query = "UPDATE dict_monster SET del=del+1 WHERE code=? and color=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new j(__db) {
            @Override
            public String a() {
                final String _query = "DELETE FROM dict_monster";
                return _query;
            }
        };
    }

    @Override
    public long insert(DictMonster dictMonster) {
        long _result;
        this.__db.f();
        try {
            // The long from b becomes the method's result. h runs only if b returns normally.
            _result = this.__insertionAdapterOfDictMonster.b(dictMonster);
            this.__db.h();
        } finally {
            this.__db.g();
        }
        return _result;
    }

    @Override
    public void updateDetails(int code, String color, String name, String description,
                              String attributes, int monsterCount, int enlistCount, int delCount) {
        // The statement is taken before f and passed back to a after g, in finally, whatever the
        // outcome.
        final android.a.c.a.f _stmt = this.__preparedStmtOfUpdateDetails.c();
        this.__db.f();
        try {
            // Each index is set to match the UPDATE text's placeholders, not the method's
            // parameter order.
            int _argIndex = 1;
            if (name == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, name);
            }
            _argIndex = 2;
            if (description == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, description);
            }
            _argIndex = 3;
            // attributes is written as given, without Converters, so callers must pass text that
            // jsonToList can read back in getAll.
            if (attributes == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, attributes);
            }
            _argIndex = 4;
            _stmt.a(_argIndex, monsterCount);
            _argIndex = 5;
            _stmt.a(_argIndex, enlistCount);
            _argIndex = 6;
            _stmt.a(_argIndex, delCount);
            _argIndex = 7;
            // code and color select the row. A null color matches nothing under `=`, so the update
            // changes no row.
            _stmt.a(_argIndex, code);
            _argIndex = 8;
            if (color == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, color);
            }
            _stmt.a();
            this.__db.h();
        } finally {
            this.__db.g();
            this.__preparedStmtOfUpdateDetails.a(_stmt);
        }
    }

    /**
     * Sets checked to 1 whatever its previous value, so repeating the call changes nothing more.
     */
    @Override
    public void markChecked(int code, String color) {
        final android.a.c.a.f _stmt = this.__preparedStmtOfMarkChecked.c();
        this.__db.f();
        try {
            int _argIndex = 1;
            _stmt.a(_argIndex, code);
            _argIndex = 2;
            if (color == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, color);
            }
            _stmt.a();
            this.__db.h();
        } finally {
            this.__db.g();
            this.__preparedStmtOfMarkChecked.a(_stmt);
        }
    }

    /**
     * The UPDATE changes nothing when no row has this code and color, and the caller cannot tell.
     */
    @Override
    public void incrementCount(int code, String color) {
        final android.a.c.a.f _stmt = this.__preparedStmtOfIncrementCount.c();
        this.__db.f();
        try {
            int _argIndex = 1;
            _stmt.a(_argIndex, code);
            _argIndex = 2;
            if (color == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, color);
            }
            _stmt.a();
            this.__db.h();
        } finally {
            this.__db.g();
            this.__preparedStmtOfIncrementCount.a(_stmt);
        }
    }

    @Override
    public void incrementEnlist(int code, String color) {
        final android.a.c.a.f _stmt = this.__preparedStmtOfIncrementEnlist.c();
        this.__db.f();
        try {
            int _argIndex = 1;
            _stmt.a(_argIndex, code);
            _argIndex = 2;
            if (color == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, color);
            }
            _stmt.a();
            this.__db.h();
        } finally {
            this.__db.g();
            this.__preparedStmtOfIncrementEnlist.a(_stmt);
        }
    }

    @Override
    public void incrementDel(int code, String color) {
        final android.a.c.a.f _stmt = this.__preparedStmtOfIncrementDel.c();
        this.__db.f();
        try {
            int _argIndex = 1;
            _stmt.a(_argIndex, code);
            _argIndex = 2;
            if (color == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, color);
            }
            _stmt.a();
            this.__db.h();
        } finally {
            this.__db.g();
            this.__preparedStmtOfIncrementDel.a(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        final android.a.c.a.f _stmt = this.__preparedStmtOfDeleteAll.c();
        this.__db.f();
        try {
            // Removes every row in one statement. The table itself remains.
            _stmt.a();
            this.__db.h();
        } finally {
            this.__db.g();
            this.__preparedStmtOfDeleteAll.a(_stmt);
        }
    }

    @Override
    public List<DictMonster> getAll() {
        final String _sql = "SELECT * FROM dict_monster";
        // The query has no placeholders, hence zero arguments.
        final i _statement = i.a(_sql, 0);
        final Cursor _cursor = this.__db.a(_statement);
        try {
            // Columns are looked up by name, so the order of SELECT * does not matter. A missing
            // column throws.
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
            // Sized from the row count. An empty table gives an empty list.
            final List<DictMonster> _result = new ArrayList<DictMonster>(_cursor.getCount());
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
                // Both list columns are read with the instance converter, while the insert writes
                // them with the static listToJson.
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
                // checked is not a constructor argument, so it is set on the built object
                // afterwards.
                final int _tmpChecked;
                _tmpChecked = _cursor.getInt(_cursorIndexOfChecked);
                _item.checked = _tmpChecked;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) FROM dict_monster";
        final i _statement = i.a(_sql, 0);
        final Cursor _cursor = this.__db.a(_statement);
        try {
            final int _result;
            // COUNT(*) always yields one row. The zero branch only covers a cursor that has none.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }
}
