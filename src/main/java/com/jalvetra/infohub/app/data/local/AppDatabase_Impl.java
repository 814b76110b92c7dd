/*
 * Concrete Room database behind AppDatabase. It supplies the SQLite open helper that creates,
 * validates and opens the category and dict_monster tables at schema version 2, an invalidation
 * tracker over those two tables, a transactional wipe, and lazily built DAO singletons.
 * RoomOpenHelper drives the delegate callbacks: createAllTables runs on a fresh file,
 * validateMigration checks the on-disk layout against the expected columns, and onOpen publishes
 * the database to the base class before notifying registered callbacks. Both DAO getters share
 * this object's monitor for their one-time creation.
 */
package com.jalvetra.infohub.app.data.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.jalvetra.infohub.app.data.local.dao.CategoryDao;
import com.jalvetra.infohub.app.data.local.dao.CategoryDaoImpl;
import com.jalvetra.infohub.app.data.local.dao.MonsterDao;
import com.jalvetra.infohub.app.data.local.dao.MonsterDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Written at most once, under the monitor in categoryDao. It is volatile so the unlocked first
   * read in that method sees a fully built instance.
   */
  private volatile CategoryDao categoryDaoInstance;

  private volatile MonsterDao dictMonsterDaoInstance;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 2 is the schema version. The last constructor argument is the identity string that
    // createAllTables also writes into room_master_table, so the two must change together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase database) {
        // Composite key, so the same name may be stored once per locale.
        database.execSQL("CREATE TABLE IF NOT EXISTS `category` (`name` TEXT NOT NULL, `locale` TEXT NOT NULL, PRIMARY KEY(`name`, `locale`))");
        // Rows are keyed by code plus color, so one code can have several color rows. Column types
        // and nullability here must match the checks in validateMigration.
        database.execSQL("CREATE TABLE IF NOT EXISTS `dict_monster` (`code` INTEGER NOT NULL, `count` INTEGER NOT NULL, `enlist` INTEGER NOT NULL, `del` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `color` TEXT NOT NULL, `color_code` TEXT, `tiny_image_url` TEXT, `bw_image_url` TEXT, `image_url` TEXT, `attributes` TEXT, `colors` TEXT, `checked` INTEGER NOT NULL, `option` TEXT, PRIMARY KEY(`code`, `color`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same identity string that is handed to RoomOpenHelper after this delegate.
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"04cb012d7066b657c8bb7f10b624e895\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase database) {
        // Only the two entity tables are dropped; room_master_table is overwritten by the next
        // createAllTables.
        database.execSQL("DROP TABLE IF EXISTS `category`");
        database.execSQL("DROP TABLE IF EXISTS `dict_monster`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase database) {
        // The null check covers a database built without any callbacks.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i).onCreate(database);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase database) {
        // The database must be stored and the tracker initialised before user callbacks run, so
        // anything they query sees a ready instance.
        AppDatabase_Impl.this.mDatabase = database;
        AppDatabase_Impl.this.internalInitInvalidationTracker(database);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i).onOpen(database);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase database) {
        // Expected layout of category. The last argument of TableInfo.Column is the column's
        // position in the primary key, where 0 means it is not part of the key.
        final HashMap<String, TableInfo.Column> categoryColumns = new HashMap<String, TableInfo.Column>(2);
        categoryColumns.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        categoryColumns.put("locale", new TableInfo.Column("locale", "TEXT", true, 2));
        final HashSet<TableInfo.ForeignKey> categoryForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> categoryIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo categoryInfo = new TableInfo("category", categoryColumns, categoryForeignKeys, categoryIndices);
        // Reads the actual table from disk. Any difference in columns, types, nullability, keys or
        // indices throws rather than opening a mismatched schema.
        final TableInfo existingCategory = TableInfo.read(database, "category");
        if (! categoryInfo.equals(existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle category(com.jalvetra.infohub.app.data.local.entity.CategoryItem).\n"
                  + " Expected:\n" + categoryInfo + "\n"
                  + " Found:\n" + existingCategory);
        }
        final HashMap<String, TableInfo.Column> dict_monsterColumns = new HashMap<String, TableInfo.Column>(15);
        // code is position 1 and color is position 2 of the composite key, matching PRIMARY
        // KEY(code, color) in createAllTables.
        dict_monsterColumns.put("code", new TableInfo.Column("code", "INTEGER", true, 1));
        dict_monsterColumns.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        dict_monsterColumns.put("enlist", new TableInfo.Column("enlist", "INTEGER", true, 0));
        dict_monsterColumns.put("del", new TableInfo.Column("del", "INTEGER", true, 0));
        dict_monsterColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        dict_monsterColumns.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        dict_monsterColumns.put("color", new TableInfo.Column("color", "TEXT", true, 2));
        dict_monsterColumns.put("color_code", new TableInfo.Column("color_code", "TEXT", false, 0));
        dict_monsterColumns.put("tiny_image_url", new TableInfo.Column("tiny_image_url", "TEXT", false, 0));
        dict_monsterColumns.put("bw_image_url", new TableInfo.Column("bw_image_url", "TEXT", false, 0));
        dict_monsterColumns.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        dict_monsterColumns.put("attributes", new TableInfo.Column("attributes", "TEXT", false, 0));
        dict_monsterColumns.put("colors", new TableInfo.Column("colors", "TEXT", false, 0));
        dict_monsterColumns.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0));
        dict_monsterColumns.put("option", new TableInfo.Column("option", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> dict_monsterForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> dict_monsterIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo dict_monsterInfo = new TableInfo("dict_monster", dict_monsterColumns, dict_monsterForeignKeys, dict_monsterIndices);
        final TableInfo existingDict_monster = TableInfo.read(database, "dict_monster");
        if (! dict_monsterInfo.equals(existingDict_monster)) {
          throw new IllegalStateException("Migration didn't properly handle dict_monster(com.jalvetra.infohub.app.data.local.entity.DictMonster).\n"
                  + " Expected:\n" + dict_monsterInfo + "\n"
                  + " Found:\n" + existingDict_monster);
        }
      }
    }, "04cb012d7066b657c8bb7f10b624e895");
    // The helper factory from the builder configuration creates the real open helper, wired to the
    // callback above under the configured file name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers of these two table names are notified when writes touch them.
    return new InvalidationTracker(this, "category", "dict_monster");
  }

  @Override
  public void clearAllTables() {
    // Empties both tables in one transaction; the tables themselves stay.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    // Both deletes commit together. If either throws, setTransactionSuccessful is skipped and
    // neither commits.
    beginTransaction();
    try {
      _db.execSQL("DELETE FROM `category`");
      _db.execSQL("DELETE FROM `dict_monster`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public CategoryDao categoryDao() {
    // Double-checked creation: the fast path skips locking once the DAO is built, and the recheck
    // inside the lock stops two threads from each building a CategoryDaoImpl.
    if (categoryDaoInstance != null) {
      return categoryDaoInstance;
    } else {
      synchronized(this) {
        if(categoryDaoInstance == null) {
          categoryDaoInstance = new CategoryDaoImpl(this);
        }
        return categoryDaoInstance;
      }
    }
  }

  @Override
  public MonsterDao dictMonsterDao() {
    // Same pattern as categoryDao, sharing this object's lock.
    if (dictMonsterDaoInstance != null) {
      return dictMonsterDaoInstance;
    } else {
      synchronized(this) {
        if(dictMonsterDaoInstance == null) {
          dictMonsterDaoInstance = new MonsterDaoImpl(this);
        }
        return dictMonsterDaoInstance;
      }
    }
  }
}
