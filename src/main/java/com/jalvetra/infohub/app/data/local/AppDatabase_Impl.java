package com.jalvetra.infohub.app.data.local;

import android.a.c.b.d;
import android.a.c.b.h;

import com.jalvetra.infohub.app.data.local.dao.CategoryDao;
import com.jalvetra.infohub.app.data.local.dao.CategoryDaoImpl;
import com.jalvetra.infohub.app.data.local.dao.MonsterDao;
import com.jalvetra.infohub.app.data.local.dao.MonsterDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Creates the category and dict_monster tables, checks existing tables against the expected layout
 * on open, and creates each DAO lazily.
 */
public class AppDatabase_Impl extends AppDatabase {
  private volatile CategoryDao categoryDaoInstance;

  private volatile MonsterDao dictMonsterDaoInstance;

  @Override
  protected android.a.c.a.c_2 b(android.a.c.b.a_2 config) {
    final h _openCallback = new h(config, new h.a_2(2) {
      @Override
      public void b(android.a.c.a.b_2 database) {
        // The key is (name, locale), so a name is stored once per locale.
        database.c("CREATE TABLE IF NOT EXISTS `category` (`name` TEXT NOT NULL, `locale` TEXT NOT NULL, PRIMARY KEY(`name`, `locale`))");
        // The key is (code, color). DictMonsterRepository relies on insert failing for an existing
        // pair and then updates that row instead.
        database.c("CREATE TABLE IF NOT EXISTS `dict_monster` (`code` INTEGER NOT NULL, `count` INTEGER NOT NULL, `enlist` INTEGER NOT NULL, `del` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `color` TEXT NOT NULL, `color_code` TEXT, `tiny_image_url` TEXT, `bw_image_url` TEXT, `image_url` TEXT, `attributes` TEXT, `colors` TEXT, `checked` INTEGER NOT NULL, `option` TEXT, PRIMARY KEY(`code`, `color`))");
        database.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id keeps a single row, so reruns replace it. Keep this hash identical to the
        // one passed at the end of this callback.
        database.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"04cb012d7066b657c8bb7f10b624e895\")");
      }

      @Override
      public void a(android.a.c.a.b_2 database) {
        // Drops both tables, losing every stored category and monster.
        database.c("DROP TABLE IF EXISTS `category`");
        database.c("DROP TABLE IF EXISTS `dict_monster`");
      }

      @Override
      protected void d(android.a.c.a.b_2 database) {
        if (AppDatabase_Impl.this.b != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.b.size(); i < _size; i++) {
            AppDatabase_Impl.this.b.get(i).a(database);
          }
        }
      }

      @Override
      public void c(android.a.c.a.b_2 database) {
        AppDatabase_Impl.this.a = database;
        AppDatabase_Impl.this.a(database);
        if (AppDatabase_Impl.this.b != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.b.size(); i < _size; i++) {
            AppDatabase_Impl.this.b.get(i).b(database);
          }
        }
      }

      @Override
      protected void e(android.a.c.a.b_2 database) {
        // The expected columns must equal the table found in the database, including type, NOT
        // NULL and key position; any mismatch throws on open. Positions 1 and 2 follow PRIMARY
        // KEY(`name`, `locale`).
        final HashMap<String, android.a.c.b.b.a_2.a_3> categoryColumns = new HashMap<String, android.a.c.b.b.a_2.a_3>(2);
        categoryColumns.put("name", new android.a.c.b.b.a_2.a_3("name", "TEXT", true, 1));
        categoryColumns.put("locale", new android.a.c.b.b.a_2.a_3("locale", "TEXT", true, 2));
        final HashSet<android.a.c.b.b.a_2.b_2> categoryForeignKeys = new HashSet<android.a.c.b.b.a_2.b_2>(0);
        final HashSet<android.a.c.b.b.a_2.d> categoryIndices = new HashSet<android.a.c.b.b.a_2.d>(0);
        final android.a.c.b.b.a_2 categoryInfo = new android.a.c.b.b.a_2("category", categoryColumns, categoryForeignKeys, categoryIndices);
        final android.a.c.b.b.a_2 existingCategory = android.a.c.b.b.a_2.a(database, "category");
        if (! categoryInfo.equals(existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle category(com.jalvetra.infohub.app.data.local.entity.CategoryItem).\n"
                  + " Expected:\n" + categoryInfo + "\n"
                  + " Found:\n" + existingCategory);
        }
        // Fifteen columns, one per put below. code is key position 1 and color is key position 2,
        // as in PRIMARY KEY(`code`, `color`).
        final HashMap<String, android.a.c.b.b.a_2.a_3> dict_monsterColumns = new HashMap<String, android.a.c.b.b.a_2.a_3>(15);
        dict_monsterColumns.put("code", new android.a.c.b.b.a_2.a_3("code", "INTEGER", true, 1));
        dict_monsterColumns.put("count", new android.a.c.b.b.a_2.a_3("count", "INTEGER", true, 0));
        dict_monsterColumns.put("enlist", new android.a.c.b.b.a_2.a_3("enlist", "INTEGER", true, 0));
        dict_monsterColumns.put("del", new android.a.c.b.b.a_2.a_3("del", "INTEGER", true, 0));
        dict_monsterColumns.put("name", new android.a.c.b.b.a_2.a_3("name", "TEXT", false, 0));
        dict_monsterColumns.put("description", new android.a.c.b.b.a_2.a_3("description", "TEXT", false, 0));
        dict_monsterColumns.put("color", new android.a.c.b.b.a_2.a_3("color", "TEXT", true, 2));
        dict_monsterColumns.put("color_code", new android.a.c.b.b.a_2.a_3("color_code", "TEXT", false, 0));
        dict_monsterColumns.put("tiny_image_url", new android.a.c.b.b.a_2.a_3("tiny_image_url", "TEXT", false, 0));
        dict_monsterColumns.put("bw_image_url", new android.a.c.b.b.a_2.a_3("bw_image_url", "TEXT", false, 0));
        dict_monsterColumns.put("image_url", new android.a.c.b.b.a_2.a_3("image_url", "TEXT", false, 0));
        dict_monsterColumns.put("attributes", new android.a.c.b.b.a_2.a_3("attributes", "TEXT", false, 0));
        dict_monsterColumns.put("colors", new android.a.c.b.b.a_2.a_3("colors", "TEXT", false, 0));
        dict_monsterColumns.put("checked", new android.a.c.b.b.a_2.a_3("checked", "INTEGER", true, 0));
        dict_monsterColumns.put("option", new android.a.c.b.b.a_2.a_3("option", "TEXT", false, 0));
        final HashSet<android.a.c.b.b.a_2.b_2> dict_monsterForeignKeys = new HashSet<android.a.c.b.b.a_2.b_2>(0);
        final HashSet<android.a.c.b.b.a_2.d> dict_monsterIndices = new HashSet<android.a.c.b.b.a_2.d>(0);
        final android.a.c.b.b.a_2 dict_monsterInfo = new android.a.c.b.b.a_2("dict_monster", dict_monsterColumns, dict_monsterForeignKeys, dict_monsterIndices);
        final android.a.c.b.b.a_2 existingDict_monster = android.a.c.b.b.a_2.a(database, "dict_monster");
        if (! dict_monsterInfo.equals(existingDict_monster)) {
          throw new IllegalStateException("Migration didn't properly handle dict_monster(com.jalvetra.infohub.app.data.local.entity.DictMonster).\n"
                  + " Expected:\n" + dict_monsterInfo + "\n"
                  + " Found:\n" + existingDict_monster);
        }
      }
    }, "04cb012d7066b657c8bb7f10b624e895");
    final android.a.c.a.c_2.b_2 _sqliteConfig = android.a.c.a.c_2.b_2.a(config.b).a(config.c).a(_openCallback).a();
    final android.a.c.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected d c() {
    // Keep these names in step with the tables created above.
    return new d(this, "category", "dict_monster");
  }

  @Override
  public CategoryDao categoryDao() {
    // The volatile field lets this unlocked path see a fully built DAO. The lock is taken only
    // until the first instance exists, so there is one DAO per database.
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
